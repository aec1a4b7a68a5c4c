/*
 * Shows the strategies of one selected day in an expandable list, with previous and next controls
 * that step between days. The selected day index is kept in app.connectCount, so it lasts across
 * redraws. The tap handlers change that index and call onResume, and its onResumeExtra hook runs
 * updateContent. updateContent reads the day count and has buildStrategyMap clamp the index and
 * fetch that day's map. It then fills or refills the adapter, expands every group, and sets the
 * arrow visibility and header date; tapping a child opens page 54 with that strategy's key.
 */
package com.lannevio.android.app.content;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Strategy;

import app.ui.adapters.ScrollArrowListener;
import app.ui.adapters.StrategyAdapter;

import java.util.HashMap;

public class StrategyListingActivitiy extends BaseActivity {
   
    
    public ExpandableListView listView;
    public StrategyAdapter adapter;
    public View headerView;
    
    /**
     * First strategy of the selected day, set by buildStrategyMap and null when that lookup fails;
     * the header date is taken from it.
     */
    public Strategy currentStrategy = null;
    /**
     * Clamped copy of app.connectCount, used to decide which arrow controls are hidden.
     */
    public int currentIndex = 0;
    /**
     * Number of days in strategyDays, refreshed at the start of every updateContent.
     */
    public int dateCount = 0;
    
    public LinearLayout leftLayout, rightLayout;

    
    @Override
    public final void initLayout() {
        setContentView(R.layout.l_t4);
        // The header is inflated with no parent, then inserted at index 0 of llHeader at full
        // width so it sits above that layout's other children.
        headerView = inflater.inflate(R.layout.h_t3, null);
        LinearLayout llHeader = (LinearLayout)findViewById(R.id.llHeader);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llHeader.addView(headerView, 0, lp);  
    }

    @Override
    public final boolean usesDefaultLayout() {
        return false;
    }

    @Override
    public final int[] getTitleResources() {
        return new int[] { R.id.tvTitle, R.string.db_day_plan };
    }

    @Override
    public final int getLoadingViewId() {
        return R.id.flLoading;
    }

    @Override
    public final int getMenuId() {
        return 47;
    }

    @Override
    public final int getPageId() {
        return 47;
    }

    @Override
    public final boolean showsBackButton() {
        return false;
    }

    @Override
    public final boolean isDataValid() {
        boolean validData = true;
        
        // Data counts as valid only when both the strategies object and its list exist;
        // strategyDays is not checked here.
        if(app.appState.strategies==null|| app.appState.strategies.getStrategyList()==null)
            validData = false;
            
        return validData;
    }

    @Override
    public final void handleUiMessage(Message msg) {
        switch(msg.what) {    
            default:
                break;
        }
        
    }

    @Override
    public final void updateContent() {
        try {
            // Must be set before buildStrategyMap runs, because the index is clamped against this
            // count.
            dateCount = app.appState.strategyDays.size();
            
            if (adapter==null) {
                adapter= new StrategyAdapter(this, buildStrategyMap());
                listView.setAdapter(adapter);		
            }else {
                HashMap<Integer, Strategy> map = buildStrategyMap();
                // The map swap and group rebuild happen under the lock on groups, so other code
                // synchronizing on that list never sees it cleared but not yet rebuilt.
                synchronized (adapter.groups) {
                    adapter.dataMap = map;
                    adapter.groups.clear();
                    adapter.buildGroups(map, adapter.groups);
                }
                adapter.notifyDataSetChanged();
            }

            // Expands each group so its strategies show without a tap.
            for(int i=0; i < adapter.getGroupCount(); i++)
                listView.expandGroup(i); 
            
            //control the layout button visibility
            int visibleLeft=0, visibleRight=0;
            // 4 is View.INVISIBLE; with dateCount 3, index 0 hides only the left control, index 2
            // hides only the right, and index 1 shows both.
            if (currentIndex<=0 || currentIndex>dateCount-1) visibleLeft=4; 
            if (currentIndex==dateCount-1) visibleRight=4;
            leftLayout.setVisibility(visibleLeft);
            rightLayout.setVisibility(visibleRight);
            
            ((TextView)headerView.findViewById(R.id.lbH11)).setText(currentStrategy != null ? currentStrategy.issueDate.split(" ")[0] : "");
            if (MobileTraderApplication.debugFlag) {
                ((TextView)headerView.findViewById(R.id.lbH11)).setTextColor(getResources().getColor(R.color.detail_title_bold));
                ((TextView)headerView.findViewById(R.id.lbH11)).setTypeface(null, Typeface.BOLD);
                ((TextView)headerView.findViewById(R.id.lbH11)).getPaint().setFakeBoldText(true);
            }

            ImageView ivArrowUp = (ImageView)findViewById(R.id.ivArrowUp);
            ImageView ivArrowDn = (ImageView)findViewById(R.id.ivArrowDown);
            // A new ScrollArrowListener replaces the previous one on every update and drives the
            // two arrow images.
            listView.setOnScrollListener(new ScrollArrowListener(ivArrowUp, ivArrowDn));
            
        } catch (Exception e) {
            Log.e("StrategyListingActivitiy", "updateContent failed", e);
        }
    }

