/*
 * A BaseItem with label, hint and a min/max range, empty or zero by default.
 */
package app.model;

public final class RangeItem extends BaseItem {
    public String label = "";
    public String hint = "";
    public double minValue = 0.0D;
    public double maxValue = 0.0D;

    public RangeItem(int id) {
        super(id);
    }
}
