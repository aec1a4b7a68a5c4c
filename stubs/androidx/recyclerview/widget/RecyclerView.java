/*
 * Stand-in for androidx.recyclerview's RecyclerView, which no registry reachable here serves: only
 * the members the app calls. An adapter's observable tells the attached list that items changed,
 * and the list lays itself out again.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {
	private Adapter adapter;

	public RecyclerView(Context context) {
		super(context);
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		adapter.a.list = this;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	public abstract static class Adapter {
		public final AdapterDataObservable a = new AdapterDataObservable();

		public abstract int getItemCount();
	}

	public static final class AdapterDataObservable {
		RecyclerView list;
		public int changedCount;

		/** The first count items changed. */
		public void b(int count) {
			changedCount = count;
			if (list != null)
				list.requestLayout();
		}
	}
}
