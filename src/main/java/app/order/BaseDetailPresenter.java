package app.order;

import android.content.res.Resources;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;

import app.handlers.ButtonDialog;

import com.lannevio.android.app.MobileTraderApplication;

/**
 * Fills a detail popup (the ButtonDialog) from the application's selection. reset() wires the
 * popup's buttons and draws it; refresh() redraws it through refreshView() and updateDisplay().
 */
public abstract class BaseDetailPresenter {
    public final ButtonDialog popup;
    public final Resources resources;
    public final MobileTraderApplication application;
    public final Messenger messenger;
    public final Messenger replyMessenger;

    public BaseDetailPresenter(ButtonDialog popup, Resources resources, MobileTraderApplication application,
            Messenger messenger, Messenger replyMessenger) {
        this.popup = popup;
        this.resources = resources;
        this.application = application;
        this.messenger = messenger;
        this.replyMessenger = replyMessenger;
    }

    /** The popup's close button dismisses it. */
    public void bindListeners() {
        Button close = popup.getButton();
        if (close != null)
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
    }

    public void reset() {
        bindListeners();
        refresh();
    }

    public final void refresh() {
        refreshView();
    }

    public void refreshView() {
        updateDisplay();
    }

    public void updateDisplay() {
    }
}
