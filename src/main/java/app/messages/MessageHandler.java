/*
 * Contract shared by handlers that act on a Message through the trader service.
 */
package app.messages;

import android.os.Message;

import com.lannevio.android.app.service.FxMobileTraderService;

public interface MessageHandler
{
	public boolean handle(Message msg, FxMobileTraderService service);
}
