/*
 * Holds one tradable contract: its raw and adjusted bid/ask, previous prices, lot and price rules,
 * names in several languages, and the positions and items tied to it. setBidAsk stores a new raw
 * price and records the direction of each side. When either price moved, it calls
 * updateRoundedPrices to rebuild bidAsk from the raw prices plus adjustment and swap points.
 * Position reads that adjusted pair through copyBidAsk. parseRateTable rebuilds rateTable under
 * the map's own lock, and two static helpers read numbers and child nodes from XML.
 */
package app.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.format.FeeMode;
import app.format.NumberUtils;

import org.w3c.dom.Node;

public final class Quote {
    public String ticker;
    public String name;
    /**
     * -1 marks a price not yet received.
     */
    public double bid = -1.0D;
    public double ask = -1.0D;
    public double high = -1.0D;
    public double low = -1.0D;
    public double prevBid = -1.0D;
    public double prevAsk = -1.0D;
    public double bidLimit = -1.0D;
    public double askLimit = -1.0D;
    public String baseCcy;
    public String quoteCcy;
    public boolean enabled;
    public int digits;
    public int lotSize;
    public int minLot;
    public double tickSize;
    public double pointValue;
    public int decimalPlaces;
    public double marginRate;
    /**
     * setBidAsk sets each to 1 when that side fell and to 2 otherwise, including no change; 0 only
     * before the first call.
     */
    public int bidDirection = 0;
    public int askDirection = 0;
    /**
     * True when the last setBidAsk call moved either price.
     */
    public boolean changed = false;
    /**
     * [0] is the adjusted bid and [1] the adjusted ask, both rounded to decimalPlaces; they stay 0
     * until a price change triggers updateRoundedPrices.
     */
    public double[] bidAsk = new double[2];
    public double bidAdjustAmount = 0.0D;
    public double askAdjustAmount = 0.0D;
    public double bidSwap = 0.0D;
    public double askSwap = 0.0D;
    public int bidIndex = -1;
    public int askIndex = -1;
    public double bidBase = 0.0D;
    public double askBase = 0.0D;
    public double[] bidDepthLots = new double[1];
    public double[] askDepthLots = new double[1];
    public String[] bidLabel = new String[1];
    public String[] askLabel = new String[1];
    public double[] bidDepthPrices = new double[1];
    public double[] askDepthPrices = new double[1];
    public HashMap<Integer, Position> buyOrders = new HashMap(100);
    public HashMap<Integer, Position> sellOrders = new HashMap(100);
    public ArrayList<Position> buyList = new ArrayList();
    public ArrayList<Position> sellList = new ArrayList();
    public HashMap<Integer, BaseItem> itemsById = new HashMap(100);
    public ArrayList<BaseItem> items = new ArrayList(100);
    /**
     * parseRateTable clears and refills this map while synchronized on it; readers that lock the
     * same map never see it half filled.
     */
    public HashMap<String, Double[]> rateTable = new HashMap();
    public String defaultText = "0";
    /** The most lots per order (effectivePrice): the server's overridePrice (maxlot, maxtl, ada), else defaultPrice. */
    public double defaultPrice = 1.0E9D;
    public double overridePrice = 1.0E9D;
    public String nameEn;
    public String nameZhCn;
    public String nameZhTw;
    public String nameJa;
    public boolean inverse;
    public FeeMode mode = FeeMode.FIXED;
    /** Lot rules of the contract: the smallest lot and the lot step (0 when the server gave none). */
    public double minAmount = 0.0D;
    public double amountStep = 0.0D;
    /** Default limit/stop distances in points for the order wheels, and the depth levels' volumes. */
    public double bidOffset = 0.0D;
    public double askOffset = 0.0D;
    public double[] depthVolumes = new double[0];
    /** The server's tag for the contract, and "1" when its market depth may be shown. */
    public String tag;
    public String enableDepth;
    /** The user's state for the contract, carried over when the server replaces the quote (MarketUpdateHandler). */
    public int savedState = 0;
    public int savedIndex = -1;
    public String savedSetting;

    public Quote() {
    }

