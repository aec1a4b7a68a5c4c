package app.chart;

import java.util.Iterator;

/**
 * Mode 0 only runs the owner's callback. Any other mode rebuilds price scales and casts owner to
 * StockChartController, so another ChartContainer throws ClassCastException.
 */
public final class ChartRefreshTask implements Runnable
{   public final ChartContainer owner;
    public final int mode;

    @Override
    public final void run()
    {   switch (mode)
        {
            case 0:
                if (owner.callback != null) {
                    owner.callback.onComplete();
                }
                return;
            default:
                ((StockChartController) owner).chartView.beginUpdate();
                int index = 0;
                // The first panel is skipped; every other panel gets its price scale rebuilt.
                for (Iterator it = ((StockChartController) owner).chartView.getChartPanels().panels.iterator(); it.hasNext(); index++) {
                    ChartPanel panel = (ChartPanel) it.next();
                    if (index != 0) {
                        PriceScale scale = panel.options;
                        scale.resetRange();
                        scale.computeRange();
                        // Cleared only after the range is recomputed, so the scale is never marked
                        // clean with a stale range.
                        scale.visible = false;
                    }
                }
                ((StockChartController) owner).chartView.endUpdate();
                return;
        }
    }

    public ChartRefreshTask(ChartContainer dataLoader_, int mode_)
    {   mode = mode_;
        owner = dataLoader_;
    }
}
