package actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.R;

/**
 * A subclass of MarginLayoutParams for use with ActionBarLayout. It introduces a gravity policy
 * of its child views.
 *
 */
public class ActionBarLayoutParams extends ViewGroup.MarginLayoutParams {
    /**
     * Gravity for the view associated with these LayoutParams.
     *
     */
    public int gravity;

    /**
     * Created in code, a child defaults to the start edge and is vertically centred.
     */
    public ActionBarLayoutParams() {
        super(WRAP_CONTENT, WRAP_CONTENT);
        this.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
    }

    public ActionBarLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);

        // Falls back to NO_GRAVITY when the layout_gravity attribute is absent.
        this.gravity = Gravity.NO_GRAVITY;

        TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.ActionBarLayout);
        this.gravity = a.getInt(R.styleable.ActionBarLayout_android_layout_gravity, Gravity.NO_GRAVITY);
        // The TypedArray is recycled only after the gravity value has been read from it.
        a.recycle();
    }

    public ActionBarLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        // Plain LayoutParams carry no gravity, so none is applied.
        this.gravity = Gravity.NO_GRAVITY;
    }

    public ActionBarLayoutParams(ActionBarLayoutParams source) {
        super(source);
        this.gravity = source.gravity;
    }
}
