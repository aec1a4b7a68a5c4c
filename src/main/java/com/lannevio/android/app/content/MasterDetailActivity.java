/*
 * A detail screen on TemplateActivity that shows one Master entry, picked by the "key" extra from
 * appState.masters' list. loadContent builds an HTML page into html and loads it into the
 * wvContent WebView. The page is an opening body tag styled from colour string resources, then the
 * entry's content in the chosen language run through NumberUtils.formatContent, then a closing
 * body tag. The header labels get the entry's title in that language and its date. The master
 * field remembers the rendered entry so an equal entry is not rebuilt.
 */
package com.lannevio.android.app.content;

import app.chart.ChartUtils;

import android.graphics.Typeface;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Master;

import app.ui.adapters.TemplateActivity;

import app.format.NumberUtils;

public class MasterDetailActivity extends TemplateActivity {

	public Master master = null;
	/**
	 * Last page built; it is rebuilt from the body prefix each time a different entry is shown.
	 */
	public String html = null;

	@Override
	public void onAdapterReady() {

	}

	@Override
	public boolean hasHeader() {
		return true;
	}

	@Override
	public boolean hasFooter() {
		return true;
	}

	@Override
	public boolean hasTitle() {
		return true;
	}

	@Override
	public boolean hasMenu() {
		return true;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public int getPageId() {
		return 53;
	}

	@Override
	public int getMenuId() {
		return 50;
	}

	@Override
	public int [] getTitleResources() {
		return new int[] {R.id.tvTitle, R.string.db_master };
	}

	@Override
	public boolean hasBackButton() {
		return true;
	}

	@Override
	public boolean hasRefresh() {
		return true;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.d_t3;
	}

	@Override
	public int getHeaderLayoutId(){
		return R.layout.h_t11;
	}

	@Override
	public int getContainerId(){
		return R.id.llHeader;
	}

	@Override
	public void onMessage(Message msg) {

	}

	@Override
	public void loadContent() {
		// The "key" extra (the entry's position in masterList) picks the entry shown, and the page
		// is rebuilt only when it differs from the one already shown.
		if (getIntent().getExtras() != null){
			// A missing "key" extra defaults to index 0, so the first entry in the list is shown.
			appState.master = appState.masters.getMasterList().get(getIntent().getIntExtra("key", 0));
			if (master == null || !master.equals(appState.master)){
				master = appState.master;
				// The body's inline style takes its background and text colours from string
				// resources and fixes Helvetica at 12pt with word wrapping, so the content
				// inherits this look.
				html = ChartUtils.newBuilder("<body style=\"background-color: ").append(context.getString(R.string.wv_bg_color)).append("; color: ").append(context.getString(R.string.wv_font_color)).append("; font-family: Helvetica; font-size: 12pt; word-wrap: break-word \">").toString();
				((TextView) headerView.findViewById(R.id.lbH21)).setText(master.getDate());
				// With debugFlag set, the date label turns bold here; the block below repeats this
				// and also colours both labels.
				if (MobileTraderApplication.debugFlag) {
					((TextView) headerView.findViewById(R.id.lbH21)).setTypeface(null, Typeface.BOLD);
				}

				// GB is tested before Big5, so if both report true GB wins; anything else falls
				// back to English.
				if (NumberUtils.isLanguageGB()){
					((TextView) headerView.findViewById(R.id.lbH11)).setText(master.getTitleGB());
					// Each branch appends the formatted content and "</body>" to the prefix,
					// giving "<body style=...>" + formatContent(content) + "</body>" with no html
					// or head wrapper.
					html = new StringBuilder().append(html).append(NumberUtils.formatContent(master.getContentGB())).append("</body>").toString();
				}else if (NumberUtils.isLanguageBig5()) {
					((TextView) headerView.findViewById(R.id.lbH11)).setText(master.getTitleBig5());
					html = new StringBuilder().append(html).append(NumberUtils.formatContent(master.getContentBig5())).append("</body>").toString();
				}else{
					((TextView) headerView.findViewById(R.id.lbH11)).setText(master.getTitleEN());
					html = new StringBuilder().append(html).append(NumberUtils.formatContent(master.getContentEN())).append("</body>").toString();				
				}	
				// In debug mode both header labels also get the title colour, a bold typeface and
				// fake-bold paint.
				if (MobileTraderApplication.debugFlag) {
					((TextView) headerView.findViewById(R.id.lbH11)).setTextColor(getResources().getColor(R.color.detail_title_bold));	
					((TextView) headerView.findViewById(R.id.lbH21)).setTextColor(getResources().getColor(R.color.detail_title_bold));
					((TextView) headerView.findViewById(R.id.lbH11)).setTypeface(null, Typeface.BOLD);
					((TextView) headerView.findViewById(R.id.lbH21)).setTypeface(null, Typeface.BOLD);
					((TextView) headerView.findViewById(R.id.lbH11)).getPaint().setFakeBoldText(MobileTraderApplication.debugFlag);
					((TextView) headerView.findViewById(R.id.lbH21)).getPaint().setFakeBoldText(MobileTraderApplication.debugFlag);
				}
				WebView wv_content = (WebView)findViewById(R.id.wvContent);
				// The finished string is loaded as UTF-8 HTML with a null base URL.
				wv_content.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

			}
		}
	}

	@Override
	public void onResume(){
		super.onResume();
	}	
}
