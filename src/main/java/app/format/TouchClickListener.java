/*
 * Tracks a touch gesture on a view and decides when its click runs. Lifting the finger clicks at
 * once, while a press, or a cancel without movement, stores a DeferredClick that the next
 * onItemClick runs and then discards. Any movement drops the pending click.
 */
package app.format;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Touch listener that tracks finger movement and keeps a pending click,
 * which is run when an item is clicked.
 */
public final class TouchClickListener implements View.OnTouchListener, AdapterView.OnItemClickListener
{
    public boolean moved;
    public DeferredClick pendingClick;

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int position, long id)
    {
        final DeferredClick pendingClick = this.pendingClick;
        if (pendingClick != null) {pendingClick.run();}
        this.pendingClick = null;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        // ACTION_UP clicks at once and resets state. MOVE marks movement and returns false, so
        // other handlers still get the event. CANCEL after movement clears everything; otherwise
        // it stores a click for onItemClick.
        final int action = motionEvent.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_UP:
                view.performClick();
                moved = false;
                pendingClick = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if(moved)
                {
                    moved = false;
                    pendingClick = null;
                    return false;
                }
                pendingClick = new DeferredClick(view, 1);
                return true;
            case MotionEvent.ACTION_DOWN:
                moved = false;
                pendingClick = new DeferredClick(view, 0);
                return true;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                pendingClick = null;
                return false;
            default:
                return false;
        }
    }

    public TouchClickListener()
    {
        moved = false;
        pendingClick = null;
     }
}
