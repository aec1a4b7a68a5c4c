/*
 * Converts one value according to kind, as a raw Function for Optional.map and similar calls.
 * Several kinds share a result, so the branches fall into groups. Each kind casts its input to a
 * fixed type, and any other type throws ClassCastException.
 */
package app.handlers;

import com.lannevio.android.app.SettingContractActivity;

import app.format.FeeMode;
import app.format.WheelHelper;
import app.model.MarginType;
import app.model.Quote;
import app.model.TradeOrder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Function;

public final class ValueConverter implements Function {
    public final int kind;
    @Override
    public final Object apply(Object o) {
        switch (kind) {
            // Kinds 0, 5 and 8 return the order's symbol. Kind 5 supplies the key used when
            // contract settings are saved.
            case 0: {
                return ((TradeOrder) o).symbol;
            }
            // Kinds 1 and 2 give the larger of lotSize and minLot; for example, 5 and 20 give 20.
            case 1: {
                Quote q = (Quote) o;
                final int i = SettingContractActivity.DEFAULT_MODE;
                return Math.max(q.lotSize, q.minLot);
            }
            case 2: {
                Quote q2 = (Quote) o;
                final int i2 = SettingContractActivity.DEFAULT_MODE;
                return Math.max(q2.lotSize, q2.minLot);
            }
            case 3:
                return ((Integer) o).toString();
            case 4:
                return ((Integer) o).toString();
            case 5:
                final int i3 = SettingContractActivity.DEFAULT_MODE;
                return ((TradeOrder) o).symbol;
            case 6:
                return ((Integer) o).toString();
            case 7:
                return ((Integer) o).toString();
            case 8:
                return ((TradeOrder) o).symbol;
            // Returns the first MarginType whose code equals the input, or MARGIN when none does.
            case 9: {
                final int typeInt = (Integer) o;
                MarginType marginType = MarginType.MARGIN;
                for (MarginType mt : MarginType.values()) {
                    if (mt.code == typeInt) {
                        marginType = mt;
                        break;
                    }
                }
                return marginType;
            }
            // Kinds 10 and 11 parse decimal text exactly, and text that is not a number throws
            // NumberFormatException.
            case 10:
                return new BigDecimal((String) o);
            case 11:
                return new BigDecimal((String) o);
            // Kinds 12, 14 and 16 parse base-10 int text, and spaces or a decimal point throw
            // NumberFormatException.
            case 12: {
                return Integer.parseInt((String) o);
            }
            // Kinds 13 and 15 are true only for positive values, so zero and negatives give false.
            case 13: {
                return (Integer) o > 0;
            }
            case 14: {
                return Integer.parseInt((String) o);
            }
            case 15: {
                int i4 = (Integer) o;
                return i4 > 0;
            }
            case 16: {
                return Integer.parseInt((String) o);
            }
            case 17: {
                String str = (String) o;
                return str.replace("<br>", "\n");
            }
            // Kinds 18 and 19 parse the text, then return the FeeMode with that code, or FIXED
            // when no code matches.
            case 18: {
                final int f = Integer.parseInt((String) o);
                FeeMode feeMode = FeeMode.FIXED;
                for (FeeMode fee : FeeMode.values()) {
                    if (f == fee.code) {
                        feeMode = fee;
                        break;
                    }
                }
                return feeMode;
            }
            case 19: {
                final int fi = Integer.parseInt((String) o);
                FeeMode feeMode = FeeMode.FIXED;
                for (FeeMode fee : FeeMode.values()) {
                    if (fi == fee.code) {
                        feeMode = fee;
                        break;
                    }
                }
                return feeMode;
            }
            // String.split drops trailing empty pieces, so "a,b," gives [a, b]. Arrays.asList
            // returns a fixed-size list that rejects add and remove.
            case 20: {
                String str2 = (String) o;
                return Arrays.asList(str2.split(","));
            }
            // Kind 21 and any unlisted kind return the Integer widened to a Double, so 3 gives
            // 3.0.
            case 21: {
                final int idxi = (Integer) o;
                ArrayList<String> items = WheelHelper.numberItems;
                return (double) idxi;
            } default: {
                final int idxi = (Integer) o;
                ArrayList<String> items = WheelHelper.numberItems;
                final double is = idxi;
                return is;
            }
        }
    }

    public ValueConverter(int kind) {
        this.kind = kind;
    }
}
