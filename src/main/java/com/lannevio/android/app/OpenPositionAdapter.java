/*
 * List adapter for open positions that builds each row from a PositionItem and the application's
 * order map. getView picks the row layout from AppConfig.debugMode and forLiquidation. It then
 * fills the contract, date, lots, prices and floating P/L. Outside liquidation mode it also adds
 * take-profit and stop-loss badges that open the pending-order list through message 80.
 * checkedStates maps position id to a checked flag: rows add an entry on first draw, and selectAll
 * overwrites the entries for listed positions. The check icon shows only while selectionMode is
 * true.
 */
package com.lannevio.android.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.format.ColorUtils;
import app.format.NumberUtils;
import app.format.TouchClickListener;
import com.lannevio.android.app.AppConfig;
import app.handlers.LocaleUtils;
import app.handlers.MultiClickListener;
import app.handlers.PositionItem;
import app.model.BaseItem;
import app.model.Position;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

// Adapter dùng cho hiển thị danh sách các vị thế đang mở.
// Nó cũng hỗ trợ chế độ chọn nhiều item.
public final class OpenPositionAdapter extends BaseAdapter {
    // Layout dùng để tự vẽ từng dòng vị thế.
    public LayoutInflater inflater;

    /**
     * Used for resources and preferences, and cast to BaseActivity when a badge is clicked.
     */
    public Context context;

    /**
     * The order map decides whether each badge shows; a badge click writes the product group and
     * selectedIndex here.
     */
    public final MobileTraderApplication app;

    /**
     * Starts empty, so getCount is 0 until a list is set.
     */
    public List<PositionItem> positions = Collections.emptyList();

    /**
     * Keyed by position id rather than row index, so a checked flag stays with its position when
     * rows move.
     */
    public HashMap<Integer, Boolean> checkedStates = new HashMap();

    /**
     * Never changed inside this adapter; when true, rows that have an img_checked view show the
     * checked or unchecked icon.
     */
    public boolean selectionMode = false;

    /** Number of the liquidate-all request the rows were built for (set by TaskRunner 1). */
    public int selectedGroup = 0;

    /**
     * Scaled to 40x40 pixels when the drawable is a bitmap; any other drawable type is used at its
     * own size.
     */
    public final Drawable checkedIcon;

    public final Drawable uncheckedIcon;

    /**
     * Set as the touch listener of the llPosition area on each newly inflated row.
     */
    public final TouchClickListener touchListener;

    /**
     * Selects the liquidation layout in debug mode, skips the badge wiring and switches the
     * open-price label to the longer form.
     */
    public final boolean forLiquidation;

    public final Consumer<PositionItem> onSelect;

    public OpenPositionAdapter(Context context, List<PositionItem> item, Consumer<PositionItem> onSelect, TouchClickListener c, Boolean forLiquidation) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.app = ((MobileTraderApplication) context.getApplicationContext());

        this.onSelect = onSelect;

