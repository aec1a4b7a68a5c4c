/*
 * A BaseItem carrying label and hint text, both empty by default.
 */
package app.model;

public final class LabelItem extends BaseItem {
    public String label = "";
    public String hint = "";

    public LabelItem(int id) {
        super(id);
    }
}
