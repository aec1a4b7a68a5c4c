package app.handlers;

/**
 * One shortcut of the dashboard: the page it opens (with its extras), its title, the label the
 * start-page picker shows for it, and its icon.
 */
public final class DashboardItem {
    public final int pageId;
    public final int titleRes;
    public final int labelResId;
    public final int iconRes;
    /** Extras the page is opened with (null: none). */
    public android.os.Bundle extras = null;

    public DashboardItem(int pageId, int titleRes, int labelResId, int iconRes) {
        this.pageId = pageId;
        this.titleRes = titleRes;
        this.labelResId = labelResId;
        this.iconRes = iconRes;
    }
}