        // Only a BitmapDrawable exposes a bitmap to rescale; a vector drawable, for example, takes
        // the else branch and stays unscaled.
        Drawable raw = context.getDrawable(R.drawable.icon_checkedbox);
        if ((raw instanceof BitmapDrawable)) {
            BitmapDrawable checked = (BitmapDrawable) raw;
            Bitmap scaled = Bitmap.createScaledBitmap(checked.getBitmap(), 40, 40, true);
            this.checkedIcon = new BitmapDrawable(context.getResources(), scaled);
        } else {
            this.checkedIcon = raw;
        }
        Drawable raw2 = context.getDrawable(R.drawable.icon_checkbox);
        if ((raw2 instanceof BitmapDrawable)) {
            BitmapDrawable unchecked = (BitmapDrawable) raw2;
            Bitmap scaled = Bitmap.createScaledBitmap(unchecked.getBitmap(), 40, 40, true);
            this.uncheckedIcon = new BitmapDrawable(context.getResources(), scaled);
        } else {
            this.uncheckedIcon = raw2;
        }
        this.touchListener = c;
        this.forLiquidation = forLiquidation;
        // Both icons are built once here, so getView reuses them for every row.
        setPositions(item);
    }

    // Cập nhật danh sách vị thế hiển thị.
    public final void setPositions(List<PositionItem> items) {
        try {
            // Keeps the caller's list object itself and does not call notifyDataSetChanged, so the
            // caller must trigger the redraw.
            this.positions = items;
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public final int getCount() {
        return positions.size();
    }

    public final Object getItem(int position) {
        return positions.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are position ids, the same keys used in checkedStates.
        return positions.get(position).position.id;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    // Alternate between 2 types of row layout.
    public final int getItemViewType(int position) {
        // Even rows are type 0 and odd rows are type 1, so a recycled view always keeps the
        // odd/even background it got when it was inflated. For example, row 3 is type 1 and reuses
        // a list_row_even view.
        return position % 2;
    }

    @Override
    public final int getViewTypeCount() {
        // Must equal the number of distinct values that getItemViewType returns, which is 2.
        return 2;
    }

    // Vẽ giao diện cho từng dòng vị thế, bao gồm icon buy/sell và các nút hành động.
    // Đây là nơi hiển thị loại lệnh buy/sell, lot, giá lúc mở, giá hiện tại và P/L.
    @SuppressLint("ResourceAsColor")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // The parent must be a ListView, because it is passed to the click listener.
            ListView container = (ListView) parent;

            // Debug mode uses the liquidation or the "new" layout depending on forLiquidation;
            // otherwise the plain layout is used. The background and listeners are attached only
            // here, so recycled rows keep them.
            if (AppConfig.debugMode) {
                if (this.forLiquidation) {
                    v = inflater.inflate(R.layout.list_item_open_position_for_liquidation, null);
                } else {
                    v = inflater.inflate(R.layout.list_item_open_position_new, null);
                }
            } else
                v = inflater.inflate(R.layout.list_item_open_position, null);
            v.setBackgroundResource(position % 2 == 0 ? R.drawable.list_row_odd : R.drawable.list_row_even);

            // One listener, built with this adapter, serves both the whole row and its llPosition
            // area.
            MultiClickListener cl = new MultiClickListener(this, 1, container, v);
            v.setOnClickListener(cl);

            View llPosition = v.findViewById(R.id.llPosition);
            llPosition.setOnTouchListener(this.touchListener);
            llPosition.setOnClickListener(cl);
        }
        PositionItem item = null;
        try {
            item = this.positions.get(position);
        } catch (Exception exc) {}
        ImageView imgv;
        // An index past the end of the list leaves item null. A fresh plain row is then returned
        // with no data, background or listeners.
        if (item == null)
            v = inflater.inflate(R.layout.list_item_open_position, null);
        else {
            Position pos = item.position;
            double floatPL;
            // The saved locale picks the language of the contract name.
            final Locale localeForLanguage = LocaleUtils.loadLocale(PreferenceManager.getDefaultSharedPreferences(this.context));
            ((TextView) v.findViewById(R.id.lbContract)).setText(pos.quote.localizedName(localeForLanguage));
            ((TextView) v.findViewById(R.id.lbTranDate)).setText(NumberUtils.formatDate(pos.symbolText));
            StringBuilder buffer;
            // Only layouts that have the buy/sell icon get the icon and the badges.
            if (v.findViewById(R.id.img_bs_deal) != null) {
                imgv = (ImageView) v.findViewById(R.id.img_bs_deal);
                // "B" shows the buy icon; any other side value shows the sell icon.
                if ("B".equals(pos.currencyText)) {
                    imgv.setImageResource(R.drawable.ico_buy);
                } else {
                    imgv.setImageResource(R.drawable.ico_sell);
                }
                if (!this.forLiquidation) {
                    // The take-profit badge shows when some order carries this position's label
                    // with stopLoss 0. The stop-loss badge shows when some order with that label
                    // has a nonzero stopLoss. Each loop stops at its first match.
                    boolean flag = false;
                    for (BaseItem order : this.app.appState.orderMap.values()) {
                        if ((order.getPositionLabel().equals(pos.displayLabel())) && (order.stopLoss == 0)) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        v.findViewById(R.id.btn_take_profit).setVisibility(View.GONE);
                    } else {
                        v.findViewById(R.id.btn_take_profit).setVisibility(View.VISIBLE);
                    }
                    flag = false;
                    for (BaseItem order : this.app.appState.orderMap.values()) {
                        if ((order.getPositionLabel().equals(pos.displayLabel())) && (order.stopLoss != 0)) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        v.findViewById(R.id.btn_stop_loss).setVisibility(View.GONE);
                    } else {
                        v.findViewById(R.id.btn_stop_loss).setVisibility(View.VISIBLE);
                    }
                    // A badge lists the position's pending take-profit (limit) or stop-loss orders (80).
                    final int positionId = pos.id;
                    // Captures this row's id. The listener is reset on every bind, so a recycled
                    // row never opens another position's orders. The take-profit badge id gives
                    // selectedIndex 0 and stop-loss gives 1.
                    View.OnClickListener showOrders = badge -> {
                        app.setProductGroup(positionId);
                        app.selectedIndex = badge.getId() == R.id.btn_take_profit ? 0 : 1;
                        ((BaseActivity) context).postMessage(80);
                    };
                    v.findViewById(R.id.btn_take_profit).setOnClickListener(showOrders);
                    v.findViewById(R.id.btn_stop_loss).setOnClickListener(showOrders);
                }
            }
            TextView view1, view0;
            // In debug mode the lots always go to lbBuy. Otherwise a buy writes to lbBuy and a
            // sell to lbSell, and the other label is blanked.
            if (AppConfig.debugMode || "B".equals(pos.currencyText)) {
                view1 = (TextView) v.findViewById(R.id.lbBuy);
                view0 = (TextView) v.findViewById(R.id.lbSell);
            } else {
                view1 = (TextView) v.findViewById(R.id.lbSell);
                view0 = (TextView) v.findViewById(R.id.lbBuy);
            }
            view0.setText("");

            // Lots are shown in lot units. For example, lots 200000 with contract size (digits)
            // 100000 gives "2". A partial fill with 50000 processed shows as "0.5/2".
            String holdLots = NumberUtils.formatLot(pos.lots / pos.quote.digits);
            buffer = new StringBuilder();
            if (item.partial) {
                double processed = item.processedQuantity;
                double processedLots = processed / pos.quote.digits;
                String processedLotsStr = NumberUtils.formatLot(processedLots);
                buffer.append(processedLotsStr);
                buffer.append("/");
            }
            buffer.append(holdLots);
            view1.setText(buffer.toString());

            // Not every layout has these labels, hence the null checks before each one.
            if (v.findViewById(R.id.lbBuyRate) != null) {
                ((TextView) v.findViewById(R.id.lbBuyRate)).setText(NumberUtils.formatPrice(pos.price, pos.quote.decimalPlaces, pos.quote.decimalPlaces));
            }
            if (v.findViewById(NumberUtils.getViewId("lbPrice")) != null) {
                ((TextView) v.findViewById(NumberUtils.getViewId("lbPrice"))).setText(pos.comment);
            }
            if (v.findViewById(R.id.lbDealPrice) != null) {
                ((TextView) v.findViewById(R.id.lbDealPrice)).setText(NumberUtils.formatNumberText(pos.quote.decimalPlaces, pos.quote.decimalPlaces, pos.comment));
            }
            TextView lbCurPrice = (TextView) v.findViewById(R.id.lbCurPrice);
            // Index 0 of this copied pair is used for a buy on a non-inverse quote or a sell on an
            // inverse quote. Every other case, including an unknown side, uses index 1.
            double[] quoteLopPrice = pos.quote.copyBidAsk();
            if (item.showCurrentPrice) {
                StringBuilder curText = new StringBuilder();
                StringBuilder curLabel = curText;
                curLabel.append(this.context.getResources().getString(R.string.lb_current_short));
                double currentPrice = ("B".equals(pos.currencyText)) && (!pos.quote.inverse)
                        ? quoteLopPrice[0] : (("S".equals(pos.currencyText)) && (pos.quote.inverse)) ? quoteLopPrice[0] : quoteLopPrice[1];
                StringBuilder curValue = curLabel;
                curValue.append(NumberUtils.formatPrice(currentPrice, pos.quote.decimalPlaces, pos.quote.decimalPlaces));
                lbCurPrice.setText(curValue.toString());
                lbCurPrice.setVisibility(View.VISIBLE);
            } else {
                lbCurPrice.setVisibility(View.GONE);
            }
            // The price color follows the quote's direction only when the quote changed; otherwise
            // direction 0 is passed.
            if (pos.quote.changed) {
                ColorUtils.setTextColorByState(this.context.getResources(), pos.quote.bidDirection, lbCurPrice, this.context.getResources().getColorStateList(R.color.list_level_2_text));
            } else {
                ColorUtils.setTextColorByState(this.context.getResources(), 0, lbCurPrice, this.context.getResources().getColorStateList(R.color.list_level_2_text));
            }
            TextView lbFloat = (TextView) v.findViewById(R.id.lbFloat);
            if (item.partial) {
                double a = item.processedQuantity;
                // A partial fill shows its share of P/L: pl × processed / lots. For example, pl
                // 120 with lots 200000 and 50000 processed gives 30. Zero processed or
                // non-positive lots gives 0.
                double aFloatPL = (a != 0.0D) && (pos.lots > 0.0D) ? pos.pl * a / pos.lots : 0.0D;
                floatPL = aFloatPL;
            } else {
                floatPL = pos.pl;
            }
            lbFloat.setText(NumberUtils.formatAmount(floatPL));
            // An exact zero uses the normal text color; a positive value passes true to
            // setProfitColor and a negative value passes false.
            if (floatPL == 0.0D) {
                lbFloat.setTextColor(this.context.getResources().getColor(R.color.normal_text));
            } else {
                boolean blnU = floatPL >= 0.0D;
                ColorUtils.setProfitColor(this.context.getResources(), blnU, lbFloat);
            }
            // Both branches build the same open-price text, short in normal mode and "label:
            // price" in liquidation mode. They differ only in gravity, bottom when the current
            // price shows and center when it does not. Gravity is left untouched in liquidation
            // mode.
            if (AppConfig.debugMode) {
                TextView lbExePrice = (TextView) v.findViewById(R.id.lbExePrice_deal);
                if (item.showCurrentPrice) {
                    StringBuilder buf = new StringBuilder();
                    buf.append(context.getResources().getString(R.string.lb_open_short));
                    buf.append(NumberUtils.formatPrice(pos.price, pos.quote.decimalPlaces, pos.quote.decimalPlaces));
                    String str = buf.toString();
                    if (this.forLiquidation) {
                        StringBuilder buf2 = new StringBuilder();
                        buf2.append(context.getResources().getString(R.string.lb_price_open_position));
                        buf2.append(": ");
                        buf2.append(NumberUtils.formatPrice(pos.price, pos.quote.decimalPlaces, pos.quote.decimalPlaces));
                        str = buf2.toString();
                    }
                    lbExePrice.setText(str);
                    if (!this.forLiquidation) {
                        lbExePrice.setGravity(Gravity.BOTTOM);
                    }
                } else {
                    StringBuilder stringBuffer = new StringBuilder();
                    stringBuffer.append(context.getResources().getString(R.string.lb_open_short));
                    stringBuffer.append(NumberUtils.formatPrice(pos.price, pos.quote.decimalPlaces, pos.quote.decimalPlaces));
                    String str = stringBuffer.toString();
                    if (this.forLiquidation) {
                        StringBuilder stringBuffer2 = new StringBuilder();
                        stringBuffer2.append(context.getResources().getString(R.string.lb_price_open_position));
                        stringBuffer2.append(": ");
                        stringBuffer2.append(NumberUtils.formatPrice(pos.price, pos.quote.decimalPlaces, pos.quote.decimalPlaces));
                        str = stringBuffer2.toString();
                    }
                    lbExePrice.setText(str);
                    if (!this.forLiquidation) {
                        lbExePrice.setGravity(Gravity.CENTER);
                    }
                }
            }
            // The tags are set again on every bind, because a recycled view still holds the
            // previous row's id.
            v.findViewById(R.id.llPosition).setTag(pos.id);

            v.setTag(pos.id);
            // Existing entries are kept, so a checked flag survives scrolling and rebinding.
            if (!this.checkedStates.containsKey(pos.id)) {
                this.checkedStates.put(pos.id, false);
            }

            if (v.findViewById(R.id.img_checked) != null) {
                imgv = (ImageView) v.findViewById(R.id.img_checked);
                if (this.selectionMode) {
                    Drawable img = this.checkedStates.getOrDefault(pos.id, false) ? this.checkedIcon : this.uncheckedIcon;
                    imgv.setImageDrawable(img);
                }
                // 0 and 8 are View.VISIBLE and View.GONE.
                imgv.setVisibility(this.selectionMode ? 0 : 8);
            }
        }
        return v;
    }

    // Đặt tất cả các dòng về trạng thái chọn hoặc bỏ chọn cùng lúc.
    public final void selectAll(boolean select) {
        // Covers only the positions listed now; entries for positions that are no longer listed
        // keep their old flag.
        for (PositionItem item : this.positions) {
            this.checkedStates.put(item.position.id, select);
        }
        notifyDataSetChanged();
    }
}
