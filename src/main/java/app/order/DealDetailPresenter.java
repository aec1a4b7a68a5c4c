/*
 * Fills a deal-detail dialog from application.selectedTier. Each call to updateDisplay reads the
 * tier and its quote, then writes the reference, name, lot, price, deal-or-order label, amount,
 * side, expiry time, error text and server message into the DetailViewHolder's views. Nothing is
 * written when no tier is selected, so the views keep whatever they showed before.
 */
package app.order;

import app.format.LocalizedStrings;
import app.format.NumberUtils;
import app.handlers.ButtonDialog;
import app.handlers.DetailViewHolder;
import app.model.ServerMessage;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Messenger;
import android.widget.TextView;

import com.lannevio.android.SUI.R;
import com.lannevio.android.app.MobileTraderApplication;

/**
 * This class is responsible for displaying the detail of the selected deal in dialog. 
 */

public final class DealDetailPresenter extends BaseDetailPresenter
{
   /**
    * Passes everything to BaseDetailPresenter; popup, application and resources used in
    * updateDisplay are inherited from there.
    */
   public DealDetailPresenter (ButtonDialog dialog, Resources resources, MobileTraderApplication application, 
         Messenger messenger, Messenger replyMessenger)
   {
      super (dialog, resources, application, messenger, replyMessenger);
   }

   /**
    * popup is cast to DetailViewHolder on every access, so the object the base class holds there
    * must implement it, or each call fails with ClassCastException.
    */
   public final void updateDisplay()
   {
      if (application.selectedTier != null)
  	  {
    	 ((DetailViewHolder) popup).getValueView().setText(application.selectedTier.refNo);
         ((DetailViewHolder) popup).getNameView()
            .setText(application.selectedTier.quote.localizedName(application.locale));
			// Error code "610" blanks the date and status views with "-". Any other code shows
			// price divided by quote.digits as a lot (price 300000 with digits 100000 gives
			// formatLot of about 3) and the raw price in brackets.
			if ("610".equals(application.selectedTier.errorCode))
			{
				((DetailViewHolder) popup).getDateView().setText("-");
				((DetailViewHolder) popup).getStatusView().setText("-");
			}
         else
         {
            ((DetailViewHolder) popup).getDateView()
               .setText(NumberUtils.formatLot(application.selectedTier.price /
                                         application.selectedTier.quote.digits));
            ((DetailViewHolder) popup).getStatusView()
               .setText("(" + application.selectedTier.price + ")");
         }
			
			((DetailViewHolder) popup).getFooterView().setText 
				(application.selectedTier.retryCount == 0? R.string.lb_deal : R.string.lb_order);
			
         ((DetailViewHolder) popup).getTimeView().setText(
                 NumberUtils.formatPrice(application.selectedTier.amount, 
                 application.selectedTier.quote.decimalPlaces, application.selectedTier.quote.decimalPlaces));

         ((DetailViewHolder) popup).getAmountView().setText ("B".equals(application.selectedTier.destination)? R.string.lb_buy : R.string.lb_sell);

         // Only "B" counts as buy; any other destination, null included, shows the sell label in
         // red. Above, retryCount 0 picks the deal label for the footer and any other count picks
         // the order label.
         if ("B".equals(application.selectedTier.destination))
            ((DetailViewHolder) popup).getAmountView().setTextColor(Color.GREEN);
         else
            ((DetailViewHolder) popup).getAmountView().setTextColor(Color.RED);
         
         ((DetailViewHolder) popup).getNoteView()
            .setText (NumberUtils.timeFormat.format(application.selectedTier.expireTime));
         ((DetailViewHolder) popup).getSubtitleView()
            .setText (LocalizedStrings.getMessage (resources, String.valueOf (application.selectedTier.errorCode)));
    	 ((DetailViewHolder) popup).getHeaderView().setText (
    			 String.valueOf (ServerMessage.getDisplayMessage 
    	            (application.selectedTier, resources, application)));
      }
   }
}
