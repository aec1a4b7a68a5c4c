package app.format;

import android.view.View;

/**
 * Runnable that performs a click on the given view.
 */
public final class DeferredClick implements Runnable
{
    public final int action;
    public final View view;

    public DeferredClick(View view, int action)
    {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run()
    {
        switch (action)
        {
            default:
                view.performClick();
        }
    }
}
