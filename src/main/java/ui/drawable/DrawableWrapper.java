/*
 * Drawable that forwards drawing, sizing, state, tint and other settings to one wrapped child. It
 * registers itself as the child's callback, so the child's invalidate and scheduling requests
 * reach this wrapper's own host. Bounds and level changes are pushed down to the child, and
 * setVisible updates both. Subclasses can override draw, the hotspot methods, setState and
 * setVisible; the other overrides are final.
 */
package ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

public class DrawableWrapper extends Drawable implements Drawable.Callback {
    /**
     * Public and reassignable; assigning it directly does not move the callback, so the old child
     * would still report to this wrapper and the new one to nothing.
     */
    public Drawable wrapped;

    public DrawableWrapper(Drawable wrapped) {
        if(this.wrapped != null) {
            this.wrapped.setCallback(null);
        }
        this.wrapped = wrapped;
        // A null child is accepted here, but every delegating method dereferences it and would
        // throw NullPointerException.
        if(this.wrapped != null) {
            this.wrapped.setCallback(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws only the child, using the bounds pushed down in onBoundsChange; the wrapper paints
        // nothing of its own.
        this.wrapped.draw(canvas);
    }

    @Override
    public final int getChangingConfigurations() {
        return this.wrapped.getChangingConfigurations();
    }

    @Override
    public final Drawable getCurrent() {
        // Returns the child's current drawable, so a state-list child exposes its active item
        // rather than this wrapper.
        return this.wrapped.getCurrent();
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.wrapped.getIntrinsicHeight();
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.wrapped.getIntrinsicWidth();
    }

    @Override
    public final int getMinimumHeight() {
        return this.wrapped.getMinimumHeight();
    }

    @Override
    public final int getMinimumWidth() {
        return this.wrapped.getMinimumWidth();
    }

    @Override
    public final int getOpacity() {
        return this.wrapped.getOpacity();
    }

    @Override
    public final boolean getPadding(Rect padding) {
        return this.wrapped.getPadding(padding);
    }

    @Override
    public final int[] getState() {
        // setState below skips super, so the wrapper's own state is not stored and is read back
        // from the child instead.
        return this.wrapped.getState();
    }

    @Override
    public final Region getTransparentRegion() {
        return this.wrapped.getTransparentRegion();
    }

    @Override
    public final void invalidateDrawable(Drawable who) {
        // A child redraw request becomes a redraw of this wrapper, which passes it on to its own
        // callback.
        this.invalidateSelf();
    }

    @Override
    public final boolean isAutoMirrored() {
        return this.wrapped.isAutoMirrored();
    }

    @Override
    public final boolean isStateful() {
        return this.wrapped.isStateful();
    }

    @Override
    public final void jumpToCurrentState() {
        this.wrapped.jumpToCurrentState();
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        // Bounds set on the wrapper are copied to the child; without this the child would keep
        // drawing with its old bounds.
        this.wrapped.setBounds(bounds);
    }

    @Override
    public final boolean onLevelChange(int level) {
        // Returning the child's result tells Drawable whether the level change needs a redraw.
        return this.wrapped.setLevel(level);
    }

    @Override
    public final void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Child animation frames are scheduled through this wrapper's host; the who argument is
        // dropped because the wrapper schedules as itself.
        this.scheduleSelf(what, when);
    }

    @Override
    public final void setAlpha(int alpha) {
        this.wrapped.setAlpha(alpha);
    }

    @Override
    public final void setAutoMirrored(boolean autoMirrored) {
        this.wrapped.setAutoMirrored(autoMirrored);
    }

    @Override
    public final void setChangingConfigurations(int configs) {
        this.wrapped.setChangingConfigurations(configs);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.wrapped.setColorFilter(colorFilter);
    }

    @Override
    public final void setDither(boolean dither) {
        this.wrapped.setDither(dither);
    }

    @Override
    public final void setFilterBitmap(boolean filter) {
        this.wrapped.setFilterBitmap(filter);
    }

    @Override
    public void setHotspot(float x, float y) {
        this.wrapped.setHotspot(x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        this.wrapped.setHotspotBounds(left, top, right, bottom);
    }

    @Override
    public boolean setState(int[] stateSet) {
        // Passes the state straight to the child and returns whether the child changed; this
        // wrapper's onStateChange is not called.
        return this.wrapped.setState(stateSet);
    }

    @Override
    public final void setTint(int tintColor) {
        this.wrapped.setTint(tintColor);
    }

    @Override
    public final void setTintList(ColorStateList tint) {
        this.wrapped.setTintList(tint);
    }

    @Override
    public final void setTintMode(PorterDuff.Mode tintMode) {
        this.wrapped.setTintMode(tintMode);
    }

    /**
     * Both this wrapper and the child take the new visibility; true when either changed.
     */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) | this.wrapped.setVisible(visible, restart);
    }

    @Override
    public final void unscheduleDrawable(Drawable who, Runnable what) {
        // Unscheduling is likewise done as the wrapper, matching scheduleDrawable.
        this.unscheduleSelf(what);
    }
}
