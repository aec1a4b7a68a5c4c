/*
 * A Robolectric test that bounds, alpha, tint, state and visibility set on a DrawableWrapper are
 * passed down to the drawable it wraps.
 */
package ui.drawable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableWrapperTest {

	/** Keeps the tint it is given, which ColorDrawable does not show. */
	static class TintedDrawable extends ColorDrawable {
		/**
		 * Records the last tint list passed to setTintList, so the test can check that the tint
		 * reached the child.
		 */
		ColorStateList tint;

		TintedDrawable() {
			super(Color.RED);
		}

		@Override
		public void setTintList(ColorStateList tint) {
			this.tint = tint;
		}
	}

	/** Bounds, alpha, tint, state and visibility set on the wrapper reach the wrapped drawable. */
	@Test
	public void settingsReachTheWrappedDrawable() {
		TintedDrawable child = new TintedDrawable();
		DrawableWrapper wrapper = new DrawableWrapper(child);
		wrapper.setBounds(1, 2, 30, 40);
		wrapper.setAlpha(128);
		// The test expects setTint to reach the child's setTintList as a list whose default color
		// is blue.
		wrapper.setTint(Color.BLUE);
		int[] pressed = {android.R.attr.state_pressed};
		wrapper.setState(pressed);

		assertEquals(new Rect(1, 2, 30, 40), child.getBounds());
		assertEquals(128, child.getAlpha());
		assertEquals(Color.BLUE, child.tint.getDefaultColor());
		assertArrayEquals(pressed, child.getState());

		// setVisible returns true because visibility changes from visible to hidden, and the child
		// is hidden as well.
		assertTrue(wrapper.setVisible(false, false));
		assertFalse(wrapper.isVisible());
		assertFalse(child.isVisible());
	}
}
