package app.handlers;

import android.view.View;

import com.lannevio.android.app.BaseActivity;

/**
 * A tab of the bottom menu: 1 trade (contract list, page 5), 2 positions (page 6), 3 pending orders
 * (page 9), 4 history (transactions, page 10).
 */
public final class FilterClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final int tab;

    public FilterClickListener(BaseActivity activity, int tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public final void onClick(View view) {
        switch (tab) {
            case 1:
                activity.openPage(5);
                break;
            case 2:
                activity.openPage(6);
                break;
            case 3:
                activity.openPage(9);
                break;
            default:
                activity.openPage(10);
                break;
        }
    }
}
