/*
 * Shows one pending order, application.selectedProduct, in an OrderDialogWindow and handles its
 * edit and cancel buttons. bindListeners adds two handlers on top of the base ones: edit sends
 * request 20 with the order id, and cancel sends request 19 after an optional yes/no confirmation.
 * Both dismiss the window. updateDisplay copies the order and its quote into the window's text
 * views, and it dismisses the window when no order is selected. The cancel path stores the id in
 * orderNo when clicked and reads it back when sending, so a confirmation answered later still uses
 * that id.
 */
package app.order;

import app.format.ColorUtils;
import app.format.LocalizedStrings;
import app.format.ArcFourState;
import app.format.NumberUtils;
import app.handlers.PositionListener;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevio.android.SUI.R;
import com.lannevio.android.app.AppConfig;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.OrderDialogWindow;
import com.lannevio.android.app.RunningOrderListActivity;

import java.text.ParseException;

/**
 * This class is responsible for displaying a single pending order detail in dialog. 
 */

public final class OrderDetailDialog extends BaseDetailPresenter
{
   /**
    * This is the same object handed to the base class, kept typed as PositionListener. It is cast
    * to OrderDialogWindow wherever views or dismiss are needed, so it must be an OrderDialogWindow
    * at run time.
    */
   public PositionListener dialog;
   /**
    * Used for toasts, the confirmation dialog, shared preferences and resources; the constructor
    * takes a RunningOrderListActivity here.
    */
   public Context context;
   
   /**
    * Market price text from the latest updateDisplay; null until the first call.
    */
   public String price = null;
   /**
    * Array from quote.copyBidAsk on the latest updateDisplay. Index 1 is shown for a buy on a
    * normal quote or a sell on an inverse one, and index 0 otherwise.
    */
   public double[] prices = null;
   
   /**
    * Order id captured when cancel is clicked and sent as "orderno" by sendRequest, possibly after
    * the confirmation dialog closes.
    */
   public int orderNo;

   public OrderDetailDialog (PositionListener dialog, Resources resources, 
            MobileTraderApplication application, 
            Messenger messenger, Messenger replyMessenger, 
            RunningOrderListActivity context)
   {
      super (dialog, resources, application, messenger, replyMessenger);
      this.dialog = dialog;
      this.context = context;
   }
   
