/*
 * Builds the screen for creating or editing a price alert. onCreateContent reads the selected
 * order from app state, and a non-null order means editing. It then fills the contract, bid/ask,
 * type, price and good-till controls and wires OK and Cancel. setListeners connects each button to
 * its picker. Picking a contract replaces app.defaultAccount, and picking a type sets alertType;
 * both then reset the price button through updatePriceDisplay. refreshPrice, updatePriceDisplay
 * and setListeners use the views, pickers and selection that onCreateContent assigns, so it must
 * run before them.
 */
package com.lannevio.android.app;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.format.NumberUtils;
import app.format.WheelHelper;
import app.handlers.ActivityConstantReader;
import app.handlers.ClickActionListener2;
import app.handlers.PriceAlertSubmitListener;
import app.model.Quote;
import app.data.OrderRecord;
import app.data.PriceOptions;

import java.math.BigDecimal;
import java.util.ArrayList;

public class NewPriceAlertActivity extends BaseActivity {
    /**
     * Contracts in the order given to contractPicker. The confirm handler indexes this list with
     * the picker's selected row, so the two must stay in step.
     */
    public ArrayList<Quote> contracts;
    public Button contractButton;
    public TextView priceText;
    /**
     * Holds 0, 1, 4 or 5 when set from the type picker, whose rows 2 and 3 map to 4 and 5.
     * Otherwise it holds the edited order's value or 0.
     */
    public int alertType;
    public static final int DEFAULT_ALERT_TYPE = 0;
    public Button typeButton;
    public Button priceButton;
    public Button goodTilButton;

    /**
     * Immutable record of the symbol last handled by refreshPrice; a new instance replaces it
     * whenever the symbol changes.
     */
    public final class SymbolHolder {
        public final String symbol;

        public SymbolHolder(String symbol) {
            this.symbol = symbol;
        }
    }

    /**
     * Null until onCreateContent sets it, so refreshPrice must not run before then.
     */
    public SymbolHolder selection;
    { refreshTask = new ActivityConstantReader(0); }
    public ListPicker typePicker;
    public RatePopup pricePicker;
    public ListPicker goodTilPicker;
    public ContractPicker contractPicker;

    @Override
    public final boolean hasTitleBar() {
        return true;
    }

    @Override
    public final void refreshPrice() {
        // Compares the default contract's name with the remembered symbol. Only a change records
        // the new symbol and reruns refreshTask.
        Quote ex = app.defaultAccount;
        if (!ex.name.equals(selection.symbol)) {
            String symbol = ex.name;
            PriceOptions symbolOptions = app.appState.contractSettings.getOrDefault(symbol, NumberUtils.defaultContractSettings);
            selection = new SymbolHolder(symbol);
            refreshTask.run();
        }

        Quote contract = app.defaultAccount;
        // copyBidAsk gives the bid at index 0 and the ask at index 1. Both are formatted with the
        // contract's decimal count as minimum and maximum, then joined with a slash.
        double bid = contract.copyBidAsk()[0];
        int decimalPlaces = contract.decimalPlaces;
        String bidString = NumberUtils.formatPrice(bid, decimalPlaces, decimalPlaces);
        double ask = contract.copyBidAsk()[1];
        decimalPlaces = contract.decimalPlaces;
        String askString = NumberUtils.formatPrice(ask, decimalPlaces, decimalPlaces);
        this.priceText.setText(String.format("%s/%s", bidString, askString));
    }

