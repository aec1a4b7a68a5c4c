/*
 * Applies a kind-selected action to its argument. Kinds 1, 7, 8 and 10 hide a View with GONE, and
 * kinds 3 and 9 make it VISIBLE. Kinds 0, 4, 5, 6 and 12 do nothing. Kind 2 passes a
 * RecyclerView's item count on through its adapter, and any other kind, including 11, runs the
 * argument as a Runnable.
 */
package app.handlers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.Consumer;

public final class ViewUpdateConsumer implements Consumer<Object> {
    
    public final int kind;

    public ViewUpdateConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object view) {
        switch (kind) {
        case 0:
            break;

        case 1:
            ((View) view).setVisibility(View.GONE);
            break;

        case 2:
            ((RecyclerView) view).getAdapter().a.b(((RecyclerView) view).getAdapter().getItemCount());
            break;

        case 3:
            ((View) view).setVisibility(View.VISIBLE);
            break;

        case 4:
            break;

        case 5:
            break;

        case 6:
            break;

        case 7:
            ((View) view).setVisibility(View.GONE);
            break;

        case 8:
            ((View) view).setVisibility(View.GONE);
            break;

        case 9:
            ((View) view).setVisibility(View.VISIBLE);
            break;

        case 10:

            ((View) view).setVisibility(View.GONE);
            break;

        case 12:
            break;

        default:
            ((Runnable) view).run();
            break;

        }
    }

}
