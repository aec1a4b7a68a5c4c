/*
 * Logs the user out: marks the service as logging out and disconnects. It then writes a logout
 * packet directly to the connection's writer, closes the connection and clears login state. Unless
 * the message asks otherwise, it finally dispatches a follow-up event.
 */
package app.messages;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.service.FxMobileTraderService;

import app.connection.ConnectionManager;
import app.format.MessagePacket;
import com.lannevio.android.app.AppConfig;

import java.io.IOException;
import java.net.Socket;

public final class LogoutHandler implements MessageHandler
{
	@Override
	public final boolean handle(Message message, FxMobileTraderService service)
	{
		service.loggingOut = true;
		service.app.demoMode = false;
		service.disconnect();
		try
		{
			if (AppConfig.sslEnabled)
			{
				// With SSL enabled, the separately held socket is closed first; a close error is
				// only printed.
				final Socket socket = service.app.socketRef.get();
				if (socket != null && socket.isConnected())
					try
					{
						socket.close();
					}
					catch (IOException e)
					{
						System.out.println(e);
					}
			}
			final MessagePacket packet = MessagePacket.obtain(1, 2);
			final ConnectionManager manager = service.connectionManager;
			final String data = packet.serialize(true);
			if (data != null)
			{
				try
				{
					// This writes to manager.out rather than calling send; a write failure closes
					// the manager, which is closed again below in any case.
					manager.out.write(data);
					manager.out.flush();
				}
				catch (Exception e)
				{
					manager.close();
				}
			}
			service.connectionManager.close();
			LoginActivity.icOk = false;
			LoginActivity.loggedIn = false;
			service.app.appState.clear();
			service.app.activeAccount = null;
		}
		catch (Exception e)
		{
			Log.e("LogoutProcessor", e.getLocalizedMessage(), e);
		}
		final Bundle b = message.getData();

		// A missing "redirect" key counts as true, so only an explicit false suppresses
		// dispatch(2).
		if (!b.containsKey("redirect") || b.getBoolean("redirect"))
			service.dispatch(2, null);

		return true;
	}
}