   @Override
   public final void bindListeners()
   {
      super.bindListeners();
      Button btnEdit = (Button) ((OrderDialogWindow) dialog).views.findView(R.id.btnEdit);
      btnEdit.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public final void onClick(View v)
         {
            // Request code 20 carries the selected order id under "ref"; the window is dismissed
            // right after sending, without waiting for a reply.
            Bundle bundle = new Bundle();
            bundle.putInt("ref", application.selectedProduct.id);
            ArcFourState.sendRequest (messenger, replyMessenger, 20, bundle);
            ((OrderDialogWindow) dialog).dismiss();
         }
      });
      
      Button btnCancel = (Button) ((OrderDialogWindow) dialog).views.findView(R.id.btnCancel);
      btnCancel.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public final void onClick(View v)
         {
            // When the application is not running, only the localized message for key "307" is
            // shown and no request is sent.
            if (!application.isRunning())
            {
               Toast.makeText(context, LocalizedStrings.getMessage(resources, "307"), Toast.LENGTH_LONG).show();
               return;
            }
            
            // Captured before the confirmation dialog opens, so sendRequest uses the order
            // selected at click time even if selectedProduct changes while the dialog is up.
            orderNo = application.selectedProduct.id;
            
            // The preference defaults to true, so users who never set it are asked to confirm;
            // when it is false the request goes out at once.
            if (PreferenceManager.getDefaultSharedPreferences(context)
               .getBoolean("POP_UP_TRADE_CONFIRM_MSG", true))
            {
               AlertDialog ad = new AlertDialog.Builder(context, AppConfig.dialogTheme).create();
       
               ad.setMessage(resources.getText(R.string.are_you_sure));
               // Only the yes button sends. The no button uses NoOpDialogListener, so the dialog
               // just closes.
               ad.setButton(AlertDialog.BUTTON1, resources.getText(R.string.yes), 
                        new DialogInterface.OnClickListener()
               {
                  @Override
                  public final void onClick(DialogInterface dialog, int which)
                  {
                     sendRequest();
                  }
               });

               ad.setButton(AlertDialog.BUTTON2, resources.getText(R.string.no), 
                        new NoOpDialogListener());
               ad.show();
            }
            else
            {
               sendRequest();
            }
         }

         // Shared by both cancel paths: it sends request 19 with "orderno", dismisses the order
         // window and shows a toast. The toast only confirms that the request was sent, not that
         // the server accepted it.
         public final void sendRequest()
         {
            Bundle bundle = new Bundle();
            bundle.putInt("orderno", orderNo);
            
            ArcFourState.sendRequest (messenger, replyMessenger, 19, bundle);
            ((OrderDialogWindow) dialog).dismiss();
            
            Toast.makeText(context, resources.getString(R.string.msg_request_sent),
                     Toast.LENGTH_LONG ).show();
         }
       });
   }
   
   @SuppressLint("ResourceAsColor")
   public final void updateDisplay()
   {
      // When no order is selected, the else branch dismisses the window instead of leaving stale
      // values on screen.
      if (application.selectedProduct != null)
      {
         ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvRef))
            .setText(String.valueOf(application.selectedProduct.id));
         ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvLot)).setText(NumberUtils.formatLot(application.selectedProduct.amount /
                  application.selectedProduct.quote.digits));
         ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvContract))
            .setText(application.selectedProduct.quote.localizedName(application.locale));
         
         // tvAmount is optional in the layout and is only filled when present. It shows the raw
         // amount in brackets, beside tvLot's amount divided by quote.digits.
         if ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvAmount) != null)
            ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvAmount)).setText("("+application.selectedProduct.amount+")");
         
         ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvBuySell))
           .setText("B".equals(application.selectedProduct.side)? R.string.lb_buy : R.string.lb_sell);
         
         // Only "B" counts as buy; any other side, null included, shows the sell label in red.
         if ("B".equals(application.selectedProduct.side))
            ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvBuySell)).setTextColor(Color.GREEN);
         else
            ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvBuySell)).setTextColor(Color.RED);

         // market price
         prices = application.selectedProduct.quote.copyBidAsk();
         price = "";
         // A buy on a normal quote or a sell on an inverse quote shows index 1. Every other
         // combination, including a side that is neither "B" nor "S", shows index 0.
         if ((("B".equals(application.selectedProduct.side) && !application.selectedProduct.quote.inverse) ||
              ("S".equals(application.selectedProduct.side) && application.selectedProduct.quote.inverse)))
         {
            price = NumberUtils.formatPrice(prices[1], application.selectedProduct.quote.decimalPlaces, application.selectedProduct.quote.decimalPlaces);
         }
         else
         {
            price = NumberUtils.formatPrice(prices[0], application.selectedProduct.quote.decimalPlaces, application.selectedProduct.quote.decimalPlaces);
         }

         ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvMPrice)).setText(price);
         
         // The contract view's colours are passed to setTextColorByState as the default colours
         // for tvMPrice.
         ColorStateList defaultTextColor = ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvContract)).getTextColors();

         // When the quote has changed, its bidDirection drives the price colour; otherwise
         // direction 0 is passed. The rows after this pick the limit label only when stopLoss is
         // 0, and show the OCO label only for an ocoRef above 0, with "---" otherwise.
         if (application.selectedProduct.quote.changed) {
             ColorUtils.setTextColorByState(context.getResources(), application.selectedProduct.quote.bidDirection,  (TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvMPrice), defaultTextColor);
         } else {
             ColorUtils.setTextColorByState(context.getResources(), 0, (TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvMPrice), defaultTextColor);
         }
         
         ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvLimitStop))
            .setText((application.selectedProduct.stopLoss == 0? R.string.tb_limit : R.string.tb_stop));
         ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvOCO))
            .setText(application.selectedProduct.ocoRef > 0 ? application.selectedProduct.ocoLabel() : "---");
         
         String date = application.selectedProduct.date;
         
         // Tries the ISO format first, then the alternate format on the trimmed text. If both
         // fail, the second catch is empty, so the raw date string is shown unchanged.
         try {
            date = NumberUtils.displayDateFormat.format(NumberUtils.isoDateFormat.parse(date));
         } catch (ParseException e1) {
            try {
               date = NumberUtils.displayDateFormat.format(NumberUtils.altDateFormat.parse(date.trim()));
            } catch (ParseException e2) {
            }
         } 

         ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvTradeDate)).setText(date);
         
         // Only an empty liquidationRef shows "---"; any other value, null included, goes to
         // liquidityText.
         if ("".equals(application.selectedProduct.liquidationRef))
            ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvLiquid)).setText("---");
         else
            ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvLiquid))
               .setText(application.selectedProduct.liquidityText());
         
         ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvTPrice))
            .setText(NumberUtils.formatPrice(application.selectedProduct.price, 
                     application.selectedProduct.quote.decimalPlaces, application.selectedProduct.quote.decimalPlaces));
         
         // Validity 2 shows end of day and 1 shows the cancel label; any other value shows the
         // expiry (goodTillTime) through formatDate.
         if (application.selectedProduct.goodTill == 2)
            ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvGdTill)).setText(R.string.tb_end_of_day);
         else if (application.selectedProduct.goodTill == 1)
            ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvGdTill)).setText(R.string.tb_cancel);
         else
            ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvGdTill))
               .setText(NumberUtils.formatDate(application.selectedProduct.goodTillTime));

         // tvLimit and tvStop are optional in the layout. When present, a rate of exactly 0 shows
         // "---"; any other rate is formatted with the quote's decimal places.
         if ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvLimit) != null)
         {
            if (application.selectedProduct.profitRate != 0)
                ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvLimit))
                    .setText(NumberUtils.formatPrice(application.selectedProduct.profitRate, 
                        application.selectedProduct.quote.decimalPlaces, 
                        application.selectedProduct.quote.decimalPlaces));
            else
               ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvLimit)).setText("---");
         }
         if ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvStop) != null)
         {
            if (application.selectedProduct.cutRate != 0)
                ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvStop))
                    .setText(NumberUtils.formatPrice(application.selectedProduct.cutRate, 
                        application.selectedProduct.quote.decimalPlaces, 
                        application.selectedProduct.quote.decimalPlaces));
            else
               ((TextView) ((OrderDialogWindow) dialog).views.findView(R.id.tvStop)).setText("---");
         }
      }
      else
         ((OrderDialogWindow) dialog).dismiss();
   }
}
