/*
 * Computes price levels from a Quote for a side ("B" or "S") and an option index, and fills
 * WheelView number pickers. updateViews and updateWheel scale pip offsets by 10^-decimalPlaces and
 * pick a sign and a "<" or ">" marker from side, option and inverse. They add the result either to
 * a button's price text or to a quote price. splitDecimal cuts a price string into pieces, and
 * setupWheels selects those pieces on wheels whose item lists come from the caller, such as the
 * static digitRanges or presetRanges built at class load.
 */
package app.format;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.chart.ViewHolder;
import app.handlers.ValueConverter;
import app.model.Quote;
import app.data.PriceOptions;
import app.wheel.ArrayWheelAdapter;
import com.lannevio.android.app.WheelDigits;
import com.lannevio.android.app.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class WheelHelper
{

    /**
     * Strings "0" to "999", filled once in the static block.
     */
    public static final ArrayList<String> numberItems;
    /**
     * Two digit lists, 0-6 and 0-9, one per wheel.
     */
    public static final ArrayList<ArrayList<String>> digitRanges;
    /**
     * Three lists taken from WheelDigits: five leading, ten middle and ten trailing values.
     */
    public static ArrayList<ArrayList<String>> presetRanges;

    /**
     * Writes the primary price and the direction marker into the holder's views and returns
     * feeAdjust, the price moved by the option or askOffset distance. mHeader is the primary
     * display, mItems the marker, mUsers the button that may get the returned value, and
     * mTimestamp an optional button whose text is the base price.
     */
    public static String updateViews(boolean setSecondButton, Quote quote, String side, int optionIndex, ViewHolder views, Resources resources, PriceOptions options)
    {
        View primaryDisplay = (View)views.mHeader;
        View rightDisplay = (View)views.mItems;
        View primaryButton = (View)views.mUsers;
        View secondaryButton = (View)views.mTimestamp;
        double bidOffset = quote.bidOffset;
        double askOffset = quote.askOffset;
        // Example: decimalPlaces 5 and bidOffset 20 give 10^-5 × 19 = 0.00019. A non-positive
        // offset gives 0.
        double lotSize = (bidOffset > 0.0D? Math.abs(Math.pow(10D, -quote.decimalPlaces) * (bidOffset - 1.0)) : 0.0D);
        double minLot = (askOffset > 0.0D? Math.abs(Math.pow(10D, -quote.decimalPlaces) * (askOffset - 1.0)) : 0.0D);
        // The selected option may replace the quote's offsets
        Optional option = (optionIndex == 0? options.limitPips : options.stopPips);
        // Option index 0 reads limitPips, any other index reads stopPips. An empty Optional falls
        // back to bidOffset or askOffset, scaled without the minus-one step, e.g. 20 gives 0.0002
        // at five decimals.
        double basePrice = (Double)option.map(new ValueConverter(21)).orElse(bidOffset);
        double altPrice = (basePrice > 0.0D? Math.abs(Math.pow(10D, -quote.decimalPlaces) * basePrice) : 0.0D);
        double baseFee = (Double)option.map(new ValueConverter(22)).orElse(askOffset);
        double altFee = (baseFee > 0.0D? Math.abs(Math.pow(10D, -quote.decimalPlaces) * baseFee) : 0.0D);
        String direction;
        // For a non-inverse quote, buy with option 0 or sell with option 1 negates all four
        // distances and shows "<". An inverse quote negates exactly the other cases.
        if(quote.inverse? (!"B".equals(side) || optionIndex != 0) && (!"S".equals(side) || optionIndex != 1)
                : "B".equals(side) && optionIndex == 0 || "S".equals(side) && optionIndex == 1)
        {
            altPrice = (-1D * altPrice);
            altFee = (-1D * altFee);
            lotSize = (-1D * lotSize);
            minLot = (-1D * minLot);
            direction = "<";
        } else
        {
            direction = ">";
        }
        String valuePrimary;
        String feeAdjust;
        if(secondaryButton != null)
        {
            // With a base button, its text must parse as a number. The spread (second copyBidAsk
            // element minus the first) is added for one side and subtracted for the other.
            double priceAdjust = (quote.copyBidAsk()[1] - quote.copyBidAsk()[0]);
            if(((quote.inverse) && ("S".equals(side))) || (!(quote.inverse)) && ("B".equals(side)))
            {
                valuePrimary = (NumberUtils.formatPrice(Double.valueOf(((Button)secondaryButton).getText().toString()) + minLot + priceAdjust, quote.decimalPlaces, quote.decimalPlaces));
                feeAdjust = (NumberUtils.formatPrice(Double.valueOf(((Button)secondaryButton).getText().toString()) + altFee + priceAdjust, quote.decimalPlaces, quote.decimalPlaces));
            } else
            {
                valuePrimary = (NumberUtils.formatPrice(Double.valueOf(((Button)secondaryButton).getText().toString()) + lotSize - priceAdjust, quote.decimalPlaces, quote.decimalPlaces));
                feeAdjust = (NumberUtils.formatPrice(Double.valueOf(((Button)secondaryButton).getText().toString()) + altPrice - priceAdjust, quote.decimalPlaces, quote.decimalPlaces));
            }
        } else
        if(((quote.inverse) && ("S".equals(side))) || (!(quote.inverse)) && ("B".equals(side)))
        {
            // Without a base button, this side starts from the second copyBidAsk element and the
            // other side from the first.
            valuePrimary = (NumberUtils.formatPrice(quote.copyBidAsk()[1] + minLot, quote.decimalPlaces, quote.decimalPlaces));
            feeAdjust = (NumberUtils.formatPrice(quote.copyBidAsk()[1] + altFee, quote.decimalPlaces, quote.decimalPlaces));
        } else
        {
            valuePrimary = (NumberUtils.formatPrice(quote.copyBidAsk()[0] + lotSize, quote.decimalPlaces, quote.decimalPlaces));
            feeAdjust = (NumberUtils.formatPrice(quote.copyBidAsk()[0] + altPrice, quote.decimalPlaces, quote.decimalPlaces));
        }
        if((primaryDisplay instanceof TextView))
            ((TextView)primaryDisplay).setText(valuePrimary);
        // Colour follows bidDirection only when the quote changed and no base button is set.
        if(secondaryButton == null)
            ColorUtils.setTextColorByState(resources, quote.changed? quote.bidDirection : 0, (TextView)primaryDisplay, ((TextView)primaryDisplay).getTextColors());
        if(rightDisplay != null)
        {
            if((rightDisplay instanceof TextView))
                ((TextView)rightDisplay).setText(direction);
        }
        if(setSecondButton)
        {
            if((primaryButton instanceof TextView))
                ((TextView)primaryButton).setText(feeAdjust);
            else
            if((primaryButton instanceof Button))
                ((Button)primaryButton).setText(feeAdjust);
        }

        return feeAdjust;
    }

    /**
     * Picks a depth price for the quantity in text. primaryButton gets that price moved by the low
     * distance, secondaryDisplay gets it moved by the high distance, and primaryDisplay gets the
     * marker. text must parse as a double or NumberFormatException is thrown.
     */
    public static void updateWheel(Quote quote, String side, int optionIndex, TextView secondaryDisplay, TextView primaryDisplay, Button primaryButton, Button secondaryButton, Resources resources, String text)
    {
        System.out.println(secondaryDisplay);
        double bidOffset = quote.bidOffset;
        double askOffset = quote.askOffset;
        double baseLow;
        double baseHigh;
        if(bidOffset > 0.0D)
        {
            // Low uses the full offset and high uses offset minus one: at five decimals, offset 20
            // gives 0.0002 and 0.00019.
            baseLow = (Math.abs(Math.pow(10D, -quote.decimalPlaces) * bidOffset));
            baseHigh = (Math.abs(Math.pow(10D, -quote.decimalPlaces) * (bidOffset - 1.0)));
        } else
        {
            baseHigh = 0.0D;
            baseLow = 0.0D;
        }
        double altLow;
        double altHigh;
        if(askOffset > 0.0D)
        {
            altLow = (Math.abs(Math.pow(10D, -quote.decimalPlaces) * askOffset));
            altHigh = (Math.abs(Math.pow(10D, -quote.decimalPlaces) * (askOffset - 1.0)));
        } else
        {
            altHigh = 0.0D;
            altLow = 0.0D;
        }
        String baseDir;
        if(quote.inverse? (!"B".equals(side) || optionIndex != 0) && (!"S".equals(side) || optionIndex != 1)
                : "B".equals(side) && optionIndex == 0 || "S".equals(side) && optionIndex == 1)
        {
            baseLow = (-1D * baseLow);
            baseHigh = (-1D * baseHigh);
            altLow = (-1D * altLow);
            altHigh = (-1D * altHigh);
            baseDir = "<";
        } else
        {
            baseDir = ">";
        }
        double priceChange;
        if(((quote.inverse) && ("S".equals(side))) || (!(quote.inverse)) && ("B".equals(side)))
        {
            double volumes[] = quote.depthVolumes;
            // Used when the quantity exceeds the total depth volume: the largest askLabel entry.
            String wheelLabel = NumberUtils.formatNumberText(quote.decimalPlaces, quote.decimalPlaces, maxValue(quote.askLabel));
            double cumulative = 0.0;
            // Take the first depth level whose cumulative volume covers the quantity
            for(int k = 0; k < volumes.length; k++)
            {
                cumulative += volumes[k];
                // Example: volumes 1, 2, 5 and quantity 2.5 give cumulative totals 1 then 3, so
                // label index 1 is used.
                if(Double.parseDouble(text) <= cumulative)
                {
                    wheelLabel = NumberUtils.formatNumberText(quote.decimalPlaces, quote.decimalPlaces, quote.askLabel[k]);
                    break;
                }
            }
            // Adds askAdjustAmount pips, scaled by 10^-decimalPlaces, to the chosen label and
            // rounds to decimalPlaces.
            priceChange = (NumberUtils.round(quote.decimalPlaces, quote.decimalPlaces, Math.pow(10D, -quote.decimalPlaces) * (quote.askAdjustAmount + 0.0) + Double.parseDouble(wheelLabel)));
        } else
        {
            double volumes[] = quote.depthVolumes;
            // For this side the fallback is the smallest positive bidLabel entry, and
            // bidAdjustAmount is applied.
            String wheelLabel = NumberUtils.formatNumberText(quote.decimalPlaces, quote.decimalPlaces, minPositiveValue(quote.bidLabel));
            double cumulative = 0.0;
            for(int l = 0; l < volumes.length; l++)
            {
                cumulative += volumes[l];
                if(Double.parseDouble(text) <= cumulative)
                {
                    wheelLabel = NumberUtils.formatNumberText(quote.decimalPlaces, quote.decimalPlaces, quote.bidLabel[l]);
                    break;
                }
            }
            priceChange = (NumberUtils.round(quote.decimalPlaces, quote.decimalPlaces, Math.pow(10D, -quote.decimalPlaces) * (quote.bidAdjustAmount + 0.0) + Double.parseDouble(wheelLabel)));
        }
        String rateValue = String.valueOf(priceChange);
        String currentVal;
        double nextVal;
        // A base button replaces the depth price with its own numeric text, adjusted by the spread
        // as in updateViews.
        if(secondaryButton != null)
        {
            double interval1 = (quote.copyBidAsk()[1] - quote.copyBidAsk()[0]);
            if(((quote.inverse) && ("S".equals(side))) || (!(quote.inverse)) && ("B".equals(side)))
            {
                currentVal = (NumberUtils.formatPrice(Double.valueOf(secondaryButton.getText().toString()) + altHigh + interval1, quote.decimalPlaces, quote.decimalPlaces));
                nextVal = Double.valueOf(secondaryButton.getText().toString()) + altLow + interval1;
            } else
            {
                currentVal = (NumberUtils.formatPrice(Double.valueOf(secondaryButton.getText().toString()) + baseHigh - interval1, quote.decimalPlaces, quote.decimalPlaces));
                nextVal = Double.valueOf(secondaryButton.getText().toString()) + baseLow - interval1;
            }
        } else
        {
            if(((quote.inverse) && ("S".equals(side))) || (!(quote.inverse)) && ("B".equals(side)))
            {
                currentVal = (NumberUtils.formatPrice(Double.parseDouble(rateValue) + altHigh, quote.decimalPlaces, quote.decimalPlaces));
                nextVal = Double.parseDouble(rateValue) + altLow;
            } else
            {
                currentVal = (NumberUtils.formatPrice(Double.parseDouble(rateValue) + baseHigh, quote.decimalPlaces, quote.decimalPlaces));
                nextVal = Double.parseDouble(rateValue) + baseLow;
            }
        }
        if(primaryButton != null)
            primaryButton.setText(NumberUtils.formatPrice(nextVal, quote.decimalPlaces, quote.decimalPlaces));

        if((secondaryDisplay instanceof TextView))
        {
            secondaryDisplay.setText(currentVal);
        }
        if(secondaryButton == null)
            ColorUtils.setTextColorByState(resources, quote.changed? quote.bidDirection : 0, secondaryDisplay, secondaryDisplay.getTextColors());
        if(primaryDisplay != null)
        {
            primaryDisplay.setText(baseDir);
        }
    }

    /**
     * Splits a number string from the right into parts pieces. Each of the last parts-1 pieces is
     * one digit, keeping a decimal point that comes just before it, and the first piece is the
     * rest. Example: "1.23456" with 3 parts gives "1.234", "5", "6"; "1.5" with 2 parts gives "1",
     * ".5"; a trailing point is skipped, so "12." gives "1", "2".
     */
    public static String[] splitDecimal(int parts, String decimal)
    {
        int len = decimal.length();
        String rv[] = new String[parts];
        int dp = len - 1;
        for(int i = 0;i < (parts - 1);i++)
            {
                char c = decimal.charAt(dp);
                StringBuilder sb = new StringBuilder();
                if(dp != 0)
                {
                    if('.' == c)
                    {
                        dp--; c = decimal.charAt(dp);
                    }
                    char c2 = decimal.charAt(dp - 1);
                    if('.' == c2)
                    {
                        dp--; c2 = decimal.charAt(dp); sb.append(c2);
                            sb.append(c);
                    } else
                        sb.append(c);
                } else
                    sb.append(c);
                rv[parts - 1 - i] = sb.toString();
                dp--;
            }
        // dp now points at the last char not taken by a piece. Adding one turns it into the
        // exclusive end of the prefix.
        dp++;
        CharSequence chars = decimal.subSequence(0, dp);
        rv[0] = (String)chars;
        return rv;
    }

    /**
     * Loads the labels as wheel items, shows five at a time and selects startPos.
     */
    public static void setupWheel(Context context, WheelView wheel, List ohlcLabel, int startPos)
    {
        wheel.setViewAdapter(new ArrayWheelAdapter(context, (String[])ohlcLabel.toArray(new String[ohlcLabel.size()])));
        wheel.setVisibleItems(5);
        wheel.setCurrentItem(startPos);
    }

    /**
     * Returns the largest value as String.valueOf(double), e.g. "1.2345". The first element must
     * parse; a later element that fails to parse ends the scan with the maximum so far. An empty
     * array throws ArrayIndexOutOfBoundsException.
     */
    public static String maxValue(String array[])
    {
        double maxVal = Double.parseDouble(array[0]);
        for(int i = 1; i < array.length; i++)
        {
            try {
                if(Double.parseDouble(array[i]) > maxVal)
                    maxVal = Double.parseDouble(array[i]);
                else;
            }
            catch(Exception e) {return String.valueOf(maxVal);}
        }

        return String.valueOf(maxVal);
    }

    /**
     * Returns the smallest positive value, replacing a non-positive start with the first positive
     * element. Example: "0", "1.3", "1.2" gives "1.2". If no element is positive, the first is
     * returned.
     */
    public static String minPositiveValue(String array[])
    {
        double minVal = Double.parseDouble(array[0]);
        for(int i = 1; i < array.length; i++)
        {
            try
            {
                if((minVal <= 0 || Double.parseDouble(array[i]) < minVal) && Double.parseDouble(array[i]) > 0)
                    minVal = Double.parseDouble(array[i]);
                else;
            } catch(Exception e) {return String.valueOf(minVal);}
        }

        return String.valueOf(minVal);
    }

    /**
     * Passes a null base button, so prices come from depth and the colour is applied. bidsString
     * is used as the side.
     */
    public static void updateWheelNoButton(Quote quote, String bidsString, int optionIndex, TextView secondaryDisplay, TextView primaryDisplay, Button priceDisplay, Resources resources, String currentPrice)
    {
        updateWheel(quote, bidsString, optionIndex, secondaryDisplay, primaryDisplay, priceDisplay, null, resources, currentPrice);

    }

    /**
     * interals must hold a list at index k for each wheel k. A wheel that already has an adapter
     * gets its items replaced instead of a new adapter.
     */
    public static void setupWheels(Context context, WheelView wheels[], ArrayList interals, String initVal)
    {
        for(int k = 0;k < wheels.length;k++)
        {
            if(wheels[k].getViewAdapter() == null)
                wheels[k].setViewAdapter(new ArrayWheelAdapter(context, (String[])(Object[])(String[])((ArrayList)interals.get(k)).toArray(new String[((ArrayList)interals.get(k)).size()])));
            else
                    ((ArrayWheelAdapter)wheels[k].getViewAdapter()).setItems((String[])((ArrayList)interals.get(k)).toArray(new String[((ArrayList)interals.get(k)).size()]));
        }

        // Pieces match wheels left to right. A piece that is not in its list gives indexOf -1.
        String splitVal[] = splitDecimal(wheels.length, initVal);
        for(int i = 0;i < wheels.length;i++)
        {
            ArrayList al = (ArrayList)interals.get(i);
            wheels[i].setCurrentItem(al.indexOf(splitVal[i]));
        }
    }

    /**
     * presetRanges needs WheelDigits.leading to have at least five entries, and middle and
     * trailing at least ten each.
     */
    static
    {
        numberItems = new ArrayList<>();
        for(int i = 0;i < 1000;i++)
            numberItems.add(String.valueOf(i));
        ArrayList<ArrayList<String>> ranges = new ArrayList<>();
        ArrayList<String> one = new ArrayList<>();
        String oneA[] = {"0", "1", "2", "3", "4", "5", "6"};
        for(int i = 0;i < 7;i++)
            one.add(oneA[i]);
        ranges.add(one);
        ArrayList<String> two = new ArrayList<>();
        String twoA[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        for(int i = 0;i < 10;i++)
            two.add(twoA[i]);
        ranges.add(two);
        digitRanges = ranges;
        ArrayList<ArrayList<String>> nums = new ArrayList<>();
        ArrayList<String> first = new ArrayList<>();
        String firstA[] = WheelDigits.leading;
        for(int i = 0;i < 5;i++)
            first.add(firstA[i]);
        nums.add(first);
        ArrayList<String> second = new ArrayList<>();
        String secondA[] = WheelDigits.middle;
        for(int i = 0;i < 10;i++)
            second.add(secondA[i]);
        nums.add(second);
        ArrayList<String> third = new ArrayList<>();
        String thirdA[] = WheelDigits.trailing;
        for(int i = 0;i < 10;i++)
            third.add(thirdA[i]);
        nums.add(third);
        WheelHelper.presetRanges = nums;
    }

}
