/*
 * Predicate whose test depends on kind: announcements of type 2, map entries whose BaseItem value
 * has state -1, checked OrderInfo rows, or non-empty strings.
 */
package app.handlers;

import com.lannevio.android.app.AnnouncementActivity;

import app.model.BaseItem;
import notices.Announcement;

import java.util.Map;
import java.util.function.Predicate;

public final class ListFilterPredicate implements Predicate<Object> {
    @Override
    public final boolean test(Object object) {
        int type = this.kind;
        boolean pass = false;
        // Kinds 0 and 1 test the same thing, as do 2 and 3; each input must be of the type its
        // kind casts to.
        switch(type) {
            case 0:
                Announcement ann0 = (Announcement)object;
                int val = AnnouncementActivity.DEFAULT_FILTER;
                pass = ann0.type == 2;
                break;
            case 1:
                Announcement ann1 = (Announcement)object;
                int flag = AnnouncementActivity.DEFAULT_FILTER;
                pass = ann1.type == 2;
                break;
            case 2:
                Map.Entry entry2 = (Map.Entry)object;
                // The entry's key is not read; only the value's state decides.
                pass = ((BaseItem) entry2.getValue()).state == -1;
                break;
            case 3:
                Map.Entry entry3 = (Map.Entry)object;
                pass = ((BaseItem) entry3.getValue()).state == -1;
                break;
            case 4:
                OrderInfo info = (OrderInfo)object;
                pass = info.checked;
                break;
            default:
                // Any kind above 4 or below 0 lands here: an empty string fails, "a" passes, and a
                // null string throws NullPointerException.
                String entry = (String)object;
                pass = !entry.equals("");
                break;
        }
        return pass;
    }

    public final int kind;
    public ListFilterPredicate(int kind) { this.kind = kind; }
}
