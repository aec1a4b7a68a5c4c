package app.handlers;

import com.lannevio.android.app.CashMovementHistoryListActivity;

import java.util.function.Function;

public final class CashMovementStringMapper implements Function {

    private final int mode;
    private final CashMovementHistoryListActivity activity;

    public CashMovementStringMapper(CashMovementHistoryListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Both modes pass the input to statusText. The input must be a String, or the cast throws
     * ClassCastException.
     */
    @Override
    public final Object apply(Object o) {
        switch (mode) {
            case 0:
                return activity.statusText((String) o);
            default:

                return activity.statusText((String) o);
        }
    }
}
