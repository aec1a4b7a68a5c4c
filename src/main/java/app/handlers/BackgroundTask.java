/*
 * Runs one of five jobs on its payload, chosen by kind. Kind 0 sends a cash-movement message for
 * the selected record of a CashMovementHistoryListActivity and starts its loading indicator. Kinds
 * 1 and 2 send message 10077 with a random arg2 to the service of a contract-detail or guest
 * contract-list activity. Kind 3 merges decoded default config values into a concurrent map. Any
 * other kind closes a connection manager's socket when nothing was received since the last run.
 * The payload's type must match the kind, or the cast throws ClassCastException.
 */
package app.handlers;

import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.lannevio.android.app.AppConfig;
import com.lannevio.android.app.CashMovementHistoryListActivity;
import com.lannevio.android.app.ContractDetailActivity;
import com.lannevio.android.app.ContractListGuestActivity;
import com.lannevio.android.app.InitialActivity;
import app.format.ArcFourState;
import app.messages.ConnectionManager;
import data.CashMovementRequest;

import java.math.BigDecimal;
import java.net.Socket;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BackgroundTask implements Runnable {
    
    public final int kind;
    
    public final Object payload;
    
    public BackgroundTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
        case 0:
            CashMovementHistoryListActivity t = (CashMovementHistoryListActivity) this.payload;
            // The same random UUID goes into the message as requestID and into the
            // CashMovementRequest that is stored as pending.
            String key = UUID.randomUUID().toString();
            Message message = Message.obtain(null, 69);
            message.arg1 = 3;
            // replyTo makes the service's answer arrive at the activity's reply messenger.
            message.replyTo = t.replyMessenger;
            
            HashMap<String, Object> params = new HashMap<>();
            
            // The record's amount is negated and written as plain decimal text with no exponent,
            // e.g. 150.5 is sent as "-150.5".
            params.put("amount",
                    new BigDecimal(t.selectedRecord.amount).negate()
                            .toPlainString());
            params.put("bankacc", t.selectedRecord.bankAccount);
            params.put("ref", t.selectedRecord.ref);
            params.put("type", "3");
            message.getData().putSerializable("request", params);
            message.getData().putString("requestID", key);
            CashMovementRequest request = new CashMovementRequest(key, false, true);
            try {
                // The pending request is stored on the activity and in app state before sending,
                // so it stays set even when send throws RemoteException, which is only logged.
                t.pendingRequest = request;
                t.app.appState.pendingCashRequest = request;

                t.serviceMessenger.send(message);
            } catch (RemoteException e) {
                Log.e(ArcFourState.class.getSimpleName(),
                        "Unable to send " + "CashMovement" + " " + "message",
                        e);
            }
            // The indicator starts whether or not the send succeeded.
            t.loadingView.indicator.start();
            return;

        case 1:
            ContractDetailActivity t2 = (ContractDetailActivity) this.payload;
            Random rand = new Random();
            Message detailMessage = Message.obtain(null, 10077);
            detailMessage.arg1 = 1;
            // arg2 gets a fresh random int on each run, and any failure to send is swallowed.
            detailMessage.arg2 = rand.nextInt();
            try {
                t2.serviceMessenger.send(detailMessage);
            } catch (Exception e) {
                // ignored
            }
            return;

        case 2:
            ContractListGuestActivity t3 = (ContractListGuestActivity) this.payload;
            Random rand2 = new Random();
            Message guestMessage = Message.obtain(null, 10077);
            guestMessage.arg1 = 1;
            guestMessage.arg2 = rand2.nextInt();
            try {
                t3.serviceMessenger.send(guestMessage);
            } catch (Exception e) {
                // ignored
            }
            return;

        case 3:
            ConcurrentHashMap<String, Object> t4 = (ConcurrentHashMap<String, Object>) this.payload;
            // putAll overwrites entries whose keys are already present with the decoded defaults.
            t4.putAll(InitialActivity.decodeMap(AppConfig.defaultValues));
            return;

        // Any other kind closes the manager's current socket when nothing was read from it since
        // the last run; close errors are ignored.
        default:
            final Socket socket = ((ConnectionManager) this.payload).currentSocket.get();

            // The && check calls getAndSet only for a non-null socket; it reads and clears the
            // received flag in one step, so the next run sees only reads made after this one.
            if (socket != null && !((ConnectionManager) this.payload).received.getAndSet(false)) {
                try {
                    socket.close();
                } catch (Exception e) {
                    // ignored
                }
            }
            return;
        }
    }
}
