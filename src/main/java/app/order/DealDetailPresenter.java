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
   public DealDetailPresenter (ButtonDialog dialog, Resources resources, MobileTraderApplication application, 
         Messenger messenger, Messenger replyMessenger)
   {
      super (dialog, resources, application, messenger, replyMessenger);
   }

   /**
    * The holder must be a DetailViewHolder; each view is cast to it.
    */
   public final void updateDisplay()
   {
      // Without a selected tier, the views keep their previous contents.
      if (application.selectedTier != null)
  	  {
    	 ((DetailViewHolder) holder).getValueView().setText(application.selectedTier.refNo);
         ((DetailViewHolder) holder).getNameView()
            .setText(application.selectedTier.quote.localizedName(application.locale));
			// Error code "610" shows "-" in the date and status views. Otherwise the date view
			// shows price divided by digits in lot format, and the status view shows the raw price
			// in parentheses.
			if ("610".equals(application.selectedTier.errorCode))
			{
				((DetailViewHolder) holder).getDateView().setText("-");
				((DetailViewHolder) holder).getStatusView().setText("-");
			}
         else
         {
            ((DetailViewHolder) holder).getDateView()
               .setText(NumberUtils.formatLot(application.selectedTier.price /
                                         application.selectedTier.quote.digits));
            ((DetailViewHolder) holder).getStatusView()
               .setText("(" + application.selectedTier.price + ")");
         }
			
			((DetailViewHolder) holder).getFooterView().setText 
				(application.selectedTier.retryCount == 0? R.string.lb_deal : R.string.lb_order);
			
         ((DetailViewHolder) holder).getTimeView().setText(
                 NumberUtils.formatPrice(application.selectedTier.amount, 
                 application.selectedTier.quote.decimalPlaces, application.selectedTier.quote.decimalPlaces));

         ((DetailViewHolder) holder).getAmountView().setText ("B".equals(application.selectedTier.side)? R.string.lb_buy : R.string.lb_sell);

         // Only "B" is shown as buy in green; any other side, including null, is shown as sell in
         // red.
         if ("B".equals(application.selectedTier.side))
            ((DetailViewHolder) holder).getAmountView().setTextColor(Color.GREEN);
         else
            ((DetailViewHolder) holder).getAmountView().setTextColor(Color.RED);
         
         ((DetailViewHolder) holder).getNoteView()
            .setText (NumberUtils.timeFormat.format(application.selectedTier.expireTime));
         ((DetailViewHolder) holder).getSubtitleView()
            .setText (LocalizedStrings.getMessage (resources, String.valueOf (application.selectedTier.messageCode)));
    	 ((DetailViewHolder) holder).getHeaderView().setText (
    			 String.valueOf (ServerMessage.getDisplayMessage 
    	            (application.selectedTier, resources, application)));
      }
   }
}
