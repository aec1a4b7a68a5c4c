/*
 * Holds one open position and works out its floating profit from the linked quote's adjusted bid
 * and ask. updateProfit takes the difference between the opening price and the side that would
 * close the trade. When the profit currency differs from the quote currency, it converts that
 * difference with fillConversionRate. It then applies the order's multiplier and the
 * application-wide scale and stores the result in pl. fillConversionRate reads the shared quote
 * map in AppState, so it depends on that map holding current quotes.
 */
package app.model;

import com.lannevio.android.app.MobileTraderApplication;

import java.util.HashMap;

import app.format.NumberUtils;
import app.state.AppState;

public final class Position {
    public TradeOrder order;
    public Quote quote = null;
    public String label = null;
    public String note = null;
    public String account = null;
    public String symbolText = null;
    public String currencyText = null;
    public double lots = 0.0D;
    public int id;
    public double price = 0.0D;
    /**
     * -1 means unset; for non-inverse quotes updateProfit then falls back to price as the opening
     * price.
     */
    public double limitPrice = -1.0D;
    public String comment = "";
    /**
     * -1 until updateProfit runs, then the profit rounded to 2 decimals.
     */
    public double pl = -1.0D;
    public double commissionAmount = 0.0D;
    public double swapAmount = 0.0D;
    public double rateValue = 0.0D;
    public double bonus = 0.0D;
    public String baseCurrency = null;
    public double margin = 0.0D;
    public double exchangeRate = 0.0D;
    public boolean isBuy = false;
    public double profitAmount = 0.0D;
    /** From the server's position list (TradeResponseHandler): interest rate, funds in/out, hedged and long margin, contract name. */
    public double interestRate = 0.0D;
    public double fundsInOut = 0.0D;
    public double hedgeMargin = 0.0D;
    public double longMargin = 0.0D;
    public String symbolName = null;

    public Position() {
        this(0);
    }

    public Position(int id) {
        this.id = id;
        new Integer(id);
    }

    // Fills result with: [0] non-zero when the rate has to be divided by, [1] mid rate, [2] bid, [3] ask.
    public static void fillConversionRate(String from, String to, double[] result) {
        // These defaults stay when no quote links the two currencies, giving a rate of 1 that is
        // multiplied.
        result[0] = 0.0D;
        result[1] = 1.0D;
        result[2] = 1.0D;
        result[3] = 1.0D;
        java.util.Map<String, Quote> quotes = AppState.INSTANCE.quoteMap;
        for (String key : quotes.keySet()) {
            Quote quote = quotes.get(key);
            // A from/to quote matches directly and asks for division only if it is inverse; a
            // to/from quote matches the other way and asks for division only if it is not. The
            // first match in the map's iteration order wins.
            if (from.equals(quote.baseCcy) && to.equals(quote.quoteCcy)) {
                if (!quote.inverse) {
                    result[0] = 0.0D;
                } else {
                    result[0] = 1.0D;
                }

                // For example bid 1.1000 and ask 1.1002 give mid 1.1001, rounded to the quote's
                // decimalPlaces.
                double mid = (quote.bidAsk[0] + quote.bidAsk[1]) / 2.0D;
                result[1] = NumberUtils.round(quote.decimalPlaces, quote.decimalPlaces, mid);
                result[2] = quote.bidAsk[0];
                result[3] = quote.bidAsk[1];
                return;
            }

            if (!to.equals(quote.baseCcy) || !from.equals(quote.quoteCcy)) {
                continue;
            }

            if (!quote.inverse) {
                result[0] = 1.0D;
            } else {
                result[0] = 0.0D;
            }

            double mid = (quote.bidAsk[0] + quote.bidAsk[1]) / 2.0D;
            result[1] = NumberUtils.round(quote.decimalPlaces, quote.decimalPlaces, mid);
            result[2] = quote.bidAsk[0];
            result[3] = quote.bidAsk[1];
            break;
        }
    }

    public final void updateProfit() {
        boolean buy = this.isBuy;
        double[] prices = this.quote.copyBidAsk();
        Quote quote = this.quote;
        double rate = quote.marginRate;
        double multiplier = this.order.multiplier;
        String currency;
        // Any multiplier other than 1 reports profit in USD; otherwise baseCurrency is the target
        // and must be set.
        if (multiplier != 1.0D) {
            currency = "USD";
        } else {
            currency = this.baseCurrency;
        }

        boolean divide;
        if (!currency.equals(quote.quoteCcy)) {
            double[] conversion = new double[4];
            fillConversionRate(this.quote.quoteCcy, currency, conversion);
            // conversion[0] is a 0/1 flag, so comparing against 0.01 tells the two apart; when no
            // conversion is needed, the quote's marginRate serves as the rate.
            if (Math.abs(conversion[0]) < 0.01D) {
                divide = false;
            } else {
                divide = true;
            }

            rate = conversion[1];
        } else {
            divide = false;
        }

        double difference;
        // Inverse quotes compare reciprocal prices and use price, not limitPrice: a sell as
        // 1/price − 1/bid, a buy as 1/ask − 1/price.
        if (this.quote.inverse) {
            if (!buy) {
                difference = 1.0D / this.price - 1.0D / prices[0];
            } else {
                difference = 1.0D / prices[1] - 1.0D / this.price;
            }
        } else if (!buy) {
            double openPrice = this.limitPrice;
            if (openPrice == -1.0D) {
                openPrice = this.price;
            }

            difference = openPrice - prices[1];
        } else {
            double openPrice = this.limitPrice;
            if (openPrice == -1.0D) {
                openPrice = this.price;
            }

            difference = prices[0] - openPrice;
        }

        double profit;
        if (divide) {
            // Example: difference 0.0050, 10000 lots and rate 1 give 50; dividing by a rate of 2
            // would give 25.
            profit = difference * this.lots * 1.0D / rate;
        } else {
            profit = difference * this.lots * rate;
        }

        // Mode "D" divides by the scale and any other mode multiplies: 50 with multiplier 1 and
        // scale 100 gives 0.5 in mode "D" and 5000 otherwise.
        boolean divideByScale = MobileTraderApplication.mode.equals("D");
        double scaled = profit * multiplier;
        double scale = MobileTraderApplication.scale;
        this.pl = NumberUtils.round(2, 2, divideByScale ? scaled / scale : scaled * scale);
    }

    /**
     * Falls back to the id as text when no label is set.
     */
    public final String displayLabel() {
        String text = this.label;
        if (text == null) {
            text = String.valueOf(this.id);
        }

        return text;
    }
}
