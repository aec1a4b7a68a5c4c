/*
 * A detail screen on TemplateActivity that shows one hour product. loadContent looks the product
 * up by the "key" extra in the cached hour product map and stores it in appState.hourProduct. It
 * puts the title and subtitle into the header labels and loads the product's HTML content into the
 * wvContent WebView. The hourProduct field keeps the product last rendered, so a repeat call with
 * an equal product leaves the views as they are.
 */
package com.lannevio.android.app.content;

import android.graphics.Typeface;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Hourproduct;

import app.ui.adapters.TemplateActivity;

public class HourProductDetailActivity extends TemplateActivity {

	/**
	 * Product currently on screen. It is null until loadContent finds one and is compared with
	 * appState.hourProduct to skip rebuilding the same page.
	 */
	public Hourproduct hourProduct = null;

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
		return -1;
	}

	@Override
	public int [] getTitleResources() {
		return new int[] {R.id.tvTitle, R.string.db_hour_product };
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
		// The "key" extra (the product's position in the listing) picks the product shown.
		if (getIntent().getExtras() != null){
			// appState.hourProduct is overwritten even when this lookup gives null. A missing
			// "key" extra looks up -1. In both cases the null check below leaves the page
			// unchanged.
			appState.hourProduct = appState.contentCache.hourProducts.getHourProductMap().get(getIntent().getIntExtra("key", -1));
			// Rebuilds the header and web view only when a product is loaded and differs from the
			// one shown, so repeated calls with the same product do nothing.
			if (appState.hourProduct != null && (hourProduct == null || !hourProduct.equals(appState.hourProduct))){
				hourProduct = appState.hourProduct;

				((TextView) headerView.findViewById(R.id.lbH21)).setText(hourProduct.getSubTitle());
				StringBuffer sb = new StringBuffer();
				// show the title on top
				if (appState.hourProduct != null){
					((TextView) headerView.findViewById(R.id.lbH11)).setText(hourProduct.getTitle());
				}

				// getContent needs the context, and its text becomes the whole HTML document
				// handed to the WebView.
				sb.append(hourProduct.getContent(context));
				WebView wv_content = (WebView)findViewById(R.id.wvContent);
				// The page is loaded as UTF-8 HTML with a null base URL and no history URL.
				wv_content.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
				
				// Only with debugFlag set, both header labels get the bold title colour, a bold
				// typeface and fake-bold paint. The setFakeBoldText argument is always true inside
				// this block. Without the flag the labels keep their layout styling.
				if (MobileTraderApplication.debugFlag) {
					((TextView) headerView.findViewById(R.id.lbH11)).setTextColor(getResources().getColor(R.color.detail_title_bold));	
					((TextView) headerView.findViewById(R.id.lbH21)).setTextColor(getResources().getColor(R.color.detail_title_bold));
					((TextView) headerView.findViewById(R.id.lbH11)).setTypeface(null, Typeface.BOLD);
					((TextView) headerView.findViewById(R.id.lbH21)).setTypeface(null, Typeface.BOLD);
					((TextView) headerView.findViewById(R.id.lbH11)).getPaint().setFakeBoldText(MobileTraderApplication.debugFlag);
					((TextView) headerView.findViewById(R.id.lbH21)).getPaint().setFakeBoldText(MobileTraderApplication.debugFlag);
				}
			}
		}
	}

	@Override
	public int getMenuId() {
		return 63;
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}	
}
