/*
 * Summarises every open position on one side of application.defaultAccount into a
 * PositionDetailActivity. updateDisplay takes a clone of buyOrders when selectedCode is "B" and of
 * sellOrders otherwise. One pass then totals P/L and lots and builds a lot-weighted average price.
 * The results go to the activity's views, together with a market price picked from bid or ask.
 * bindListeners adds a detail button that passes this presenter and code 14 to
 * ClickActionListener2.
 */
package app.order;

import app.format.ColorUtils;
import app.format.NumberUtils;
import app.handlers.ClickActionListener2;
import app.handlers.ContractSelectionListener;
import app.handlers.OpenPositionSummaryRunnable;
import app.model.Position;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Messenger;
import android.widget.Button;
import android.widget.TextView;

import com.lannevio.android.SUI.R;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.PositionDetailActivity;

import java.util.HashMap;

/**
 * This class is responsible for displaying the summary of the open positions on the selected side
 * of the current contract.
 */

public final class PositionDetailPresenter extends BaseDetailPresenter
{
   /**
    * The same object given to the base class; it is cast to PositionDetailActivity whenever views
    * are read, so it must be one at run time.
    */
   public final ContractSelectionListener host;
   public final Runnable refresher;
   
   public PositionDetailPresenter (ContractSelectionListener host, Resources resources, MobileTraderApplication application, 
              Messenger messenger, Messenger replyMessenger, OpenPositionSummaryRunnable refresher)
   {
      super (host, resources, application, messenger, replyMessenger);
      this.host = host;
      this.refresher = refresher;
   }

   @Override
   public final void bindListeners()
   {
      super.bindListeners();
      Button btnDetail = (Button) ((PositionDetailActivity) host).views.findView(R.id.btnDetail);
      btnDetail.setOnClickListener(new ClickActionListener2(this, 14));
   }
   
   @SuppressLint("ResourceAsColor")
   public final void updateDisplay()
   {
      // Nothing is updated while defaultAccount or selectedCode is null, so the views keep their
      // previous text.
      if (application.defaultAccount != null)
      {
         if (application.selectedCode != null)
         {
            HashMap<?, Position> positions = null;
            double price =0;
            
            // A buy takes bid on a normal quote and ask on an inverse one; a sell takes the
            // opposite pairing.
            if ("B".equals(application.selectedCode))
            {
               // Loops over a clone rather than the live buyOrders or sellOrders. The unchecked
               // cast assumes the clone is a HashMap with Position values.
               positions = (HashMap<?, Position>) application.defaultAccount.buyOrders.clone();
               if (application.defaultAccount.inverse) {
                  price = application.defaultAccount.ask;
               }
               else {
                  price = application.defaultAccount.bid;
               }
            
            }
            else
            {
               positions = (HashMap<?, Position>) application.defaultAccount.sellOrders.clone();
               if (!application.defaultAccount.inverse) {
                  price = application.defaultAccount.ask;
               }
               else {
                  price = application.defaultAccount.bid;
               }
            }
            
            double totalPL  = 0.0f;
            double lots = 0.0f;
            double amount = 0;
            // lots expressed in contract units
            double lotUnits = 0;
            // Example: positions of 100000 and 300000 lots at 1.10 and 1.20, with digits 100000,
            // give amount 1.10 + 3.60 = 4.70, lotUnits 4 and lots 400000. totalPL is the sum of
            // both pl values.
            for (Position position : positions.values())
            {
               totalPL += position.pl;
               amount += position.price * position.lots / application.defaultAccount.digits;
               lotUnits += position.lots / application.defaultAccount.digits;
               lots += position.lots;
            }
            // Lot-weighted average price: 4.70 / 4 = 1.175 in that example. With no positions this
            // is 0 / 0, which is NaN, so the price then shows "---" as the summary row does.
            double avgPrice = amount / (lots / application.defaultAccount.digits);
            
            ((TextView) ((PositionDetailActivity) host).views.findView(R.id.tvContract)).setText(application.defaultAccount.localizedName(application.locale));
            // tvAmount is optional in the layout and shows the raw lot total in brackets, while
            // tvLot below shows lotUnits.
            if ((TextView) ((PositionDetailActivity) host).views.findView(R.id.tvAmount) != null)
               ((TextView) ((PositionDetailActivity) host).views.findView(R.id.tvAmount)).setText("(" + String.valueOf(lots) + ")");
            
            ((TextView) ((PositionDetailActivity) host).views.findView(R.id.tvBuySell)).setText("B".equals(application.selectedCode)? R.string.lb_buy : R.string.lb_sell);
            
            if ("B".equals(application.selectedCode))
               ((TextView) ((PositionDetailActivity) host).views.findView(R.id.tvBuySell)).setTextColor(Color.GREEN);
            else
               ((TextView) ((PositionDetailActivity) host).views.findView(R.id.tvBuySell)).setTextColor(Color.RED);
            
            ((TextView) ((PositionDetailActivity) host).views.findView(R.id.tvLot)).setText(NumberUtils.formatLot(lotUnits));
            ((TextView) ((PositionDetailActivity) host).views.findView(R.id.tvPL)).setText(NumberUtils.formatAmount(totalPL));
            
            // The profit colour tests totalPL >= 0, so a zero total gets the same colour as a
            // gain. An empty side sums to 0 and gets that colour too.
            ColorUtils.setProfitColor(resources, totalPL >= 0, ((TextView) ((PositionDetailActivity) host).views.findView(R.id.tvPL)));
            
            ((TextView) ((PositionDetailActivity) host).views.findView(R.id.tvPrice)).setText(lots == 0 ? "---" : NumberUtils.formatPrice(avgPrice, application.defaultAccount.decimalPlaces, 
                     application.defaultAccount.decimalPlaces));
            
            ((TextView) ((PositionDetailActivity) host).views.findView(R.id.tvMPrice)).setText(NumberUtils.formatPrice(price, application.defaultAccount.decimalPlaces, 
                     application.defaultAccount.decimalPlaces));

            ColorStateList defaultTextColor = ((TextView) ((PositionDetailActivity) host).views.findView(R.id.tvContract)).getTextColors();

            // The market-price colour follows bidDirection only when defaultAccount.changed is
            // set; otherwise direction 0 is passed. In both cases the contract view's colours are
            // the defaults.
            if (application.defaultAccount.changed) {
               ColorUtils.setTextColorByState(resources, application.defaultAccount.bidDirection,  (TextView) ((PositionDetailActivity) host).views.findView(R.id.tvMPrice), defaultTextColor);
            } else {
               ColorUtils.setTextColorByState(resources, 0, (TextView) ((PositionDetailActivity) host).views.findView(R.id.tvMPrice), defaultTextColor);
            }
            ColorUtils.setProfitColor(resources, (totalPL >= 0), ((TextView) ((PositionDetailActivity) host).views.findView(R.id.tvPL)));
         }
      }
   }
}
