/*
 * Home screen with two swipeable pages of shortcut buttons, each page a grid whose adapter is
 * built from one list in DashboardPages.pages. initContent inflates the layout, colours the
 * page-indicator dots, attaches the indicator to the SwipeView and binds both grids. onResume and
 * service message 57 rebuild the adapters, so button visibility follows the current demo and
 * settings state. Back asks for confirmation; on yes it sends a logout to the service if the user
 * is logged in, then opens page 3 in demo mode or finishes otherwise.
 */
package com.lannevio.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import app.handlers.ContractItemClickListener;
import app.handlers.DashboardItem;

import java.util.ArrayList;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;

public class DashboardActivity extends BaseActivity {
    /** The home screen's page id (getMenuId). */
    public static final int requestCode = 4;

   
    @Override
    public final boolean isBackNavigable() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set after super.onCreate, so it is already true whenever this screen has been created.
        this.app.connected = true;
    }

    @Override
    public final void initContent() {
        setContentView(R.layout.v_dashboard);
        // The casts below succeed only if PageControl's active and inactive drawables are
        // ShapeDrawables; otherwise a ClassCastException is thrown here.
        PageControl pageControl = (PageControl) findViewById(R.id.page_control);
        ((ShapeDrawable) pageControl.getActiveDrawable()).getPaint().setColor(Color.LTGRAY);
        ((ShapeDrawable) pageControl.getInactiveDrawable()).getPaint().setColor(Color.DKGRAY);
        ((SwipeView) findViewById(R.id.svMain)).setPageControl(pageControl);
        // Must follow setContentView, because bindGrids looks up gvItem and gvItem2 in this
        // layout.
        bindGrids();
    }

    @Override
    public final boolean isNetworkRequired() {
        return true;
    }

    @Override
    public final boolean isLoginRequired() {
        return true;
    }

    @Override
    public final boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public final boolean isMenuEnabled() {
        return false;
    }

    @Override
    public final void onDataRefresh() {

    }

  

    @Override
    public final void onResume() {
        super.onResume();
        // Rebinding here recomputes every button, so a change to demo mode or the new-order
        // setting made on another screen shows up on return.
        this.bindGrids();
    }

    /**
     * Page 0 fills gvItem and page 1 fills gvItem2, so DashboardPages.pages needs at least two
     * entries. Each call replaces both adapters with new ones.
     */
    public final void bindGrids() {
        GridView gvDashboard = (GridView) this.findViewById(R.id.gvItem);
        gvDashboard.setAdapter(new DashboardItemAdapter(getApplicationContext(), DashboardPages.pages.get(0)));

        GridView gvDashboard2 = (GridView) this.findViewById(R.id.gvItem2);
        gvDashboard2.setAdapter(new DashboardItemAdapter(getApplicationContext(), DashboardPages.pages.get(1)));
    }

    /**
     * Adapter for one dashboard page; every cell is a db_item view holding an icon button and a
     * caption.
     */
    public final class DashboardItemAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public ArrayList<DashboardItem> items;

        public DashboardItemAdapter(Context context, ArrayList<DashboardItem> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The row id is the item's pageId, not its position in the list.
            return items.get(position).pageId;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View v;
            // With an empty list getCount is 0 and the grid normally asks for no views; this
            // branch still returns a blank db_item rather than failing.
            if (items.size() > 0) {
                if (convertView == null) {
                    v = this.inflater.inflate(R.layout.db_item, null);
                } else {
                    v = convertView;
                }
                final DashboardItem item = items.get(position);
                final Button btnItem = (Button) v.findViewById(R.id.btnItem);
                // The tag carries the item on the button, because the listener set below is given
                // only the activity.
                btnItem.setTag(item);
                btnItem.setBackgroundResource(item.iconRes);

                TextView tvDesc = (TextView) v.findViewById(R.id.tvDesc);
                tvDesc.setText(item.titleRes);

                // A new listener is created on every getView call, including for recycled views.
                btnItem.setOnClickListener(new ContractItemClickListener(DashboardActivity.this));

                // In demo mode, the new-order shortcut is hidden when new orders are disabled in
                // the settings or AppConfig.hideNewOrder is true.
                if (app.demoMode && (!app.appState.settings.newOrderEnabled || AppConfig.hideNewOrder)) {
                    // The new-order item is recognised by its title resource, so only the item
                    // whose titleRes is db_new_order is hidden.
                    if (item.titleRes == R.string.db_new_order) {
                        btnItem.setVisibility(View.GONE);
                    }
                }
            } else {
                v = this.inflater.inflate(R.layout.db_item, null);
            }
            return v;
        }

    }

	@Override
	public final void setupViews() {
		
	}

	@Override
	public final void onBackPressed() {
		// Confirmation dialog; "no" just closes it and leaves the user on the dashboard.
		new AlertDialog.Builder(DashboardActivity.this, AppConfig.dialogTheme)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(resources.getString(R.string.title_information))
		.setMessage(resources.getString(R.string.msg_quit))
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// Leaving ends the session; the service's login prompt then opens the login page,
				// unless this screen opens it below.
				if (LoginActivity.loggedIn) {
					Bundle logout = new Bundle();
					// The redirect flag is true only outside demo mode.
					logout.putBoolean("redirect", !app.demoMode);
					sendToService(com.lannevio.android.app.service.FxMobileTraderService.LOGOUT, logout);
				}
				// In demo mode the app stays open and moves to page 3; otherwise the activity
				// finishes.
				if( app.demoMode ) {
        		    // back to the login page
        		    openPage(3);
        	    } else {
        		    finish();
        	    }
			}
		}).setNegativeButton(R.string.no, null).show();
	}

	@Override
	public final int getMenuId() {
		return 4;
	}

	@Override
	public final void onMessage(Message msg) {
		 // Only message 57 rebuilds the grids; every other message code is ignored.
		 if( msg.what == 57 ) {
	    	   bindGrids();
	       }		
	}

	@Override
	public final boolean isRefreshable() {
		return true;
	}

	@Override
	public final boolean isTitleVisible() {
		return true;
	}
    
}
