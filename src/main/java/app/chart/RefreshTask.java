/*
 * Runnable that refreshes the controller's chart view. It recomputes indicators first only when
 * mRun is true, and always refreshes the layout afterwards.
 */
package app.chart;

public final class RefreshTask implements Runnable
{
	public RefreshTask(StockChartController controller, boolean run)
	{
		mController = controller;
		mRun = run;
	}

	@Override
	public void run()
	{
		if(mRun)
			mController.chartView.updateIndicators();
        mController.chartView.refreshLayout();
	}

	public final StockChartController mController;

	public final boolean mRun;
}