    /**
     * Rounding mode 4 is half-up, so "1.235" at scale 2 gives 1.24; a null node or text that is
     * not a number yields null.
     */
    public static BigDecimal parseDecimal(Node node, int scale) {
        if (node == null) {
            return null;
        } else {
            try {
                String text = node.getTextContent();
                return (new BigDecimal(text)).setScale(scale, 4);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Searches only direct children and returns the first whose name matches, or null; node itself
     * must not be null.
     */
    public static Node findChild(Node node, String childName) {
        for (int i = 0; i < node.getChildNodes().getLength(); ++i) {
            if (childName.equals(node.getChildNodes().item(i).getNodeName())) {
                return node.getChildNodes().item(i);
            }
        }

        return null;
    }

    public final double[] copyBidAsk() {
        // Returns a copy so callers can change it without touching the quote's prices.
        return (double[]) this.bidAsk.clone();
    }

    /**
     * Locales must match exactly: Locale.JAPANESE has no country, so ja_JP gets the English name;
     * a missing or empty translation falls back to name.
     */
    public final String localizedName(Locale locale) {
        String localized;
        if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            localized = this.nameZhCn;
        } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
            localized = this.nameZhTw;
        } else if (locale.equals(Locale.JAPANESE)) {
            localized = this.nameJa;
        } else {
            localized = this.nameEn;
        }

        return localized != null && localized.length() != 0 ? localized : this.name;
    }

    public final double effectivePrice() {
        // -1 means no override and selects defaultPrice.
        return this.overridePrice == -1.0D ? this.defaultPrice : this.overridePrice;
    }

    public final void setBidAsk(double bid, double ask) {
        double oldBid = this.bid;
        boolean unchanged;
        // Example: a bid move from 1.1000 to 1.0990 sets bidDirection 1 and recomputes bidAsk; the
        // same bid and ask again leave bidAsk as it was and clear changed.
        if (oldBid == bid && this.ask == ask) {
            unchanged = true;
        } else {
            unchanged = false;
        }

        this.bidDirection = 0;
        if (oldBid > bid) {
            this.bidDirection = 1;
        } else {
            this.bidDirection = 2;
        }

        this.askDirection = 0;
        if (this.ask > ask) {
            this.askDirection = 1;
        } else {
            this.askDirection = 2;
        }

        // bidAsk is rebuilt only here, so a change to the adjustments alone needs a direct call to
        // updateRoundedPrices.
        if (!unchanged) {
            this.bid = bid;
            this.ask = ask;
            this.updateRoundedPrices();
        }

        this.changed = !unchanged;
    }

    public final void setPreviousQuotes(double prevBid, double prevAsk, double bidLimit, double askLimit) {
        double oldPrevBid = this.prevBid;
        double oldPrevAsk = this.prevAsk;
        boolean unchanged = true;
        if (oldPrevBid == prevBid && oldPrevAsk == prevAsk) {
            unchanged = true;
        } else {
            unchanged = false;
        }

        // Previous prices change only when one differs, while the limits are always overwritten.
        if (!unchanged) {
            this.prevBid = prevBid;
            this.prevAsk = prevAsk;
        }

        this.bidLimit = bidLimit;
        this.askLimit = askLimit;
    }

    // Entries are separated by '|', each entry being "key,first,second".
    public final void parseRateTable(String text) {
        // Empty text leaves the old table in place; for example "A,1.5,2|B,0.5,0.7" yields keys A
        // and B with pairs [1.5, 2.0] and [0.5, 0.7].
        if (text.length() > 0) {
            String[] entries = text.split("\\|");
            if (entries != null && entries.length != 0) {
                HashMap<String, Double[]> table = this.rateTable;
                synchronized (table) {
                    this.rateTable.clear();

                    for (int i = 0; i < entries.length; ++i) {
                        text = entries[i];
                        String[] parts = text.split("\\,");
                        if (parts != null && parts.length != 0) {
                            this.rateTable.put(parts[0], 
                		    new Double[] { Double.parseDouble(parts[1]), Double.parseDouble(parts[2]) }
		            );
                        }
                    }
                }
            }
        }
    }

    // Adjustments are given in points and scaled by the number of decimal places.
    public final void updateRoundedPrices()
    {
        // Example: decimalPlaces 4, bid 1.1000, adjustment 2 and swap 1 add 3 × 0.0001, giving
        // 1.1003.
        double bidOffset = bidAdjustAmount + 0.0D + bidSwap;
        double roundedBid = Math.pow(10D, -decimalPlaces) * bidOffset + bid;
        roundedBid = NumberUtils.round(decimalPlaces, decimalPlaces, roundedBid);
        double askOffset = 0.0D + askAdjustAmount + askSwap;
        double roundedAsk = Math.pow(10D, -decimalPlaces) * askOffset + ask;
        roundedAsk = NumberUtils.round(decimalPlaces, decimalPlaces, roundedAsk);
        bidAsk[0] = roundedBid;
        bidAsk[1] = roundedAsk;
    }

    @Override
    public final String toString() {
        return name + " bid: " + bid + "| ask: " + ask + "| bid a : " +  bidAdjustAmount + "| ask a : " +  askAdjustAmount + "| bid [] : " + bidAsk[0] + "| ask [] : " + bidAsk[1] + " | dp :" + decimalPlaces;
    }
    
    public Quote(String name, String baseCcy, String quoteCcy,
            int digits, boolean enabled, int lotSize,
            int minLot, double tickSize, double pointValue,
            int decimalPlaces, double bid, double ask, double marginRate,
            String nameEn, String nameZhTw, String nameZhCn, String nameJa,
            boolean inverse, double prevBid, double bidLimit,
            double prevAsk, double askLimit) {

        this.name = name;
        this.baseCcy = baseCcy;
        this.quoteCcy = quoteCcy;
        this.enabled = enabled;
        this.digits = digits;
        this.lotSize = lotSize;
        this.minLot = minLot;
        this.tickSize = tickSize;
        this.pointValue = pointValue;
        this.marginRate = marginRate;
        this.decimalPlaces = decimalPlaces;
        this.nameEn = nameEn;
        this.nameZhCn = nameZhCn;
        this.nameZhTw = nameZhTw;
        this.nameJa = nameJa;
        this.inverse = inverse;

        // decimalPlaces and the other fields updateRoundedPrices needs are set first; if bid and
        // ask are both -1, the price counts as unchanged and bidAsk stays at zero.
        setBidAsk(bid, ask);

        // A prevBid of -1 means no previous prices, so prevAsk and both limits are ignored as
        // well.
        if (prevBid != -1.0D) {
            setPreviousQuotes(prevBid, prevAsk, bidLimit, askLimit);
        }

        this.defaultPrice = 1.0E9D;
        this.overridePrice = 1.0E9D;
    }
}
