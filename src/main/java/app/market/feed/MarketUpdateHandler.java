/*
 * Turns feed packets into market quotes. handle() drops a packet, holds it, or first drains the
 * held packets in arrival order and then processes the new one, flushing and dispatching through
 * the service. When the packets carried complete item sets, it also has the AlertManager refresh.
 * processMessage() reads the numbered items 1..noitem and passes each to applyMarketItem (new
 * market), updateMarketItem (known market) and parseDepthXml (depth ladder), while a "7|7" packet
 * carries depth for one market. The constructor starts a repeating 333 ms task and
 * updateMarketItem restarts a per-quote 333 ms task, both handed to the service's main executor;
 * the receivedSnapshot flag set by a "7|4" packet decides which packets may move prices and daily
 * highs and lows.
 */
package app.market.feed;

import app.alert.AlertManager;
import app.chart.util.ChartUtils;
import app.format.DecimalPlacesRegistry;
import app.format.MessagePacket;
import app.format.NumberUtils;
import app.handlers.TaskRunner;
import app.handlers.ValueConverter;
import app.model.Quote;

import android.util.Log;

import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.service.FxMobileTraderService;

import java.io.StringReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Optional;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class MarketUpdateHandler extends ServiceHandler {
    /**
     * Holds packets that arrived while refreshType was 3 or the AlertManager was busy. They are
     * added at the tail and polled from the head, so they are replayed in arrival order before the
     * next accepted packet.
     */
    public ConcurrentLinkedDeque pendingUpdates = new ConcurrentLinkedDeque();
    /**
     * Maps each Quote to the delayed task last scheduled for it by updateMarketItem, so a newer
     * update can cancel the older task.
     */
    public HashMap depthFutures = new HashMap();

    public MarketUpdateHandler(FxMobileTraderService service) {
        super(service);
        // First run after 333 ms, then 333 ms after each run ends; the scheduler thread only posts
        // a TaskRunner of kind 3 to the main executor, which does the work.
        service.scheduler.scheduleWithFixedDelay(() -> service.mainExecutor.execute(new TaskRunner(3, this, service)), 333L, 333L, TimeUnit.MILLISECONDS);
    }

    /**
     * Checks that every numbered item 1..noitem has the seven keys mkt, dp, cs, bid, ask, bc and
     * cc. A packet without noitem fails, while an unparseable noitem leaves count at 0 and passes;
     * for example noitem "2" needs mkt1 through cc1 and mkt2 through cc2.
     */
    public static boolean hasAllItems(MessagePacket packet) {
        if (!packet.hasEntry("noitem")) {
            return false;
        }
        String countText = packet.getEntry("noitem");
        DecimalFormat format = NumberUtils.decimalFormat;
        int count = 0;
        try {
            // noitem is parsed as a double and truncated, so "3.0" gives 3 and "2.9" gives 2.
            count = (int) Double.parseDouble(countText);
        } catch (NumberFormatException | NullPointerException e) {}
        for (int index = 1; index <= count; index++) {
            if (!packet.hasEntry("mkt" + index) || !packet.hasEntry("dp" + index) || !packet.hasEntry("cs" + index) ||
                    !packet.hasEntry("bid" + index) || !packet.hasEntry("ask" + index) ||
                    !packet.hasEntry("bc" + index) || !packet.hasEntry("cc" + index)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isStreaming() {
        return true;
    }

    @Override
    public final void handle(MessagePacket packet) {
        // A null packet is ignored before anything is held or processed.
        if (packet == null) {
            return;
        }
        String full = packet.getEntry("full");
        // Until some quote exists, only a packet with full=1 can start processing; any other
        // packet is logged and discarded here, not held in pendingUpdates.
        if (this.service.app.appState.quoteMap.size() == 0 && (full == null || !full.equals("1"))) {
            Log.d(tag, "waiting for full contract update");
        } else if (this.service.app.appState.refreshType != 3 && !AlertManager.INSTANCE.busy) {
            // complete starts from the new packet and turns true if any drained packet has full=1
            // and all items; once true it stays true for the rest of the drain.
            boolean complete = hasAllItems(packet);
            MessagePacket queued;
            // Process updates that were queued while the service was not ready
            while ((queued = (MessagePacket) this.pendingUpdates.poll()) != null) {
                String queuedFull = queued.getEntry("full");
                if (!complete && (queuedFull == null || !queuedFull.equals("1") || !hasAllItems(queued))) {
                    complete = false;
                } else {
                    complete = true;
                }
                this.processMessage(queued);
            }
            // The service queue is flushed after the held packets and again after the new one,
            // then dispatch(0, null) runs once for the whole batch.
            this.service.flushQueue();
            this.processMessage(packet);
            this.service.flushQueue();
            this.service.dispatch(0, null);
            // The alert refresh runs only when the batch carried a complete item set, so partial
            // updates leave the AlertManager untouched.
            if (complete) {
                FxMobileTraderService service = this.service;
                AlertManager manager = AlertManager.INSTANCE;
                manager.dirty = true;
                manager.refresh(service);
            }
        } else {
            // Held until a later call finds refreshType != 3 and AlertManager not busy; the
            // queue is drained only here.
            this.pendingUpdates.add(packet);
        }
    }

    /**
     * Builds a new Quote for item index from its indexed entries and registers it with
     * appState.addQuote. cs, tsmax, tsmin and dp go through Integer.parseInt with no guard, so a
     * missing or non-integer value throws NumberFormatException before the quote is added and
     * processMessage skips the item; op and opa fall back to 0 instead.
     */
    public final void applyMarketItem(MessagePacket packet, int index) {
        String market = ChartUtils.lookupKey("mkt", index, packet);
        packet.getEntry("name" + index);
        String englishName = packet.getEntry("ename" + index);
        String traditionalChineseName = ChartUtils.lookupKey("tcname", index, packet);
        String simplifiedChineseName = ChartUtils.lookupKey("scname", index, packet);
        String japaneseName = ChartUtils.lookupKey("japname", index, packet);
        String baseCurrency = ChartUtils.lookupKey("bc", index, packet);
        String counterCurrency = ChartUtils.lookupKey("cc", index, packet);
        int contractSize = Integer.parseInt(packet.getEntry("cs" + index));
        "1".equals(packet.getEntry("dq" + index));
        boolean viewable = "1".equals(packet.getEntry("view" + index));
        "1".equals(packet.getEntry("trade" + index));
        boolean bsd = "1".equals(packet.getEntry("bsd" + index));
        int opa = 0;
        int op = 0;
        try {
            op = Integer.parseInt(packet.getEntry("op" + index));
        } catch (Exception e) {}
        try {
            opa = Integer.parseInt(packet.getEntry("opa" + index));
        } catch (Exception e) {}
        Integer.parseInt(packet.getEntry("tsmax" + index));
        Integer.parseInt(packet.getEntry("tsmin" + index));
        // -1.0 is passed as the fallback for a missing entry; the price checks in processMessage
        // and updateMarketItem treat a value within 0.01 of -1 as absent.
        double bidInterest = NumberUtils.parseDouble(packet.getEntry("bint" + index), -1.0D);
        double askInterest = ChartUtils.lookupDouble("aint", index, packet, -1.0);
        int decimalPlaces = Integer.parseInt(packet.getEntry("dp" + index));
        double bid = ChartUtils.lookupDouble("bid", index, packet, -1.0);
        double ask = ChartUtils.lookupDouble("ask", index, packet, -1.0);
        double high = ChartUtils.lookupDouble("hi", index, packet, -1.0);
        double low = ChartUtils.lookupDouble("low", index, packet, -1.0);
        double bidHigh = ChartUtils.lookupDouble("hib", index, packet, -1.0);
        double bidLow = ChartUtils.lookupDouble("lowb", index, packet, -1.0);
        double askHigh = ChartUtils.lookupDouble("hiask", index, packet, -1.0);
        double askLow = ChartUtils.lookupDouble("lowask", index, packet, -1.0);
        double conversionRate = ChartUtils.lookupDouble("crate", index, packet, -1.0);
        "1".equals(packet.getEntry("cdq" + index));

        // Fall back to the plain high/low when no bid-side values are given
        double lowValue = bidLow < 0.0 ? low : bidLow;
        // Example: hib absent gives -1, so highValue takes hi, while a hib of 1.2345 is kept as it
        // is.
        double highValue = !(bidHigh < 0.0) ? bidHigh : high;

        Quote quote = new Quote(market, baseCurrency, counterCurrency, contractSize, viewable, op, opa, bidInterest, askInterest,
                decimalPlaces, bid, ask, conversionRate, englishName, traditionalChineseName, simplifiedChineseName, japaneseName,
                bsd, highValue, askHigh, lowValue, askLow);
        // Decimal places are registered per market before the optional fields and addQuote are
        // reached.
        DecimalPlacesRegistry.byMarket.put(market, decimalPlaces);
        String priceQuote = packet.getEntry("prq" + index);
        if (priceQuote != null) {
            quote.parseRateTable(priceQuote);
        }

        String tag = ChartUtils.lookupKey("tag", index, packet);
        if (tag != null) {
            quote.tag = tag;
        }

        // tag and enabledepth replace the new Quote's values only when the packet carries them.
        String enableDepth = ChartUtils.lookupKey("enabledepth", index, packet);
        if (enableDepth != null) {
            quote.enableDepth = enableDepth;
        }

        try {
            // An absent intmthd skips this step, and any exception from the conversion is
            // swallowed so the rest of the quote is still built.
            Optional.ofNullable(packet.getEntry("intmthd" + index)).map(new ValueConverter(19)).ifPresent(new ResultConsumer(quote, 1));
        } catch (Exception e) {
        }

        // Carry user state over from a previously removed quote of the same market
        if (this.service.app.appState.cachedQuotes.containsKey(market)) {
            // remove() both fetches and discards the cached quote, so its saved state is carried
            // over at most once.
            Quote cached = (Quote) this.service.app.appState.cachedQuotes.remove(market);
            quote.savedState = cached.savedState;
            quote.savedIndex = cached.savedIndex;
            quote.savedSetting = cached.savedSetting;
            double bidMarkup = cached.bidSwap;
            double askMarkup = cached.askSwap;
            quote.bidSwap = bidMarkup;
            quote.askSwap = askMarkup;
            // updateRoundedPrices runs once after the markups (bidSwap, askSwap) and once more
            // after the spreads are set.
            quote.updateRoundedPrices();
            double bidSpread = cached.bidAdjustAmount;
            double askSpread = cached.askAdjustAmount;
            quote.bidAdjustAmount = bidSpread;
            quote.askAdjustAmount = askSpread;
            quote.updateRoundedPrices();
        }

        try {
            // An absent or unparseable maxlot leaves overridePrice as the Quote constructor set
            // it.
            quote.overridePrice = Double.parseDouble(packet.getEntry("maxlot" + index));
        } catch (Exception e) {
        }

        // addQuote comes last, so an exception in any unguarded step above leaves the market
        // without a quote.
        this.service.app.appState.addQuote(quote);
    }

    /**
     * Routes a packet by its toKey(): "7|7" updates the top price, depth slots and tag of the
     * single market in mkt1, and any other key walks items 1..noitem. Exceptions inside each item
     * are caught, so one bad item does not stop the others.
     */
    public final void processMessage(MessagePacket packet) {
        String countText = packet.getEntry("noitem");
        DecimalFormat format = NumberUtils.decimalFormat;
        int count = 0;
        try {
            count = (int) Double.parseDouble(countText);
        } catch (NumberFormatException | NullPointerException e) {}
        ArrayList markets = (ArrayList) this.service.app.appState.subscribedMarkets.clone();
        // The first "7|4" packet sets receivedSnapshot, which from then on limits
        // updateMarketItem's price handling to full packets.
        boolean snapshot = "7|4".equals(packet.toKey());
        int index = 1;
        if (snapshot) {
            MobileTraderApplication application = this.service.app;
            if (!application.receivedSnapshot) {
                application.receivedSnapshot = true;
            }
        }
        // A "7|7" packet is applied only when mkt1 names an existing quote; for an unknown market
        // it changes nothing.
        if ("7|7".equals(packet.toKey())) {
            String market = packet.getEntry("mkt1");
            Quote quote = this.service.app.appState.getQuote(market);
            if (quote != null) {
                String bidText = packet.getEntry("bid1");
                if (bidText != null) {
                    double bid = NumberUtils.parseDouble(bidText, -1.0);
                    double ask = NumberUtils.parseDouble(packet.getEntry("ask1"), -1.0);
                    packet.getEntry("hi1");
                    packet.getEntry("low1");
                    packet.getEntry("hiask1");
                    packet.getEntry("lowask1");
                    // A bid or ask within 0.01 of -1 counts as missing, and then neither the price
                    // nor the depth slots change; for example bid1 "1.1050" with ask1 absent
                    // leaves the quote untouched.
                    if (!(Math.abs(bid + 1.0) < 0.01) && !(Math.abs(1.0 + ask) < 0.01)) {
                        quote.setBidAsk(bid, ask);
                        // Items 1..bidLabel.length fill depth slots 0..n-1, so bid1 and ask1
                        // serve both as the top price and as depth slot 0. Missing depth entries
                        // store 0.0.
                        for (; index <= quote.bidLabel.length; index++) {
                            double depthBid = NumberUtils.parseDouble(packet.getEntry(app.chart.ChartUtils.newBuilder("bid").append(String.valueOf(index)).toString()), 0.0);
                            double depthAsk = NumberUtils.parseDouble(packet.getEntry(app.chart.ChartUtils.newBuilder("ask").append(String.valueOf(index)).toString()), 0.0);
                            double depthBidLot = NumberUtils.parseDouble(packet.getEntry(app.chart.ChartUtils.newBuilder("bidlot").append(String.valueOf(index)).toString()), 0.0);
                            double depthAskLot = NumberUtils.parseDouble(packet.getEntry(app.chart.ChartUtils.newBuilder("asklot").append(String.valueOf(index)).toString()), 0.0);
                            String[] bidPrices = quote.bidLabel;
                            int slot = index - 1;
                            bidPrices[slot] = String.valueOf(depthBid);
                            quote.askLabel[slot] = String.valueOf(depthAsk);
                            quote.bidDepthLots[slot] = depthBidLot;
                            quote.askDepthLots[slot] = depthAskLot;
                        }
                    }
                }
                // tag1 is applied even when bid1 is absent or the prices were rejected.
                String tag = packet.getEntry("tag1");
                if (tag != null) {
                    quote.tag = tag;
                }
            }
        } else {
            for (; index <= count; index++) {
                String state = ChartUtils.lookupKey("_is", index, packet);
                String market = ChartUtils.lookupKey("mkt", index, packet);
                String view = ChartUtils.lookupKey("view", index, packet);
                String marketDepth = ChartUtils.lookupKey("mkdepth", index, packet);
                // An item with neither _is nor view for a known market is a plain update.
                // Otherwise _is must be "1" or "2" to create an unknown market's quote or update a
                // known one and then read its mkdepth XML; any other state, or an item with no _is
                // reaching the else branch, throws or falls through inside the try and is skipped.
                if (state == null && view == null && this.service.app.appState.quoteMap.containsKey(market)) {
                    try {
                        updateMarketItem(packet, index);
                    } catch (Exception e) {
                    }
                } else {
                    if (!markets.contains(market)) {
                        markets.size();
                    }
                    try {
                        if (state.equals("1") || state.equals("2") || state.equals("1")) {
                            if (!this.service.app.appState.quoteMap.containsKey(market)) {
                                applyMarketItem(packet, index);
                            } else {
                                updateMarketItem(packet, index);
                            }
                            // Depth is parsed only after the quote exists; if applyMarketItem or
                            // updateMarketItem throws, this call is skipped for the item.
                            parseDepthXml(marketDepth, market);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Reads a depth ladder of row elements into the quote's depth arrays, one slot per Depth
     * level. Each row gives lots from BidAmount and AskAmount divided by the contract size, and
     * prices from Bid and Ask parsed with the quote's decimal places. An exception stops the
     * remaining rows but keeps the slots already written.
     */
    public final void parseDepthXml(String depthXml, String market) {
        Quote quote = this.service.app.appState.getQuote(market);
        // getClass() throws NullPointerException when the market has no quote, before any parsing;
        // processMessage catches it inside its per-item try.
        quote.getClass();
        if (depthXml != null && !depthXml.isEmpty()) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // Not every parser factory supports this feature; the exception is ignored and
                    // parsing goes on with the factory defaults.
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                InputSource source = new InputSource();
                source.setCharacterStream(new StringReader(depthXml));
                NodeList rows = builder.parse(source).getElementsByTagName("row");
                // contractSize comes from quote.digits, which updateMarketItem sets from cs; a
                // value of 0 makes the divisions below throw ArithmeticException, which ends the
                // loop through the outer catch.
                BigDecimal contractSize = new BigDecimal(quote.digits);
                for (int i = 0; i < rows.getLength(); i++) {
                    String depthText = Quote.findChild(rows.item(i), "Depth").getTextContent();
                    DecimalFormat format = NumberUtils.decimalFormat;
                    int depth = -1;
                    try {
                        // A missing or unparseable Depth keeps -1, which maps to slot -2 and is
                        // skipped below.
                        depth = (int) Double.parseDouble(depthText);
                    } catch (NumberFormatException | NullPointerException e) {}
                    BigDecimal bidAmount = Quote.parseDecimal(Quote.findChild(rows.item(i), "BidAmount"), 6);
                    BigDecimal askAmount = Quote.parseDecimal(Quote.findChild(rows.item(i), "AskAmount"), 6);
                    // Amounts are converted to lots using the contract size
                    if (bidAmount != null) {
                        // divide(contractSize, 1, 4) keeps one decimal with half-up rounding: a
                        // BidAmount of 250000 over a contract size of 100000 gives 2.5 lots, and
                        // 123456 gives 1.2.
                        bidAmount = bidAmount.divide(contractSize, 1, 4);
                    }
                    if (askAmount != null) {
                        askAmount = askAmount.divide(contractSize, 1, 4);
                    }
                    double[] bidLots = quote.bidDepthLots;
                    // Depth is 1-based, so slot = depth - 1. A row outside the quote's depth
                    // slots (a missing or unparseable Depth, or a level deeper than they hold)
                    // is skipped.
                    int slot = depth - 1;
                    if (slot < 0 || slot >= quote.bidDepthLots.length)
                        continue;
                    double askLot = 0.0;
                    // Lots are written for every in-range row, and a missing amount stores 0.0.
                    bidLots[slot] = bidAmount == null ? 0.0 : bidAmount.doubleValue();
                    double[] askLots = quote.askDepthLots;
                    if (askAmount != null) {
                        askLot = askAmount.doubleValue();
                    }
                    askLots[slot] = askLot;
                    // Prices from the XML are written for depth 1 only while the top slot still
                    // lacks a bid or ask price string, and always for deeper levels; lots are
                    // written for every row.
                    if (depth == 1 && (quote.bidLabel[0] == null || quote.askLabel[0] == null) || depth > 1) {
                        BigDecimal depthBid = Quote.parseDecimal(Quote.findChild(rows.item(i), "Bid"), quote.decimalPlaces);
                        BigDecimal depthAsk = Quote.parseDecimal(Quote.findChild(rows.item(i), "Ask"), quote.decimalPlaces);
                        double[] bidValues = quote.bidDepthPrices;
                        double askValue = Double.NEGATIVE_INFINITY;
                        // A missing Bid or Ask stores negative infinity in the price array and
                        // null in the matching label slot.
                        bidValues[slot] = depthBid == null ? Double.NEGATIVE_INFINITY : depthBid.doubleValue();
                        double[] askValues = quote.askDepthPrices;
                        if (depthAsk != null) {
                            askValue = depthAsk.doubleValue();
                        }
                        askValues[slot] = askValue;
                        String[] bidPrices = quote.bidLabel;
                        String askPrice = null;
                        bidPrices[slot] = depthBid == null ? null : depthBid.toString();
                        String[] askPrices = quote.askLabel;
                        if (depthAsk != null) {
                            askPrice = depthAsk.toString();
                        }
                        askPrices[slot] = askPrice;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies a partial update for item index to an existing quote: each field changes only when
     * its entry is present, and parse failures are swallowed. Prices, highs, lows and tag change
     * only before the first snapshot or on a full packet, while prq is applied in every case.
     */
    public final void updateMarketItem(MessagePacket packet, int index) {
        String market = ChartUtils.lookupKey("mkt", index, packet);
        Quote quote = this.service.app.appState.getQuote(market);
        // A pending task for this quote is cancelled without interrupting and a new one is
        // scheduled, so updates arriving less than 333 ms apart lead to one TaskRunner of kind 4
        // about 333 ms after the last of them; a task already running is not stopped.
        ScheduledFuture previous = (ScheduledFuture) this.depthFutures.get(quote);
        if (previous != null && !previous.isDone() && !previous.isCancelled()) {
            previous.cancel(false);
        }

        ScheduledFuture next = this.service.scheduler.schedule(() -> service.mainExecutor.execute(new TaskRunner(4, this, quote)), 333L, TimeUnit.MILLISECONDS);
        this.depthFutures.put(quote, next);
        String conversionRate = packet.getEntry("crate" + index);
        if (conversionRate != null) {
            quote.marginRate = NumberUtils.parseDouble(conversionRate, -1.0);
        }

        if (ChartUtils.lookupKey("name", index, packet) != null) {
            quote.getClass();
        }

        String englishName = ChartUtils.lookupKey("ename", index, packet);
        if (englishName != null) {
            quote.nameEn = englishName;
        }

        String traditionalChineseName = ChartUtils.lookupKey("tcname", index, packet);
        if (traditionalChineseName != null) {
            quote.nameZhTw = traditionalChineseName;
        }

        String simplifiedChineseName = ChartUtils.lookupKey("scname", index, packet);
        if (simplifiedChineseName != null) {
            quote.nameZhCn = simplifiedChineseName;
        }

        String japaneseName = ChartUtils.lookupKey("japname", index, packet);
        if (japaneseName != null) {
            quote.nameJa = japaneseName;
        }

        String baseCurrency = ChartUtils.lookupKey("bc", index, packet);
        if (baseCurrency != null) {
            quote.baseCcy = baseCurrency;
        }

        String counterCurrency = ChartUtils.lookupKey("cc", index, packet);
        if (counterCurrency != null) {
            quote.quoteCcy = counterCurrency;
        }

        try {
            // cs sets digits, the contract size that parseDepthXml divides depth amounts by.
            if (packet.getEntry("cs" + index) != null) {
                quote.digits = Integer.parseInt(packet.getEntry("cs" + index));
            }
        } catch (Exception e) {
        }

        if (ChartUtils.lookupKey("dq", index, packet) != null) {
            "1".equals(packet.getEntry("dq" + index));
            quote.getClass();
        }

        if (ChartUtils.lookupKey("bsd", index, packet) != null) {
            quote.inverse = "1".equals(packet.getEntry("bsd" + index));
        }

        try {
            // op and opa share one try, so an unparseable op also leaves minLot unchanged.
            if (packet.getEntry("op" + index) != null) {
                quote.lotSize = Integer.parseInt(packet.getEntry("op" + index));
            }

            if (packet.getEntry("opa" + index) != null) {
                quote.minLot = Integer.parseInt(packet.getEntry("opa" + index));
            }
        } catch (Exception e) {
        }

        try {
            if (packet.getEntry("tsmax" + index) != null) {
                Integer.parseInt(packet.getEntry("tsmax" + index));
                quote.getClass();
            }
        } catch (Exception e) {
        }

        try {
            if (packet.getEntry("tsmin" + index) != null) {
                Integer.parseInt(packet.getEntry("tsmin" + index));
                quote.getClass();
            }
        } catch (Exception e) {
        }

        try {
            if (packet.getEntry("bint" + index) != null) {
                quote.tickSize = NumberUtils.parseDouble(packet.getEntry("bint" + index), -1.0);
            }
        } catch (Exception e) {
        }

        try {
            if (packet.getEntry("aint" + index) != null) {
                quote.pointValue = NumberUtils.parseDouble(packet.getEntry("aint" + index), -1.0);
            }
        } catch (Exception e) {
        }

        try {
            if (packet.getEntry("dp" + index) != null) {
                // dp updates both the quote and DecimalPlacesRegistry; a non-integer dp changes
                // neither.
                int places = quote.decimalPlaces = Integer.parseInt(packet.getEntry("dp" + index));
                DecimalPlacesRegistry.byMarket.put(market, places);
            }
        } catch (Exception e) {
        }

        try {
            if (packet.getEntry("cdq" + index) != null) {
                "1".equals(packet.getEntry("cdq" + index));
                quote.getClass();
            }
        } catch (Exception e) {
        }

        try {
            Optional.ofNullable(packet.getEntry("intmthd" + index)).map(new ValueConverter(18)).ifPresent(new ResultConsumer(quote, 0));
        } catch (Exception e) {
        }

        try {
            if (packet.getEntry("maxlot" + index) != null) {
                quote.overridePrice = Double.parseDouble(packet.getEntry("maxlot" + index));
            }
        } catch (Exception e) {
        }

        int full;
        // full is 1 for a "7|4" packet or one with full=1, and 0 otherwise.
        if (!"7|4".equals(packet.toKey()) && (packet.getEntry("full") == null || !packet.getEntry("full").equals("1"))) {
            full = 0;
        } else {
            full = 1;
        }
        boolean snapshot = this.service.app.receivedSnapshot;
        // Before receivedSnapshot is set every packet may move prices; after it only full ones
        // may. For example a plain update after the snapshot skips this whole block, tag included,
        // and only prq below is applied.
        if (snapshot && full != 0 || !snapshot) {
            String bidText = ChartUtils.lookupKey("bid", index, packet);
            if (bidText != null) {
                double bid = NumberUtils.parseDouble(bidText, -1.0);
                double ask = ChartUtils.lookupDouble("ask", index, packet, -1.0);
                String highText = ChartUtils.lookupKey("hi", index, packet);
                String lowText = ChartUtils.lookupKey("low", index, packet);
                String askHighText = ChartUtils.lookupKey("hiask", index, packet);
                String askLowText = ChartUtils.lookupKey("lowask", index, packet);
                // A bid or ask near -1 counts as absent and leaves prices, highs and lows
                // unchanged.
                if (!(Math.abs(bid + 1.0) < 0.01) && !(Math.abs(1.0 + ask) < 0.01)) {
                    quote.setBidAsk(bid, ask);
                    // Highs and lows are recomputed here only after the snapshot; before it they
                    // come from the raw hib, lowb, hiask and lowask block further down. The four
                    // starting values are read from prevBid, prevAsk, bidLimit and askLimit, in
                    // the order later passed to setPreviousQuotes.
                    if (this.service.app.receivedSnapshot && full != 0) {
                        double askHigh = quote.bidLimit;
                        double askLow = quote.askLimit;
                        double bidHigh = quote.prevBid;
                        double bidLow = quote.prevAsk;
                        // Given highs and lows are shifted by the spread; otherwise they follow the last price
                        if (highText != null) {
                            bidHigh = NumberUtils.parseDouble(highText, -1.0);
                            if (bidHigh > 0.0) {
                                double spread = quote.bidAdjustAmount + 0.0;
                                // Example: dp 3, bidAdjustAmount 2 and hi 145.120 give 145.120 + 2
                                // × 0.001 = 145.122 before rounding to 3 places. A high that
                                // parses to 0 or less, such as the -1 fallback, is passed on
                                // unshifted.
                                double adjusted = Math.pow(10.0, -quote.decimalPlaces) * spread + bidHigh;
                                int places = quote.decimalPlaces;
                                bidHigh = NumberUtils.round(places, places, adjusted);
                            }
                        } else {
                            // Without a given high, the stored high only rises to bidAsk[0]
                            // and never falls.
                            double last = quote.bidAsk[0];
                            if (last > bidHigh) {
                                bidHigh = last;
                            }
                        }
                        double newBidLow;
                        if (lowText != null) {
                            newBidLow = NumberUtils.parseDouble(lowText, -1.0);
                            if (newBidLow > 0.0) {
                                double spread = quote.bidAdjustAmount + 0.0;
                                double adjusted = Math.pow(10.0, -quote.decimalPlaces) * spread + newBidLow;
                                int places = quote.decimalPlaces;
                                newBidLow = NumberUtils.round(places, places, adjusted);
                            }
                        } else {
                            // Without a given low, the stored low only falls to bidAsk[0] and
                            // never rises.
                            newBidLow = quote.bidAsk[0];
                            if (!(newBidLow < quote.prevAsk)) {
                                newBidLow = bidLow;
                            }
                        }
                        double newAskHigh;
                        if (askHighText != null) {
                            newAskHigh = NumberUtils.parseDouble(askHighText, -1.0);
                            if (newAskHigh > 0.0) {
                                double spread = quote.askAdjustAmount + 0.0;
                                double adjusted = Math.pow(10.0, -quote.decimalPlaces) * spread + newAskHigh;
                                int places = quote.decimalPlaces;
                                newAskHigh = NumberUtils.round(places, places, adjusted);
                            }
                        } else {
                            // Without a given ask high, the stored ask high from bidLimit only
                            // rises to bidAsk[1], read after setBidAsk, and never falls.
                            newAskHigh = quote.bidAsk[1];
                            if (!(newAskHigh > quote.bidLimit)) {
                                newAskHigh = askHigh;
                            }
                        }
                        double newAskLow;
                        if (askLowText != null) {
                            newAskLow = NumberUtils.parseDouble(askLowText, -1.0);
                            if (newAskLow > 0.0) {
                                double spread = quote.askAdjustAmount + 0.0;
                                double adjusted = Math.pow(10.0, -quote.decimalPlaces) * spread + newAskLow;
                                int places = quote.decimalPlaces;
                                newAskLow = NumberUtils.round(places, places, adjusted);
                            }
                        } else {
                            double last = quote.bidAsk[1];
                            // Without a given ask low, the stored ask low from askLimit only falls
                            // to bidAsk[1] and never rises.
                            newAskLow = last < quote.askLimit ? last : askLow;
                        }
                        quote.setPreviousQuotes(bidHigh, newBidLow, newAskHigh, newAskLow);
                    }
                }
            }
            // This runs whether or not the bid above was present or accepted, as long as no
            // snapshot has arrived.
            if (!this.service.app.receivedSnapshot) {
                String highText = ChartUtils.lookupKey("hi", index, packet);
                if (highText != null) {
                    NumberUtils.parseDouble(highText, -1.0);
                    NumberUtils.parseDouble(packet.getEntry("low" + index), -1.0);
                    quote.getClass();
                }
                String bidHighText = ChartUtils.lookupKey("hib", index, packet);
                if (bidHighText != null) {
                    // Before the snapshot, highs and lows are taken directly from hib, lowb, hiask
                    // and lowask, with -1 for any that are missing.
                    quote.setPreviousQuotes(NumberUtils.parseDouble(bidHighText, -1.0), ChartUtils.lookupDouble("lowb", index, packet, -1.0),
                            ChartUtils.lookupDouble("hiask", index, packet, -1.0), ChartUtils.lookupDouble("lowask", index, packet, -1.0));
                }
            }
            String tag = ChartUtils.lookupKey("tag", index, packet);
            if (tag != null) {
                quote.tag = tag;
            }
        }
        // prq is applied on every update, whatever the snapshot state or full flag.
        String priceQuote = ChartUtils.lookupKey("prq", index, packet);
        if (priceQuote != null) {
            quote.parseRateTable(priceQuote);
        }
    }

}
