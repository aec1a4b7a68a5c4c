/*
 * Builds an activity's screen from a content layout and an optional header placed first in a
 * container, and shows the loaded content again each time the activity resumes.
 */
package app.ui.adapters;

import android.view.View;
import android.widget.LinearLayout;

import com.lannevio.android.app.BaseActivity;

public abstract class TemplateActivity extends BaseActivity {

	public View headerView = null;

	@Override
	public void initLayout() {

		setContentView(getContentLayoutId());

		// Returning -1 from getHeaderLayoutId skips the header and leaves headerView null. Index 0
		// in addView puts the header above any children the content layout already has.
		if (getHeaderLayoutId() != -1) {

			headerView = inflater.inflate(getHeaderLayoutId(), null);

			// add the header at the top of the container
			LinearLayout containerHeader = (LinearLayout) findViewById(getContainerId());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			containerHeader.addView(headerView, 0, params);
		}

	}

	/** Shows the content already loaded, on every resume. */
	@Override
	public void onResumeExtra() {
		loadContent();
	}

	public abstract int getHeaderLayoutId();

	public abstract int getContentLayoutId();

	public abstract int getContainerId();

	@Override
	public final boolean usesDefaultLayout() {

		return false;

	}
}
