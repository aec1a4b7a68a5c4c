/*
 * Opens a news item in WebViewActivity when clicked. It builds a query of newsid and lang and
 * encrypts it with an ArcFourState keyed by AppConfig.encodedStringC. The server's getNews.asp
 * address with that text appended goes in the content extra, alongside the title and requestlogin
 * set to false.
 */
package app.handlers;

import com.lannevio.android.app.AppConfig;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import notices.Announcement;
import app.format.ArcFourState;

import com.lannevio.android.app.AnnouncementActivity;
import com.lannevio.android.app.WebViewActivity;

public final class NewsLinkClickListener implements View.OnClickListener {
    private final Announcement newsItem;
    private final String title;
    private final String lang;
    private final AnnouncementActivity.NewsAdapter adapter;

    public NewsLinkClickListener(AnnouncementActivity.NewsAdapter adapter, Announcement newsItem, String lang, String title) {
        this.adapter = adapter;
        this.newsItem = newsItem;
        this.lang = lang;
        this.title = title;
    }

    @Override
    public final void onClick(View view) {
        final Announcement item = newsItem;
        final AnnouncementActivity.NewsAdapter adapter1 = adapter;
        final String lang = this.lang;
        final String title = this.title;

        final ArcFourState obfuscator = new ArcFourState(false);
        obfuscator.setKey(AppConfig.encodedStringC);
        final Uri.Builder builder = new Uri.Builder();
        // A Uri.Builder with only query parameters prints with a leading ?, which substring(1)
        // drops before encryption, e.g. ?newsid=7&lang=en becomes newsid=7&lang=en.
        builder.appendQueryParameter("newsid", Integer.valueOf(item.id).toString());
        builder.appendQueryParameter("lang", lang);
        final Intent intent = new Intent(adapter1.activity, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content",
                AppConfig.serverUrl
                        + "/getNews.asp?"
                        + obfuscator.encrypt(builder.toString().substring(1)));
        intent.putExtra("requestlogin", false);
        adapter1.activity.startActivity(intent);
    }
}
