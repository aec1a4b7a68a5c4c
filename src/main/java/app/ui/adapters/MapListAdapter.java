package app.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.format.HighlightText;
import app.format.NumberUtils;
import app.format.ToggleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * <p>
 * 
 * Adapter that shows the values of a HashMap, one row per key. <br>
 * 
 * Subclasses supply the layout, the view ids and the value of every view.
 */
public abstract class MapListAdapter<K, T> extends BaseAdapter {

	public Context context = null;

	/** A HashMap which mapping the keys and value */
	public HashMap<K, T> data = null;

	/** A key list of HashMap */
	public ArrayList<K> keys = new ArrayList<K>();

	public LayoutInflater inflater;

	/**
	 * @param context
	 * @param data
	 */
	public MapListAdapter(Context context, HashMap<K, T> data) {
		// The constructor calls setData, which runs onDataChanged before a subclass's own field
		// initializers have run.
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setData(data);
	}

	/**
	 * Replaces the data and rebuilds the sorted key list.
	 * 
	 * @param data
	 */
	public final void setData(HashMap<K, T> data) {

		// getView takes the same lock, so a row is never drawn from a half-rebuilt key list.
		synchronized (keys) {

			try {
				this.data = data;

				keys.clear();
				// A null map throws here. The exception is only printed, so keys stays empty while
				// data is null.
				keys.addAll(data.keySet());
				// Subclasses see the keys here before they are sorted.
				onDataChanged();
				// A null comparator means natural ordering, so K must be Comparable. A
				// non-comparable or null key throws, and the keys are left unsorted.
				Collections.sort(keys, null);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Example:
	 * <code>public static int[][] viewIds = { { R.id.item_lbUpdatetime }, {
	 * R.id.item_lbAskPrice, R.id.item_lbDiff, R.id.item_lbBidPrice } };</code>
	 * 
	 * @return
	 */
	public abstract int[][] getViewIds();

	public abstract void onDataChanged();

	public abstract int getLayoutId();

	/**
	 * Please follow your ID sequence and return your value ((TextView)
	 * list column text value) to every view.
	 * 
	 * @param position
	 *            The sequence of {@link R.id}<br>
	 *            <code>Id sequence
	 *             { { R.id.item_lbUpdatetime }, { R.id.item_lbAskPrice, R.id.item_lbDiff, R.id.item_lbBidPrice } }
	 *             ===> { 0,1,2,3 } </code>
	 * @return <ul>
	 *         <li>String: TextView setText
	 *         <li>Drawable: ImageView setImageDrawable
	 *         <li>ToggleItem: ToggleButton setVisibility
	 *         </ul>
	 */
	public abstract String getText(int position, Object data);

	// ##################################################################################################################
	// method overriding
	// ##################################################################################################################

	public final int getCount() {
		return keys.size();
	}

	public final T getItem(int position) {
		// Position indexes the sorted key list, not the map.
		return data.get(keys.get(position));
	}

	public final long getItemId(int position) {
		// The id is the row position. The map key is kept in the row tag instead.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {

		synchronized (keys) {

			// With no keys, an unbound inflated row is returned.
			if (keys.size() > 0) {
				if (convertView == null) {

					convertView = inflater.inflate(getLayoutId(), null);

				}

				int row, col, index;

				int[][] viewIds = getViewIds();

				// One index runs across all rows and columns, so the ids { {a}, {b, c, d} } are
				// asked for as 0, 1, 2, 3.
				index = 0;// Projection column index

				T d = data.get(keys.get(position));

				// set the hashmap key(row id) to the tag
				convertView.setTag(keys.get(position));

				for (row = 0; row < viewIds.length; row++) {
					for (col = 0; col < viewIds[row].length; col++) {

						// A failing cell, such as a missing view or a wrong view type, is printed
						// and skipped. The other cells are still drawn.
						try {

							// Handle every data and view
							Object text = getText(index, d);

							// An id of -1 skips the view but still uses up an index. A null from
							// getText matches no branch, so a reused row keeps what it showed
							// before.
							if (text instanceof String)
								if (viewIds[row][col] != -1)
									((TextView) convertView
											.findViewById(viewIds[row][col]))
											.setText((String) text);

							if (text instanceof Drawable)
								if (viewIds[row][col] != -1
										&& ((Drawable) text) != null)
									((ImageView) convertView
											.findViewById(viewIds[row][col]))
											.setImageDrawable((Drawable) text);

							if (text instanceof ToggleItem)
								if (viewIds[row][col] != -1)
									((ToggleButton) convertView
											.findViewById(viewIds[row][col]))
											.setVisibility(View.INVISIBLE);

							if (text instanceof Integer)
								if (viewIds[row][col] != -1
										&& (Integer) text != null)
									((ImageView) convertView
											.findViewById(viewIds[row][col]))
											.setImageBitmap(NumberUtils
													.decodeBitmap(context.getResources(),
															(Integer) (text)));

							if (text instanceof HighlightText) {
								if (viewIds[row][col] != -1) {
									TextView textView = (TextView) convertView
											.findViewById(viewIds[row][col]);
									textView.setText(null);
									textView.setTextColor(context
											.getResources()
											.getColor(0));
								}
							}

							if (text instanceof Boolean) {
								if (viewIds[row][col] != -1) {
									convertView.findViewById(viewIds[row][col]).setVisibility(
											(Boolean) text ? View.VISIBLE : View.INVISIBLE);
								}
							}

							convertView.findViewById(viewIds[row][col]);

						} catch (Exception e) {
							e.printStackTrace();
						}

						// This is outside the try, so the index stays in step even when a cell
						// throws.
						index++;

					}
				}

			} else {

				if (convertView == null) {
					convertView = inflater.inflate(getLayoutId(), null);
				}

			}

			return convertView;
		}

	}
}
