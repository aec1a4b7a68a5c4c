/*
 * Shows a list of announcements whose title follows the device locale and whose rows open the
 * announcement when tapped. initView inflates the layout and builds an inner adapter that reads
 * the activity's announcements field on every call. It then filters the shared app state list into
 * that field and runs the refresher. onDataChanged repeats the filtering whenever app state holds
 * a different list object. The adapter always sees a newly assigned filtered list, never an edited
 * one, and refresher.run follows each assignment.
 */
package com.lannevio.android.app;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.handlers.AdapterRefreshRunnable;
import app.handlers.AnnouncementFilterPredicate;
import app.handlers.ListFilterPredicate;
import app.handlers.NewsLinkClickListener;

import notices.Announcement;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class AnnouncementActivity extends BaseActivity {

    public static final int DEFAULT_FILTER = 0;

    /**
     * Starts empty so the adapter reports zero rows before initView loads data; afterwards it
     * holds the unfiltered app state list for the identity check in onDataChanged.
     */
    public List<Announcement> allAnnouncements = Collections.emptyList();
    /**
     * Filtered list the adapter indexes by position; the shown code only ever replaces it with a
     * new list and never edits it in place.
     */
    public List<Announcement> announcements = allAnnouncements;
    public AdapterRefreshRunnable refresher;

    @Override
    public final boolean isLive() {
        return true;
    }

    @Override
    public final boolean isAutoRefresh() {
        return true;
    }

    /** The list's adapter; the news link listener opens the page from its activity. */
    public abstract class NewsAdapter extends BaseAdapter {
        public final AnnouncementActivity activity = AnnouncementActivity.this;
    }

    public final class ViewHolder {
        public TextView dateTimeView;
        public TextView titleView;
    }

    @Override
    public final int getScreenId() {
        return 83;
    }

    @Override
    public final int getToolbarId() {
        return 83;
    }

    @Override
    public final boolean isRefreshable() {
        return true;
    }

    @Override
    public final boolean isLoginRequired() {
        return true;
    }

    @Override
    public final boolean isOrientationLocked() {
        return true;
    }

    @Override
    public final boolean isFullscreen() {
        return true;
    }

    @Override
    public final boolean hasBackButton() {
        return false;
    }

    @Override
    public final void bindListeners() {
        // Ignored.
    }

    @Override
    public final void handleMessage(Message message) {
        // Ignored.
    }

    @Override
    public final void initView() {
        setContentView(R.layout.v_announcement);

        final ListView lvAnnouncement = (ListView) findViewById(R.id.listViewAnnouncement);

        final Drawable odd = getDrawable(R.drawable.list_row_odd);
        final Drawable even = getDrawable(R.drawable.list_row_even);
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        BaseAdapter adapter = new NewsAdapter() {
            @Override
            public final android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
                ViewHolder rowView;

                if (convertView == null) {
                    final LayoutInflater inflater = getLayoutInflater();
                    convertView = inflater.inflate(R.layout.list_item_announcement, null, true);
                    rowView = new ViewHolder();

                    rowView.dateTimeView = (TextView) convertView.findViewById(R.id.tvDateTime);
                    rowView.titleView = (TextView) convertView.findViewById(R.id.tvTitle);

                    // The background is chosen only when a row is inflated, and recycled rows keep
                    // theirs. This stays right because getItemViewType splits rows by the same
                    // parity, so an odd row is only reused at another odd position.
                    convertView.setBackground(position % 2 > 0 ? odd : even);

                    convertView.setTag(rowView);
                } else {
                    rowView = (ViewHolder) convertView.getTag();
                }

                final Announcement item = announcements.get(position);

                // A null entry returns the row unchanged, so a recycled view keeps the text it
                // held before.
                if (item == null) {
                    return convertView;
                }

                final String title;
                final String lang;

                final Locale locale = getLocale();

                // Locale.equals compares language, country and variant, so zh_TW matches the first
                // branch. Plain zh, or ja_JP against the language-only Japanese locale, falls
                // through to the default title with an empty lang code.
                if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
                    lang = "tw";
                    title = item.titleTw;
                } else if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                    lang = "cn";
                    title = item.titleCn;
                } else if (locale.equals(Locale.JAPANESE)) {
                    lang = "jp";
                    title = item.titleJp;
                } else {
                    lang = "";
                    title = item.title;
                }

                rowView.titleView.setText(title);

                // A formatting failure is swallowed, leaving whatever date text the row already
                // showed.
                try {
                    rowView.dateTimeView.setText(df.format(item.dateTime));
                } catch (Exception e) {
                    // Ignored.
                }

                // A new listener is set on every bind so a recycled row opens the item it now
                // shows, not the one it held before.
                convertView.setOnClickListener(new NewsLinkClickListener(this, item, lang, title));

                return convertView;
            }

            @Override
            public final long getItemId(int position) {
                return Integer.valueOf(announcements.get(position).id);
            }

            @Override
            public final Object getItem(int position) {
                return announcements.get(position);
            }

            @Override
            public final int getItemViewType(int position) {
                // Even positions get type 0 and odd ones type 1, e.g. position 5 gives 1, matching
                // the two types from getViewTypeCount.
                return position % 2;
            }

            @Override
            public final int getViewTypeCount() {
                return 2;
            }

            @Override
            public final boolean hasStableIds() {
                return true;
            }

            @Override
            public final int getCount() {
                return announcements.size();
            }
        };

        lvAnnouncement.setAdapter(adapter);

        refresher = new AdapterRefreshRunnable(adapter, 0);

        allAnnouncements = app.appState.announcements;

        // Each announcement must pass both predicates in turn, and collecting yields a new list
        // that replaces the field the adapter reads.
        announcements = allAnnouncements.stream()
            .filter(new ListFilterPredicate(0))
            .filter(new AnnouncementFilterPredicate(this, 0))
            .collect(Collectors.toList());

        refresher.run();
    }

    @Override
    public final void onDataChanged() {
        List<Announcement> newValues = app.appState.announcements;

        // This is an identity check, not equals: only a different list object triggers
        // refiltering, and changes made inside the same list object are not picked up here.
        if (allAnnouncements == newValues) {
            return;
        }

        allAnnouncements = newValues;

        announcements = newValues.stream()
            .filter(new ListFilterPredicate(1))
            .filter(new AnnouncementFilterPredicate(this, 1))
            .collect(Collectors.toList());

        refresher.run();
    }
}