    @Override
    public final boolean showsNavigation() {
        return true;
    }

    @Override
    public final boolean showsLoading() {
        return true;
    }

    @Override
    public final boolean showsTitleBar() {
        return true;
    }

    @Override
    public final boolean showsMenuButton() {
        return true;
    }

    @Override
    public final boolean requiresData() {
        return true;
    }

    @Override
    public final void onContentUpdated() {
        
    }

    @Override
    public final void resetContent() {
        
    }
   
    
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        
        View.OnClickListener prev = new View.OnClickListener(){
      	  public void onClick(View v) {    		        
      		  // Steps back one day; a value below zero is raised to 0 later in buildStrategyMap.
      		  app.connectCount--;
      		  onResume(); 
            } 
        };
        findViewById(R.id.llLeft).setOnClickListener(prev);
        findViewById(R.id.btnLeft).setOnClickListener(prev);
        
        View.OnClickListener next = new View.OnClickListener(){
      	  public void onClick(View v) {
      		  // Steps forward one day; buildStrategyMap pulls a value past the last day back to
      		  // it.
      		  app.connectCount++;
      		  onResume(); 
            } 
        };
        findViewById(R.id.llRight).setOnClickListener(next);
        findViewById(R.id.btnRight).setOnClickListener(next);

        leftLayout = (LinearLayout)findViewById(R.id.llLeft);
        rightLayout = (LinearLayout)findViewById(R.id.llRight);
        
        
        
        listView = (ExpandableListView) findViewById(R.id.elvContent);
        // A transparent drawable hides the default expand and collapse indicator.
        listView.setGroupIndicator(getResources().getDrawable(android.R.color.transparent));
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                
                Bundle b = new Bundle();
                // The child is cast to Strategy, and its key is passed to page 54 under "key".
                b.putString("key", ((Strategy)adapter.getChild(groupPosition, childPosition)).getKey());
                openPage(54, b);
                
                // Returning false reports the click as not consumed.
                return false;
            }
        });

    }
    
    @Override
    public final void onResume() {
        super.onResume();
    }    

    // Redraws the selected day on every resume; the prev and next taps call onResume for this.
    @Override
    public final void onResumeExtra() {
        updateContent();
    }

    @Override
    public final boolean isRefreshable() {
        return true;
    }
    
    // Clamps the selected day index and returns the strategies of that day
    public final HashMap<Integer, Strategy> buildStrategyMap() {
        HashMap<Integer, Strategy> map = null;
        
        // Pulls an index past the last day back to the last day, e.g. dateCount 3 and
        // connectCount 5 give index 2; an empty day list skips this.
        if (app.connectCount>=dateCount && dateCount!=0) app.connectCount=currentIndex=(dateCount-1); else currentIndex = app.connectCount;
        // For example, a previous tap on the first day leaves -1, which becomes 0 here.
        if (currentIndex < 0) currentIndex = 0;
        // Writes the clamped index back, so the next tap starts from a valid day.
        app.connectCount = currentIndex;
        
        try {
            
            // An empty day list or an out-of-range index throws here and is handled by the catch
            // below.
            currentStrategy = app.appState.strategyDays.get(app.connectCount).get(0);
            map = app.appState.strategies.getStrategyMap(app.appState.strategyDays.get(currentIndex));
            
        } catch (Exception e) {
            // On any failure both values are reset to null, so the header shows empty text.
            currentStrategy = null;
            map = null;
        }
        
        return map;
    }


}
