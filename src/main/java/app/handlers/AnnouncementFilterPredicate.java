/*
 * Keeps an announcement only when its target group list is non-empty and contains the comment of
 * the trade order held in the activity's app state.
 */
package app.handlers;

import com.lannevio.android.app.AnnouncementActivity;

import notices.Announcement;

import java.util.function.Predicate;

public final class AnnouncementFilterPredicate implements Predicate<Object> {
    @Override
    public final boolean test(Object object) {
        int type = this.kind;
        AnnouncementActivity activity = this.activity;
        // Both branches run the same test, so kind does not change the result; the input must be
        // an Announcement or the cast throws ClassCastException.
        switch(type) {
            case 0:
                Announcement item = (Announcement)object;
                int siteId = AnnouncementActivity.DEFAULT_FILTER;
                // An announcement with no target groups is filtered out rather than shown to
                // everyone.
                if(item.targetGroups.size() == 0) {
                    return false;
                } else {
                    // The comment is read on each call, so the filter follows whichever order is
                    // in the app state at that moment.
                    boolean matched = item.targetGroups.contains(activity.app.appState.tradeOrder.comment);
                    return matched;
                }
            default:
                Announcement note = (Announcement)object;
                int code = AnnouncementActivity.DEFAULT_FILTER;
                if(note.targetGroups.size() == 0) {
                    return false;
                } else {
                    boolean visible = note.targetGroups.contains(activity.app.appState.tradeOrder.comment);
                    return visible;
                }
        }
    }

    public final int kind;
    public final AnnouncementActivity activity;
    public AnnouncementFilterPredicate(AnnouncementActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
