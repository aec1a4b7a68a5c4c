/*
 * Refreshes the contract settings screen's views from the activity's current selection each time
 * it runs. It looks up the selection's quote for the title and the fallback values. It then writes
 * the default lot, slippage, take-profit and stop-loss fields and their check icons. The saving
 * listeners replace the selection rather than these views, so the views change only when this
 * runs.
 */
package app.handlers;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.TextView;

import com.lannevio.android.SUI.R;
import com.lannevio.android.app.SettingContractActivity;

import app.model.Quote;
import app.format.NumberUtils;

public final class SettingContractViewUpdater implements Runnable {
    public final SettingContractActivity activity;
    public final TextView titleView;
    public final Button priceView;
    public final Button volumeView;
    public final Button takeProfitButton;
    public final TextView takeProfitIcon;
    /**
     * Check icons for the take-profit and stop-loss toggles: the checked one when the option is
     * set, the unchecked one otherwise.
     */
    public final Drawable checkedDrawable;
    public final Drawable uncheckedDrawable;
    public final Button stopLossButton;
    public final TextView stopLossIcon;

    public SettingContractViewUpdater(SettingContractActivity settingContractActivity, TextView titleView, Button priceView, Button volumeView, Button takeProfitButton, TextView takeProfitIcon, Drawable checkedDrawable, Drawable uncheckedDrawable, Button stopLossButton, TextView stopLossIcon) {
        this.activity = settingContractActivity;
        this.titleView = titleView;
        this.priceView = priceView;
        this.volumeView = volumeView;
        this.takeProfitButton = takeProfitButton;
        this.takeProfitIcon = takeProfitIcon;
        this.checkedDrawable = checkedDrawable;
        this.uncheckedDrawable = uncheckedDrawable;
        this.stopLossButton = stopLossButton;
        this.stopLossIcon = stopLossIcon;
    }

    @Override
    public final void run() {
        SettingContractActivity host = this.activity;
        TextView titleView = this.titleView;
        TextView priceInputView = this.priceView;
        TextView lotInputView = this.volumeView;
        Button takeProfitInput = this.takeProfitButton;
        TextView takeProfitEnableView = this.takeProfitIcon;
        Drawable checkedIcon = this.checkedDrawable;
        Drawable uncheckedIcon = this.uncheckedDrawable;
        Button stopLossInput = this.stopLossButton;
        TextView stopLossEnableView = this.stopLossIcon;
        // The quote is dereferenced below without a null check, so the selection's symbol must
        // resolve to a quote in the app state.
        Quote quote = host.app.appState.getQuote(host.selection.symbol);
        titleView.setText(new StringBuilder().append(host.getResources().getText(R.string.title_contract_setting)).append(" (").append(quote.localizedName(host.getLocale())).append(')'));
        // The default lot is formatted with the shared amount format, not as its raw BigDecimal
        // string.
        priceInputView.setText(NumberUtils.amountFormat.format(host.selection.contractInfo.defaultLot));
        lotInputView.setText(host.selection.contractInfo.slippage.toString());
        // Unset values show the larger of the quote's two lot values
        takeProfitInput.setText((CharSequence) host.selection.contractInfo.limitPips.map(new ValueConverter(3)).orElse(Integer.toString(Math.max(quote.minLot, quote.lotSize))));
        // The button is enabled only when a take profit is set, and the icon beside it shows the
        // same state.
        takeProfitInput.setEnabled(host.selection.contractInfo.limitPips.isPresent());
        takeProfitEnableView.setCompoundDrawablesWithIntrinsicBounds(host.selection.contractInfo.limitPips.isPresent() ? checkedIcon : uncheckedIcon, null, null, null);
        stopLossInput.setEnabled(host.selection.contractInfo.limitPips.isPresent());
        stopLossInput.setText((CharSequence) host.selection.contractInfo.stopPips.map(new ValueConverter(4)).orElse(Integer.toString(Math.max(quote.minLot, quote.lotSize))));
        // This call decides the stop-loss button's final enabled state, from stopPips.
        stopLossInput.setEnabled(host.selection.contractInfo.stopPips.isPresent());
        // The uncheckedIcon local is reused as the icon to show. It becomes the checked icon when
        // a stop loss is set.
        if (host.selection.contractInfo.stopPips.isPresent()) {
            uncheckedIcon = checkedIcon;
        }
        stopLossEnableView.setCompoundDrawablesWithIntrinsicBounds(uncheckedIcon, null, null, null);
    }
}
