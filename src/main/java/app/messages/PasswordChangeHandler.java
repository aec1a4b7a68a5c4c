/*
 * Sends a password change for the logged-in user, using the stored loginId and the old and new
 * passwords from the message bundle. A per-instance lock guards the check and replacement of
 * appState.session. A new request goes out only when no in-use session token exists, and a
 * successful send triggers dispatch(0).
 */
package app.messages;

import android.os.BaseBundle;
import android.os.Message;

import com.lannevio.android.app.service.FxMobileTraderService;

import app.format.MessagePacket;
import app.session.SessionToken;
import app.state.AppState;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

public final class PasswordChangeHandler implements MessageHandler
{
	/**
	 * This is an instance field, so it only serializes calls made on the same handler object.
	 */
	public ReentrantLock lock = new ReentrantLock();
	
	@Override
	public final boolean handle(Message msg, FxMobileTraderService service)
	{
		
		BaseBundle b = msg.getData();
		String uid = service.app.appState.loginId;
		String opwd = b.getString("opwd");
		String npwd = b.getString("npwd");
		
		MessagePacket packet = MessagePacket.obtain(2, 46);
		packet.replaceEntry("uid", uid);
		packet.replaceEntry("opwd", opwd);
		packet.replaceEntry("npwd", npwd);
		SessionToken token = null;
		
		lock.lock();
		try
		{
			SessionToken session = service.app.appState.session;
			// only one password change request may be pending at a time
			if (session == AppState.EMPTY_SESSION || session.inUse == false)
			{
				String sessionId = UUID.randomUUID().toString();
				token = new SessionToken(sessionId, false, true);
				service.connectionManager.send(packet.serialize(true));
				// The token is stored only after send returns, so an IOException leaves the
				// previous session untouched.
				service.app.appState.session = token;
			}
		}
		catch (IOException e)
		{
			// Not sent: no request is pending.
			token = null;
			e.printStackTrace();
		}
		finally
		{
			lock.unlock();
		}
		
		if (token != null)
			service.dispatch(0, null);
		// Returns false in every path, whether or not anything was sent.
		return false;
	}
}
