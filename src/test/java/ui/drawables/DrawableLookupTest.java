/*
 * Loads the app's buy icon through DrawableLookup under Robolectric, then checks its pixel width
 * and fill color.
 */
package ui.drawables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.lannevio.android.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawableLookupTest {

	/** A drawable resource is loaded through DrawableManager: the buy icon is a 16dp shape. */
	@Test
	public void looksUpTheAppsDrawable() {
		Context context = RuntimeEnvironment.getApplication();
		// The cast throws ClassCastException if the resource does not inflate to a shape drawable.
		GradientDrawable drawable = (GradientDrawable) DrawableLookup.getDrawable(context, R.drawable.ico_buy);
		float density = context.getResources().getDisplayMetrics().density;
		// The expected width is 16dp converted to pixels; at density 1.5 that is round(24.0) = 24.
		assertEquals(Math.round(16 * density), drawable.getIntrinsicWidth());
		// A default color of 0 would be fully transparent black.
		assertTrue(drawable.getColor().getDefaultColor() != 0);
	}
}
