/*
 * Handles a click on the order screen by copying the helper's label into the summary, recomputing
 * totals and then resetting the helper. The label shown is therefore the one read before the
 * reset.
 */
package app.handlers;

import android.view.View;

import com.lannevio.android.app.OrderActivity;

public final class OrderRefreshClickListener implements View.OnClickListener
{
  public final OrderActivity orderActivity;

  public OrderRefreshClickListener(OrderActivity orderActivity)
  {
    this.orderActivity = orderActivity;
  }

@Override public final void onClick(View view)
  {
    orderActivity.summaryText.setText(orderActivity.orderHelper.getLabel());
    orderActivity.refreshTotals();
    orderActivity.orderHelper.reset();
  }
}
