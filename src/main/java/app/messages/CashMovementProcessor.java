package app.messages;

import android.os.Message;
import android.util.Log;

import com.lannevio.android.app.service.FxMobileTraderService;

import app.format.MessagePacket;

import java.io.IOException;
import java.util.Map;

/**
 * Sends a cash movement request (what 69: ArcFourState.requestCashMovement, BackgroundTask kind 0)
 * to the server as 2|70: the account, the fields of "request" (type 1 deposit, 2 withdrawal, 3
 * cancel of a withdrawal) and "requestID". The server answers with a 2|70 result
 * (TradeResponseHandler kind 0). Returns whether the packet was sent.
 */
public final class CashMovementProcessor implements MessageHandler {
	@Override
	@SuppressWarnings("unchecked")
	public boolean handle(Message message, FxMobileTraderService service) {
		try {
			MessagePacket packet = MessagePacket.obtain(2, 70);
			packet.addEntry("acc", service.app.appState.tradeOrder.symbol);
			for (Map.Entry<String, Object> field : ((Map<String, Object>) message.getData().getSerializable("request")).entrySet())
				packet.addEntry(field.getKey(), field.getValue() == null ? null : field.getValue().toString());
			packet.addEntry("requestID", message.getData().getString("requestID"));
			service.connectionManager.send(packet.serialize(true));
			return true;
		} catch (IOException | RuntimeException e) {
			Log.e("CashMovementProcessor", "Exception in processMessage", e);
			return false;
		}
	}
}
