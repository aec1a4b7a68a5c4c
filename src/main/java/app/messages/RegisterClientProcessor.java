/*
 * Registers the sender's reply-to messenger as a client only once, replies to it with result 0 and
 * the service's own messenger, may dispatch a login request, and always cancels the pending idle
 * task.
 */
package app.messages;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lannevio.android.app.service.FxMobileTraderService;

public final class RegisterClientProcessor implements MessageHandler {

  @Override
  public boolean handle(Message message, FxMobileTraderService service) {
    Messenger messenger = message.replyTo;
    // A messenger that is already registered gets no second reply.
    if (!service.clients.contains(messenger)) {
      Messenger client = message.replyTo;
      service.clients.add(client);

      Message msg = Message.obtain(service.handler, 0);
      msg.getData().putInt("result", 0);
      msg.replyTo = service.messenger;
      try {
        message.replyTo.send(msg);
      } catch (RemoteException e) {
        // A failed reply is only printed, and the client stays in the list.
        e.printStackTrace();
      }
    }

    boolean isLogin = message.getData().getBoolean("islogin");
    boolean isRequestLogin = message.getData().getBoolean("requestlogin");

    // Dispatch 2 runs only when the sender is not logged in, the app is not in demo mode and a
    // login was requested; a missing boolean reads as false.
    if (!isLogin && !service.app.demoMode) {
      if (isRequestLogin) service.dispatch(2, null);
    }

    if (service.idleFuture != null) service.idleFuture.cancel(false);

    return true;
  }
}
