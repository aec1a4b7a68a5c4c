/*
 * Checks under Robolectric that ActionBarLayoutParams built from an XML attribute set takes its
 * gravity from layout_gravity.
 */
package actionbar;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionBarLayoutParamsTest {

	/** layout_gravity from XML becomes the gravity; without it the gravity is none. */
	@Test
	public void gravityIsReadFromXml() {
		Context context = RuntimeEnvironment.getApplication();
		// Width and height are set in both attribute sets, so layout_gravity is the only
		// difference between them.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.layout_width, "wrap_content")
				.addAttribute(android.R.attr.layout_height, "wrap_content")
				.addAttribute(android.R.attr.layout_gravity, "center_horizontal|bottom")
				.build();
		// The expected value is the bitwise OR of the two Gravity flags named in the attribute
		// text.
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, new ActionBarLayoutParams(context, attrs).gravity);

		AttributeSet plain = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.layout_width, "wrap_content")
				.addAttribute(android.R.attr.layout_height, "wrap_content")
				.build();
		// A missing layout_gravity must give NO_GRAVITY rather than a default alignment.
		assertEquals(Gravity.NO_GRAVITY, new ActionBarLayoutParams(context, plain).gravity);
	}
}
