/*
 * Turns a list of Date objects into strings using the date format of the attached ChartModel.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Date;

public final class DateLabels {

	public ChartModel dateSource;

    /**
     * Formatted dates
     */
    public ArrayList formattedDates;

    public String[] labels;
    /** Geometry the labels were made for; set by ChartModel. */
    public DefaultsHolder initialData;

    public final void setDates(ArrayList dates) {
      if (formattedDates != null) {
        formattedDates.clear ();
      }
      formattedDates = new ArrayList<String>();
      
      for (Object date : dates) {
        // dateSource must be set first, and each element must be a Date, or the cast throws.
        formattedDates.add(dateSource.dateFormat.format((Date)date));
      }
    }
    
}
