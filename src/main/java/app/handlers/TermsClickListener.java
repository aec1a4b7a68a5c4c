/*
 * Keeps the BaseActivity it was built with and forwards every click on whichever view it is set on
 * to that activity's openPage.
 */
package app.handlers;

import android.view.View;

import com.lannevio.android.app.BaseActivity;

public final class TermsClickListener implements View.OnClickListener {
    public final BaseActivity owner;

    public TermsClickListener(BaseActivity baseActivity) {
        this.owner = baseActivity;
    }

    @Override
    public final void onClick(View view) {
        // Only navigates the owner to target 44.
        owner.openPage(44);
    }
}
