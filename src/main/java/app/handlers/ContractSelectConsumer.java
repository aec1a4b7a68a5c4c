/*
 * Acts on each Quote handed to it for the contract selection screen, with kind fixing the action.
 * Kind 0 sends request code 7 with a bundle holding the quote's name under "contract", through the
 * activity's service and reply messengers. Kind 1 and any other kind hand the quote to the
 * activity's quoteSelectionHandler.
 */
package app.handlers;

import android.os.Bundle;

import com.lannevio.android.app.ContractSelectActivity;
import com.lannevio.android.app.BaseActivity;

import app.format.ArcFourState;
import app.model.Quote;

import java.util.function.Consumer;

public final class ContractSelectConsumer implements Consumer {
    public final int kind;
    public final ContractSelectActivity activity;
    @Override
    public final void accept(Object element) {
        switch (kind) {
            case 0: {
                BaseActivity a = activity;
                Quote q = (Quote) element;
                Bundle b = new Bundle();
                b.putString("contract", q.name);
                ArcFourState.sendRequest(a.serviceMessenger, a.replyMessenger, 7, b);
                break;
            }
            case 1: {
                ContractSelectActivity contractSelectActivity = activity;
                Quote quote = (Quote) element;
                // Passing TRUE here and FALSE in the default branch is the only difference between
                // kind 1 and any other kind.
                contractSelectActivity.quoteSelectionHandler.accept(quote, Boolean.TRUE);
                break;
            }
            default:
                ContractSelectActivity contractSelectActivity2 = activity;
                Quote quote2 = (Quote) element;
                contractSelectActivity2.quoteSelectionHandler.accept(quote2, Boolean.FALSE);
                break;
        }
    }

    public ContractSelectConsumer(ContractSelectActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