    @Override
    public final void onCreateContent() {
        OrderRecord order = app.appState.selectedOrder();
        // A selected order in app state means an existing alert is being edited; null means a new
        // alert.
        boolean isEditing = order != null;
        this.alertType = isEditing ? Integer.valueOf(order.alertType) : DEFAULT_ALERT_TYPE;

        // alert types 4 and 5 are listed in the third and fourth picker rows
        int pricePickerAlertType = this.alertType == 4 || this.alertType == 5 ? this.alertType - 2 : this.alertType;

        Drawable drawable;
        BitmapDrawable bd;
        drawable = this.getDrawable(R.drawable.icon_checkedbox);
        if (drawable instanceof BitmapDrawable) {
            Bitmap b = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), 23, 23, true);
            bd = new BitmapDrawable(this.getResources(), b);
        }
        drawable = this.getDrawable(R.drawable.icon_checkbox);
        if (drawable instanceof BitmapDrawable) {
            Bitmap b = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), 23, 23, true);
            bd = new BitmapDrawable(this.getResources(), b);
        }

        // The layout must be set before the findViewById calls below, or those lookups return
        // null.
        setContentView(R.layout.v_add_pricealert);

        String symbol = app.defaultAccount.name;
        PriceOptions symbolOptions = app.appState.contractSettings.getOrDefault(symbol, NumberUtils.defaultContractSettings);
        selection = new SymbolHolder(symbol);
        View rlTop = findViewById(R.id.rlTop);
        final Handler handler = new Handler(getMainLooper());
        app.appState.getContracts();
        TextView title = (TextView) findViewById(R.id.tvTitlePriceAlert);
        if (isEditing) {
            // Only an edit changes the title; a new alert keeps the layout's own title.
            title.setText(context.getString(R.string.lb_pricealert_edit_title));
        }

        Quote contract = app.defaultAccount;
        BigDecimal price = BigDecimal.valueOf(contract.effectivePrice());
        new LotPicker(getApplicationContext(), rlTop, price);

        new ContractEditor(getApplicationContext(), rlTop);

        contract = app.defaultAccount;
        contractButton = (Button) findViewById(R.id.btnContract);
        contracts = app.appState.getContracts();
        contractPicker = new ContractPicker(getApplicationContext(), findViewById(R.id.rlTop), contracts);
        contractButton.setText(contract.localizedName(getLocale()));
        // An edited alert keeps its contract, so the button is disabled and dimmed to half
        // opacity.
        if (isEditing) {
            contractButton.setEnabled(false);
            contractButton.setAlpha(0.5f);
        }

        // priceText is assigned here and later rewritten by refreshPrice and updatePriceDisplay.
        TextView tv = priceText = (TextView) findViewById(R.id.txtPrice);
        double bid = contract.copyBidAsk()[0];
        int decimalPlaces = contract.decimalPlaces;
        String bidString = NumberUtils.formatPrice(bid, decimalPlaces, decimalPlaces);
        double ask = contract.copyBidAsk()[1];
        decimalPlaces = contract.decimalPlaces;
        String askString = NumberUtils.formatPrice(ask, decimalPlaces, decimalPlaces);
        tv.setText(String.format("%s/%s", bidString, askString));

        typeButton = (Button) findViewById(R.id.btnType);
        // Picker rows 0 to 3 hold alert types 0, 1, 4 and 5, which matches the
        // pricePickerAlertType mapping above.
        ArrayList<String> options = new ArrayList<>();
        options.add(getResources().getString(R.string.lb_pricealert_type0));
        options.add(getResources().getString(R.string.lb_pricealert_type1));
        options.add(getResources().getString(R.string.lb_pricealert_type4));
        options.add(getResources().getString(R.string.lb_pricealert_type5));
        typePicker = new ListPicker(getApplicationContext(), findViewById(R.id.rlTop), options);

        // pricePickerAlertType is used as the row index, so it must be 0 to 3 or get throws.
        typeButton.setText(options.get(pricePickerAlertType));

        priceButton = (Button) findViewById(R.id.btnPrice);
        // initial price: bid for types 0 and 1, ask otherwise
        double price0 = 0;
        // pipFactor is one unit of the last decimal place, for example 0.00001 for five decimals.
        // price0 starts at 0, so the offset term is zero and price0 ends equal to priceRef. For
        // example, row 2 with an ask of 1.23470 gives 1.23470.
        double pipFactor = 1 / Math.pow(10, contract.decimalPlaces);
        boolean isSellPrice = pricePickerAlertType == 0 || pricePickerAlertType == 1;
        double priceRef = isSellPrice ? contract.copyBidAsk()[0] : contract.copyBidAsk()[1];
        // Rows 0 and 2 add the offset; rows 1 and 3 subtract it.
        boolean sign = pricePickerAlertType == 0 || pricePickerAlertType == 2;
        price0 = sign ? priceRef + pipFactor * price0 : priceRef - pipFactor * price0;
        priceButton.setText(NumberUtils.formatPrice(price0, contract.decimalPlaces, contract.decimalPlaces));
        if (isEditing) {
            // When editing, the stored alert price replaces the computed default.
            double price1 = order.price;
            priceButton.setText(NumberUtils.formatPrice(price1, contract.decimalPlaces, contract.decimalPlaces));
        }

        // Its wheels stay empty until the price button's handler fills them from the current price
        // text.
        pricePicker = new RatePopup(getApplicationContext(), findViewById(R.id.rlTop));

        goodTilButton = (Button) findViewById(R.id.btnGoodtil);
        options = new ArrayList<>();
        options.add(getResources().getString(R.string.lb_pricealert_add_goodtil0));
        options.add(getResources().getString(R.string.lb_pricealert_add_goodtil1));
        options.add(getResources().getString(R.string.lb_pricealert_add_goodtil2));
        goodTilPicker = new ListPicker(getApplicationContext(), findViewById(R.id.rlTop), options);

        goodTilButton.setText(options.get(0));
        if (isEditing) {
            // order.goodTil is the row index into the three good-till options, so it must be 0, 1
            // or 2. The picker is preset to the same row.
            int index = Integer.valueOf(order.goodTil);
            goodTilButton.setText(options.get(index));
            goodTilPicker.setValue(options.get(index));
        }

        Button okButton = (Button) findViewById(R.id.btnOK);
        Button cancelButton = (Button) findViewById(R.id.btnCancel);
        // The submit listener receives the contract as it stands at this point, together with the
        // order and the editing flag.
        okButton.setOnClickListener(new PriceAlertSubmitListener(this, contract, order, isEditing));
        cancelButton.setOnClickListener(new ClickActionListener2(this, 6));

        // Runs refreshTask once, after every control exists.
        refreshTask.run();
    }

    /**
     * Redraws bid/ask for app.defaultAccount and resets the price button to the reference price
     * for the current alertType. This discards any price picked earlier. It is called after
     * contract and type changes.
     */
    public static void updatePriceDisplay(NewPriceAlertActivity view) {
        Quote contract = view.app.defaultAccount;
        double bid = contract.copyBidAsk()[0];
        int decimalPlaces = contract.decimalPlaces;
        String bidString = NumberUtils.formatPrice(bid, decimalPlaces, decimalPlaces);
        double ask = contract.copyBidAsk()[1];
        decimalPlaces = contract.decimalPlaces;
        String askString = NumberUtils.formatPrice(ask, decimalPlaces, decimalPlaces);
        view.priceText.setText(String.format("%s/%s", bidString, askString));

        // Repeats the default-price rule from onCreateContent: rows 0 and 1 show the bid, and rows
        // 2 and 3 show the ask.
        int pricePickerAlertType = view.alertType == 4 || view.alertType == 5 ? view.alertType - 2 : view.alertType;

        double price = 0;
        double pipFactor = 1 / Math.pow(10, contract.decimalPlaces);
        boolean isSellPrice = pricePickerAlertType == 0 || pricePickerAlertType == 1;
        double priceRef = isSellPrice ? contract.copyBidAsk()[0] : contract.copyBidAsk()[1];
        boolean sign = pricePickerAlertType == 0 || pricePickerAlertType == 2;
        price = sign ? priceRef + pipFactor * price : priceRef - pipFactor * price;
        view.priceButton.setText(NumberUtils.formatPrice(price, contract.decimalPlaces, contract.decimalPlaces));
    }

    @Override
    public final boolean isTabBarVisible() {
        return false;
    }

    @Override
    public final boolean hasOptionsMenu() {
        return true;
    }

    @Override
    public final boolean hasSearchMenu() {
        return true;
    }

    @Override
    public final boolean hasHomeButton() {
        return true;
    }

    @Override
    public final boolean hasBackNavigation() {
        return true;
    }

    @Override
    public final boolean keepsScreenOn() {
        return true;
    }

    /**
     * Ignores every message; this screen's prices change only through refreshPrice and
     * updatePriceDisplay.
     */
    @Override
    public final void handleMessage(Message msg) {
    }

    @Override
    public final void setListeners() {
        // Presets the picker to the button's current label before showing it.
        contractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                String value = contractButton.getText().toString();
                contractPicker.setValue(value);
                contractPicker.show();
            }
        });

        contractPicker.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                contractPicker.hide();
                String contractLocalizedName = contractPicker.getValue();
                // Replaces the shared default contract with the picked one; the picker's row index
                // must match the order of contracts.
                app.defaultAccount = contracts.get(contractPicker.getSelectedIndex());
                contractButton.setText(contractLocalizedName);
                // refreshPrice records the new symbol and reruns refreshTask. updatePriceDisplay
                // then resets the price button to the new contract's reference price.
                refreshPrice();

                updatePriceDisplay(NewPriceAlertActivity.this);
            }
        });
        contractPicker.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                contractPicker.hide();
            }
        });

        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                RatePopup picker = pricePicker;
                String value = priceButton.getText().toString();
                String text = priceButton.getText().toString();
                // Clears the old columns and the list, then rebuilds them from the button's
                // current price text.
                for (ArrayList<String> column : picker.wheelValues) {
                    column.clear();
                }
                picker.wheelValues.clear();
                // one wheel per price part, listing values around the current one
                String[] parts = WheelHelper.splitDecimal(3, text);
                ArrayList<ArrayList<String>> columns = new ArrayList<>();
                for (int i = 0; i < parts.length; i++) {
                    String part = parts[i];
                    ArrayList<String> column = new ArrayList<>();
                    // A one-character part after the first becomes a wheel of the digits 0 to 9.
                    if (part.length() == 1 && i != 0) {
                        for (int digit = 0; digit < 10; digit++) {
                            column.add(String.valueOf(digit));
                        }
                    } else if (part.length() == 2 && part.contains(".")) {
                        for (int digit = 0; digit < 10; digit++) {
                            column.add("." + digit);
                        }
                    } else if (part.contains(".")) {
                        double partValue = Double.valueOf(part);
                        int dotIndex = part.indexOf(".");
                        int decimals = part.length() - dotIndex - 1;
                        double step = Math.pow(10.0, -decimals);
                        for (int n = 1000; n > 0; n--) {
                            double lower = partValue - n * step;
                            if (Double.compare(NumberUtils.round(decimals, decimals, lower), 0.0) >= 0) {
                                column.add(NumberUtils.formatPrice(lower, decimals, decimals));
                            }
                        }
                        column.add(NumberUtils.formatPrice(partValue, decimals, decimals));
                        for (int n = 1; n <= 1000; n++) {
                            column.add(NumberUtils.formatPrice(n * step + partValue, decimals, decimals));
                        }
                    } else {
                        // Whole-number parts run from max(0, value - 1000) to value + 1000. For
                        // "45" that is 0 to 1045, or 1046 entries. A price such as "1.5" leaves the
                        // first part empty, which counts as 0.
                        int partValue = part.isEmpty() ? 0 : Integer.valueOf(part);
                        for (int n = 1000; n > 0; n--) {
                            int lower = partValue - n;
                            if (lower >= 0) {
                                column.add(String.valueOf(lower));
                            }
                        }
                        column.add(String.valueOf(partValue));
                        for (int n = 1; n <= 1000; n++) {
                            column.add(String.valueOf(partValue + n));
                        }
                    }
                    columns.add(column);
                }
                // The new columns replace the list that the commit handler reads from.
                picker.wheelValues = columns;
                WheelHelper.setupWheels(picker.context, picker.wheels, columns, value);
                pricePicker.show();
            }
        });
        pricePicker.commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Joins the selections of wheels 0, 1 and 2 in order, so rebuilding the price
                // needs at least three columns and three wheels.
                priceButton.setText(pricePicker.wheelValues.get(0).get(pricePicker.wheels[0].getCurrentItem())
                        + pricePicker.wheelValues.get(1).get(pricePicker.wheels[1].getCurrentItem())
                        + pricePicker.wheelValues.get(2).get(pricePicker.wheels[2].getCurrentItem()));
                pricePicker.dismiss();
            }
        });
        pricePicker.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                pricePicker.dismiss();
            }
        });

        typeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                typePicker.setValue(typeButton.getText().toString());
                typePicker.show();
            }
        });
        typePicker.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                typeButton.setText(typePicker.getValue());
                // The row index becomes alertType, with rows 2 and 3 mapped to types 4 and 5.
                alertType = typePicker.wheel.getCurrentItem();
                if (alertType == 2 || alertType == 3) alertType += 2;

                typePicker.hide();
                // Resets the price button to the reference price for the new type.
                updatePriceDisplay(NewPriceAlertActivity.this);
            }
        });
        typePicker.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                typePicker.hide();
            }
        });

        goodTilButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                goodTilPicker.setValue(goodTilButton.getText().toString());
                goodTilPicker.show();
            }
        });
        goodTilPicker.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Only the button label records the choice, and it presets the picker when it is
                // reopened.
                goodTilButton.setText(goodTilPicker.getValue());
                goodTilPicker.hide();
            }
        });
        goodTilPicker.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                goodTilPicker.hide();
            }
        });
    }

    /**
     * The request code and the result code share the same value.
     */
    @Override
    public final int getRequestCode() {
        return 89;
    }

    @Override
    public final int getResultCode() {
        return 89;
    }
}
