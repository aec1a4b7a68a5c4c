/*
 * Handles a click by resetting the order activity's helper and nothing else, leaving the summary
 * text and totals as they were.
 */
package app.handlers;

import android.view.View;

import com.lannevio.android.app.OrderActivity;

public final class OrderSimpleClickListener implements View.OnClickListener
{
  public final OrderActivity orderActivity;

  public OrderSimpleClickListener(OrderActivity orderActivity)
  {
    this.orderActivity = orderActivity;
  }

@Override public final void onClick(View view)
  {
    orderActivity.orderHelper.reset();
  }
}
