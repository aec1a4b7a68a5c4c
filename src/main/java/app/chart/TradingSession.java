package app.chart;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * Times are integers on a 2400-per-day scale. A break of -1/-1 means the session has no break.
 */
public final class TradingSession extends Observable
{   public TechnicalIndicators2 currentData;
    public HashMap indicatorsById = new HashMap();
    public ArrayList indicatorList = new ArrayList();
    public int startTime = -1;
    public int endTime = -1;
    public int breakStart = -1;
    public int breakEnd = -1;
    public int sessionType;

    public TradingSession(int sessionStart, int sessionEnd, int breakStart_, int breakEnd_, boolean flag, int sessionType_)
    {   sessionType = sessionType_;
        Date startDate = FeedCodec.parseTime(sessionStart);
        Date breakStartDate = FeedCodec.parseTime(breakStart_);
        Date breakEndDate = FeedCodec.parseTime(breakEnd_);
        // If the start does not parse, the session covers 0 to 2400 with no break.
        if (startDate != null)
        {   startTime = sessionStart;
            endTime = sessionEnd;
            // Times that fall on the next day are shifted by 2400.
            if (sessionEnd <= sessionStart) {
                // A start of 2100 and an end of 300 give an endTime of 2700. Equal start and end
                // give a full 24-hour span.
                endTime = sessionEnd + 2400;
            }
            if (breakStartDate == null || breakEndDate == null)
            {   breakStart = -1;
                breakEnd = -1;
            }
            else
            {   breakStart = breakStart_;
                breakEnd = breakEnd_;
                // A break earlier than the session start belongs to the next day. With a start of
                // 2100, a break at 100 becomes 2500.
                if (breakStart_ < sessionStart)
                {   breakStart = breakStart_ + 2400;
                }
                // This compares against the possibly shifted breakStart. With a break of 100–130
                // after a 2100 start, the result is 2500–2530.
                if (breakEnd_ < breakStart) {
                    breakEnd = breakEnd_ + 2400;
                }
                // A break is kept only if it starts after the session start, is non-empty and ends
                // before endTime.
                if (sessionStart < breakStart)
                {   if (breakStart >= breakEnd || breakEnd >= endTime) {
                        breakStart = -1;
                        breakEnd = -1;
                    }
                }
                else
                {   breakStart = -1;
                    breakEnd = -1;
                }
            }
        }
        else
        {   startTime = 0;
            endTime = 2400;
            breakStart = -1;
            breakEnd = -1;
        }

        // Ids are registered out of numeric order, and indicatorList keeps this insertion order.
        TenMinuteStep tenMinuteStep = new TenMinuteStep();
        indicatorsById.put(Integer.valueOf(1), tenMinuteStep);
        indicatorList.add(tenMinuteStep);
        FiveMinuteTimeScale fiveMinuteTimeScale = new FiveMinuteTimeScale();
        indicatorsById.put(Integer.valueOf(6), fiveMinuteTimeScale);
        indicatorList.add(fiveMinuteTimeScale);
        HourIntervalFormat hourIntervalFormat = new HourIntervalFormat();
        indicatorsById.put(Integer.valueOf(7), hourIntervalFormat);
        indicatorList.add(hourIntervalFormat);
        HalfHourTimeAxis halfHourTimeAxis = new HalfHourTimeAxis();
        indicatorsById.put(Integer.valueOf(8), halfHourTimeAxis);
        indicatorList.add(halfHourTimeAxis);
        EightHourStep eightHourStep = new EightHourStep();
        indicatorsById.put(Integer.valueOf(2), eightHourStep);
        indicatorList.add(eightHourStep);
        TwoHourTimeAxis twoHourTimeAxis = new TwoHourTimeAxis();
        indicatorsById.put(Integer.valueOf(9), twoHourTimeAxis);
        indicatorList.add(twoHourTimeAxis);
        FourHourTimeScale fourHourTimeScale = new FourHourTimeScale();
        indicatorsById.put(Integer.valueOf(10), fourHourTimeScale);
        indicatorList.add(fourHourTimeScale);
        DateAxisLabels dateAxisLabels = new DateAxisLabels();
        indicatorsById.put(Integer.valueOf(3), dateAxisLabels);
        indicatorList.add(dateAxisLabels);
        WeekAxisFormat weekAxisFormat = new WeekAxisFormat();
        indicatorsById.put(Integer.valueOf(4), weekAxisFormat);
        indicatorList.add(weekAxisFormat);
        MonthAxisFormat monthAxisFormat = new MonthAxisFormat();
        indicatorsById.put(Integer.valueOf(5), monthAxisFormat);
        indicatorList.add(monthAxisFormat);
        // Every scale gets a back-reference to this session and shares one enabled flag.
        for (Iterator it = indicatorList.iterator(); it.hasNext();)
        {   TimeScale ti = (TimeScale) it.next();
            ti.range = this;
            ti.enabled = flag;
        }
    }

    /**
     * Returns null for an id that was never registered.
     */
    public final TimeScale getIndicator(int i)
    {   return (TimeScale) indicatorsById.get(Integer.valueOf(i));
    }

    @Override
    public final void addObserver(Observer observer)
    {   super.addObserver(observer);
    }

    @Override
    public final void clearChanged()
    {   super.clearChanged();
    }

    @Override
    public final void setChanged()
    {   super.setChanged();
        // Notifies at once with currentData. Observable clears the changed flag while notifying,
        // so each call notifies exactly once.
        notifyObservers(currentData);
    }
}
