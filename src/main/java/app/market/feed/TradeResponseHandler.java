/*
 * Applies decoded server replies to the shared application state, then tells the UI and alert
 * logic what changed. Each instance is built with a fixed kind, and handle switches on it to
 * choose how to read a packet: cash movement results, bank accounts, several order, position and
 * holding tables, cash movement history, market prices, server time or day end, and order results.
 * Table replies carry a row count under noitem (or NOC) and numbered entries such as mkt1 or ono1.
 * The loops walk indexes 1 to n, and the fill methods copy one row into a model object held in
 * paired maps and lists in AppState. Most branches end with service.dispatch, and several also
 * mark AlertManager ready and refresh it.
 */
package app.market.feed;

import app.account.AccountEntry;
import app.chart.util.ChartUtils;
import app.format.LocalizedStrings;
import app.format.MessagePacket;
import app.format.NumberUtils;
import app.model.BaseItem;
import app.model.CashMovementRecord;
import app.model.LabelItem;
import app.model.LogEntry;
import app.model.Position;
import app.model.Quote;
import app.model.RangeItem;
import app.model.ServerMessage;
import app.model.SymbolKey;
import app.model.TradeOrder;
import app.alert.AlertManager;
import app.state.AppState;
import data.CashMovementRequest;
import notices.CashMovementNotice;

import android.os.Bundle;
import android.util.Log;

import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.R;
import com.lannevio.android.app.service.FxMobileTraderService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Apart from kind, the handler holds no per-packet state. Everything it reads or changes lives on
 * the packet, on service.app.appState, or on the quotes found there.
 */
@Deprecated
public final class TradeResponseHandler extends ServiceHandler {
    /**
     * Chooses the branch in handle and also in fillMarketPrices. It is final and set once, so one
     * instance always parses the same reply shape.
     */
    public final int kind;

    /**
     * Always false for this handler.
     */
    @Override
    public final boolean isStreaming() {
        return false;
    }

    /**
     * kind is stored as given with no range check. A value that matches no case reaches the
     * default branch of handle.
     */
    public TradeResponseHandler(FxMobileTraderService service, int kind) {
        super(service);
        this.kind = kind;
    }

    /**
     * Handles one packet. The branches for kinds 2, 3, 6, 7, 8, 10, 11 and 12 return at once on a
     * null packet. The branches for kinds 0, 1, 4, 5 and 9, and the default branch, read entries
     * first, so callers must pass a packet for those.
     */
    @SuppressWarnings("unused")
    @Override
    public final void handle(MessagePacket p) {
        // Every branch works on the same AppState instance reached through service.app. Branches
        // are exclusive, since each ends with break or return.
        switch (kind) {
            case 0:
                // amt must be present, because startsWith and replaceAll run on it directly.
                String amount = p.getEntry("amt");
                String msg = "";
                // Only a leading minus sign picks the second message pair. For example, "-500"
                // takes the branch with keys 998 and 1000, while "500" takes the branch with keys
                // 997 and 999.
                boolean isLogout = amount.startsWith("-");

                String status = p.getEntry("status");
                String failMsg = p.getEntry("msg");

                // Status "0" uses a template with @@1 replaced by the amount. Any other status,
                // including a missing one, uses a prefix followed by the server's msg in double
                // quotes. For example, amt "500" with status "2" and msg "x" gives the key 999
                // text followed by "x" in quotes.
                if ("0".equals(status)) {
                    if (isLogout) {
                        msg = LocalizedStrings.getMessage(service.getResources(), "998").replaceAll("@@1", amount);
                    } else {
                        msg = LocalizedStrings.getMessage(service.getResources(), "997").replaceAll("@@1", amount);
                    }
                } else {
                    if (isLogout) {
                        msg = LocalizedStrings.getMessage(service.getResources(), "1000") + "\"" + failMsg + "\"";
                    } else {
                        msg = LocalizedStrings.getMessage(service.getResources(), "999") + "\"" + failMsg + "\"";
                    }
                }

                // Code -1 marks this as a log line that carries no numeric server code.
                service.app.appState.addLogEntry(new LogEntry(-1, msg));
                // The cash movement screen waiting for a result closes when the request is done and
                // keeps open, showing the message, when it is refused; the history screen reloads
                // when the request it sent (by requestID) is answered.
                service.app.appState.notice = new CashMovementNotice(amount, "", false, true, !"0".equals(status), !isLogout,
                        "0".equals(status) ? "" : msg, msg, p.getEntry("requestID"));
                // Set after the notice, from the same requestID, with both flags false.
                service.app.appState.cashRequest = new CashMovementRequest(p.getEntry("requestID"), false, false);

                // The plain dispatch(0, null) is the same change signal that most branches send
                // after touching state.
                service.dispatch(0, null);
                break;
            // Bank account reply. The list is rebuilt from at most three numbered slots.
            case 1:
                // Nothing is updated while config is null.
                if ( config == null ) break;

                // An update is opened on app state before the account list is replaced.
                service.app.appState.beginUpdate();
                ArrayList<AccountEntry> baList = new ArrayList<AccountEntry>();

                // A slot counts only when both its ba and bn entries are non-null and non-empty,
                // so a half-filled slot is skipped. Slot order is kept. For example, slot 1 full,
                // slot 2 with an empty bn and slot 3 full gives a two-entry list of slots 1 and 3.
                if(p.getEntry("ba1") != null && p.getEntry("ba1").length() > 0 && p.getEntry("bn1") != null && p.getEntry("bn1").length() > 0)
                    baList.add(new AccountEntry(p.getEntry("ba1"), p.getEntry("bn1")));
                if(p.getEntry("ba2") != null && p.getEntry("ba2").length() > 0 && p.getEntry("bn2") != null && p.getEntry("bn2").length() > 0)
                    baList.add(new AccountEntry(p.getEntry("ba2"), p.getEntry("bn2")));
                if(p.getEntry("ba3") != null && p.getEntry("ba3").length() > 0 && p.getEntry("bn3") != null && p.getEntry("bn3").length() > 0)
                    baList.add(new AccountEntry(p.getEntry("ba3"), p.getEntry("bn3")));

                // The list is replaced wholesale, not merged, so a reply with no full slot leaves
                // an empty list. The unmodifiable view stops readers from changing the published
                // list.
                service.app.appState.accountEntries = Collections.unmodifiableList(baList); //	store the list
                service.dispatch(0, null);    //	tell UI

                break;

            // LabelItem table. Rows are added, refilled or removed in labelItemMap and
            // labelItemList, keyed by the integer ono.
            case 2:
                if (p == null) {
                    return;
                }

                // noitem may arrive as a decimal string, so it is parsed as a double and
                // truncated. "3.0" gives 3. A missing or malformed count leaves 0, and the loop
                // then does nothing.
                String noItem = p.getEntry("noitem");
                int noOfItem = 0;
                try {
                    noOfItem = (int) Double.parseDouble(noItem);
                } catch (NumberFormatException e1) {} catch (NullPointerException e) {}

                // Status "4" empties the map and list before any row is applied, so afterwards
                // they hold only this reply's rows. status must be present, since equals runs on
                // it.
                if (p.getEntry("status").equals("4")) {
                    service.app.appState.labelItemMap.clear();
                    service.app.appState.labelItemList.clear();
                }

                // Row indexes start at 1 and run up to and including the count.
                for (int i = 1; i <= noOfItem; i++) {
                    // _is selects the action for each row. Missing or "1" adds, "2" refills the
                    // stored item, and "3" removes it. Any other value does nothing for that row.
                    String is = ChartUtils.lookupKey("_is", i, p);
                    String ono = ChartUtils.lookupKey("ono", i, p);
                    int ref = -1;

                    // ono is parsed as a double and truncated, so "1042.0" gives 1042. If it is
                    // missing or malformed, ref stays -1.
                    try {
                        ref = (int) Double.parseDouble(ono);
                    } catch (NumberFormatException e1) {} catch (NullPointerException e) {}

                    // Each row runs inside its own try. A row that throws is logged with its ref,
                    // and later rows still apply.
                    try {
                        if (is == null || is.equals("1"))
                        {
                            // A new item is always built and filled, but it is stored only if its
                            // id is not mapped yet. On a duplicate add, the earlier object stays
                            // and the new one is dropped.
                            LabelItem di = new LabelItem(ref);
                            fillPendingOrder(p, di, i);
                            if (!service.app.appState.labelItemMap.containsKey(di.id)) {
                                service.app.appState.labelItemMap.put(di.id, di);
                                service.app.appState.labelItemList.add(di);
                            }
                        }
                        else if (is.equals("2")) {
                            // The stored object is refilled in place, so the map and the list both
                            // see the change without being touched.
                            LabelItem di = service.app.appState.labelItemMap.get(ref);
                            fillPendingOrder(p, di, i);
                        } else if (is.equals("3")) {
                            // Removal takes the item out of both the map and the list, so the two
                            // stay in step. Clearing quote then detaches the removed item from its
                            // quote.
                            LabelItem di = null;
                            if (service.app.appState.labelItemMap.containsKey(ref)) {
                                di = service.app.appState.labelItemMap.remove(ref);
                                service.app.appState.labelItemList.remove(di);
                            }
                            di.quote = null;
                        }
                    } catch (Exception e) {
                        // Only the row's ref is logged, together with the exception.
                        Log.e(tag, ChartUtils.concatKey("Ref: ", ref), e);
                    }
                }
                
                // One dispatch follows the whole loop, not one per row.
                service.dispatch(0, null);
                
                // Only a reply that carries noitem marks label items ready. The flag is set here
                // and is not reset by this handler.
                if (p.hasEntry("noitem")) {
                    AlertManager.INSTANCE.labelItemsReady = true;
                    AlertManager.INSTANCE.refresh(service);
                }
                
                break;
            // Cash movement history. Records are keyed by their ref text in cashMovementMap and
            // appended to cashMovementList.
            case 3:
                if (p == null) {
                    return;
                }
                
                // An update is opened on app state before any record is added.
                service.app.appState.beginUpdate();
                
                // The count is parsed as in the other tables: a double, truncated, and 0 when
                // missing or malformed.
                int noOfMsg = 0;
                try {
                    noOfMsg = (int) Double.parseDouble(p.getEntry("noitem"));
                } catch (NumberFormatException e1) {} catch (NullPointerException e) {}
                
                // Rows are walked from the highest index down to 1, so they are appended in
                // reverse packet order. With noitem 3, rows 3, 2 and 1 are appended in that order.
                for (int i = noOfMsg; i >= 1; i--) {
                    String gc = p.getEntry("gc" + i);
                    // dst is first read by its plain numbered key. Only when that entry is absent
                    // does the st row value from lookupKey take its place.
                    String dst = p.getEntry("dst" + i);
                    
                    AppState appState = service.app.appState;
                    String acct = ChartUtils.lookupKey("ac", i, p);
                    String ref = ChartUtils.lookupKey("ref", i, p);
                    String bnm = ChartUtils.lookupKey("bn", i, p);
                    String bal = ChartUtils.lookupKey("ba", i, p);
                    String amt = ChartUtils.lookupKey("amt", i, p);
                    // The fallback applies only when the entry is null. An empty dst is kept as it
                    // is.
                    if (dst == null) {
                        dst = ChartUtils.lookupKey("st", i, p);
                    }
                    String rd = ChartUtils.lookupKey("rd", i, p);
                    String up = ChartUtils.lookupKey("up", i, p);
                    String lu = ChartUtils.lookupKey("lu", i, p);
                    
                    // The record is built from row text with no parsing, so its values stay as the
                    // server sent them.
                    CashMovementRecord cashdata = new CashMovementRecord(acct, ref, bnm, bal, amt, dst,
                            rd, up, lu);
                    // A ref that is already mapped is skipped. A repeated row neither replaces the
                    // stored record nor adds a second list entry.
                    if (!appState.cashMovementMap.containsKey(ref)) {
                        // the map is published unmodifiable, so it is replaced by an updated copy
                        HashMap map = new HashMap<>(appState.cashMovementMap);
                        map.put(ref, cashdata);
                        appState.cashMovementMap = Collections.unmodifiableMap(map);
                        // The list is appended to directly, while the map is swapped for a new
                        // copy.
                        appState.cashMovementList.add(cashdata);
                    }
                }
                
                // One dispatch follows the whole loop.
                service.dispatch(0, null);

                break;
            // Market price reply. Quotes are created when missing and filled through the default
            // branch of fillMarketPrices.
            case 5:
                // The count is read from noitem with Integer.parseInt and falls back to NOC if
                // that throws. "3.0" therefore fails under noitem, unlike the double parsing used
                // elsewhere. If both fail, the count stays 0 and no quote changes.
                int noOfMarketPrices = 0;
                try {
                    noOfMarketPrices = Integer.parseInt(p.getEntry("noitem"));
                }
                catch(Exception e){

                    try{
                        noOfMarketPrices = Integer.parseInt(p.getEntry("NOC"));
                    }
                    catch(Exception e1){
                        e1.printStackTrace();
                    }
                }

                // Each index i reads the entries for row i, such as mkt1 and then mkt2.
                for (int i = 1; i <= noOfMarketPrices; i++) {
                    String marketSymbol = ChartUtils.lookupKey("mkt", i, p);
                    // An unknown symbol gets a fresh Quote, which the put below then stores under
                    // that symbol. This branch can create quotes, while case 4 only changes quotes
                    // that already exist.
                    Quote quote = service.app.appState.getQuote(marketSymbol);
                    if (quote == null) {
                        quote = new Quote();
                    }

                    // kind is 5 here, so fillMarketPrices takes its default branch.
                    fillMarketPrices(p, quote, i);
                    service.app.appState.quoteMap.put(marketSymbol, quote);

                    // The dispatch runs inside the loop, so a reply with n rows sends n
                    // dispatches.
                    service.dispatch(0, null);
                }
                break;

            // Server time reply, which ends the session when it carries a tradedate.
            case 7:
                if (p == null) {
                    return;
                }

                // Only the presence of tradedate matters here; its value is not read.
                String tradeDate = p.getEntry("tradedate");
                if (tradeDate != null) {
                    // The flag is set before the logout steps, so it stays set even if sending or
                    // closing throws.
                    service.tradeDayEnded = true;
                    try {
                        // A packet from MessagePacket.obtain(1, 2) is serialized and written
                        // straight to the connection's writer and flushed. If the write throws,
                        // the connection is closed at once.
                        MessagePacket pData = MessagePacket.obtain(1, 2);
                        String line = pData.serialize(true);
                        if (line != null) {
                            try {
                                service.connectionManager.out.write(line);
                                service.connectionManager.out.flush();
                            } catch (Exception e1) {
                                service.connectionManager.close();
                            }
                        }
                        // The connection is also closed here, whether or not serialize produced a
                        // line.
                        service.connectionManager.close();
                        // The login flag and app state are cleared only after the connection is
                        // closed.
                        LoginActivity.loggedIn = false;
                        service.app.appState.clear();
                    }
                    catch (Exception e) {
                        Log.e(tag, e.getLocalizedMessage(), e);
                    }
                    // Dispatch 2 is sent even when the steps above threw, because the catch only
                    // logs.
                    service.dispatch(2, null);
                } else {
                    // servertime is read as epoch milliseconds. A missing or non-numeric value
                    // makes Long.valueOf throw out of handle.
                    Date servertime = new Date(Long.valueOf(p.getEntry("servertime")).longValue());
                    service.app.appState.serverTime = servertime;
                    // the history screens' "today" (the original stored the server time here)
                    service.app.lastUpdate = servertime;
                }
                break;

            // kind 11 is handled by applyOrderUpdates.
            case 11:
                applyOrderUpdates(p);
                break;

            // RangeItem table. It follows the same add, refill and remove rules as case 2, on
            // rangeItemMap and rangeItemList, and fills rows with fillExtendedOrder.
            case 6:
                if (p == null) {
                    return;
                }

                // The count is a double, truncated, and 0 when missing or malformed.
                String noitem6 = p.getEntry("noitem");
                int noOfItem6 = 0;
                try {
                    noOfItem6 = (int) Double.parseDouble(noitem6);
                } catch (NumberFormatException e1) {}
                catch (NullPointerException e) {}

                // Status "4" empties both collections before any row is applied. status must be
                // present.
                if (p.getEntry("status").equals("4")) {
                    service.app.appState.rangeItemMap.clear();
                    service.app.appState.rangeItemList.clear();
                }

                // Rows run from 1 up to and including the count.
                for (int i = 1; i <= noOfItem6; i++) {
                    String is = ChartUtils.lookupKey("_is", i, p);
                    String ono = ChartUtils.lookupKey("ono", i, p);
                    int ref = -1;

                    try {
                        ref = (int) Double.parseDouble(ono);
                    } catch (NumberFormatException e1) {} catch (NullPointerException e) {}

                    // Each row runs inside its own try, so a failing row is logged and skipped.
                    try {
                        // A missing _is or "1" adds the row, and an id that is already mapped
                        // keeps the earlier object.
                        if (is == null || is.equals("1")) {
                            RangeItem di = new RangeItem(ref);
                            fillExtendedOrder(p, di, i);
                            if (!service.app.appState.rangeItemMap.containsKey(di.id)) {
                                service.app.appState.rangeItemMap.put(di.id, di);
                                service.app.appState.rangeItemList.add(di);
                            }
                        } else if (is.equals("2")) {
                            // The cast means rangeItemMap values are treated as RangeItem when
                            // they are read back.
                            RangeItem di = (RangeItem) service.app.appState.rangeItemMap.get(ref);
                            fillExtendedOrder(p, di, i);
                        } else if (is.equals("3")) {
                            // Removal takes the item out of the map and the list together, then
                            // clears its quote.
                            RangeItem di = null;
                            if (service.app.appState.rangeItemMap.containsKey(ref)) {
                                di = (RangeItem) service.app.appState.rangeItemMap.remove(ref);
                                service.app.appState.rangeItemList.remove(di);
                            }
                            di.quote = null;
                        }
                    } catch (Exception e) {
                        Log.e(tag, ChartUtils.concatKey("Ref: ", ref), e);
                    }
                }
                // One dispatch follows the whole loop.
                service.dispatch(0, null);

                // Only a reply that carries noitem marks range items ready.
                if (p.hasEntry("noitem")) {
                    AlertManager.INSTANCE.rangeItemsReady = true;
                    AlertManager.INSTANCE.refresh(service);
                }

                break;
            // SymbolKey (holding) table. Unlike the order tables, rows are keyed by the string
            // bno|sno rather than by ono.
            case 8:
                if (p == null) {
                    return;
                }
                
                // status is kept in status8 because equals runs on it below.
                String status8 = p.getEntry("status");
                String noitem8 = p.getEntry("noitem");
                int noOfItem8 = 0;
                try {
                    noOfItem8 = (int) Double.parseDouble(noitem8);
                } catch (NumberFormatException e1) {} catch (NullPointerException e) {}
                
                // Status "4" empties symbolKeyMap and symbolKeyList before any row is applied. A
                // missing status throws out of handle.
                if (status8.equals("4")) {
                    
                    service.app.appState.symbolKeyMap.clear();
                    service.app.appState.symbolKeyList.clear();
                }
                
                // Rows run from 1 up to and including the count.
                for (int i = 1; i <= noOfItem8; i++) {
                    String is = ChartUtils.lookupKey("_is", i, p);
                    String bno = ChartUtils.lookupKey("bno", i, p);
                    String sno = ChartUtils.lookupKey("sno", i, p);
                    // The key joins bno and sno with a bar, so bno "12" and sno "34" give "12|34".
                    // Updates and removals look up this string, while adds store under hi.key(),
                    // so later rows find a holding only if both produce the same text.
                    String hold_key = ChartUtils.concat3(bno, "|", sno);

                    // Each row runs inside its own try, so a failing row is logged with its key.
                    try {
                        if (is == null || is.equals("1")) {
                            
                            // A new holding is filled and then stored only if its key is not
                            // mapped yet.
                            SymbolKey hi = new SymbolKey(bno, sno);
                            fillHolding(p, hi, i);
                            if (!service.app.appState.symbolKeyMap.containsKey(hi.key())) {
                                service.app.appState.symbolKeyMap.put(hi.key(), hi);
                                service.app.appState.symbolKeyList.add(hi);
                            }
                        } else if (is.equals("2")) {
                            
                            // The stored holding is refilled in place.
                            SymbolKey hi = service.app.appState.symbolKeyMap.get(hold_key);
                            fillHolding(p, hi, i);
                        } else if (is.equals("3")) {
                            
                            // Removal takes the holding out of the map and the list together, then
                            // clears its quote.
                            SymbolKey hi = null;
                            if (service.app.appState.symbolKeyMap.containsKey(hold_key)) {
                                hi = service.app.appState.symbolKeyMap.remove(hold_key);
                                service.app.appState.symbolKeyList.remove(hi);
                            }
                            hi.quote = null;
                        }
                    } catch (Exception e) {
                        Log.e(tag, app.chart.ChartUtils.concat("Ref: ", hold_key), e);
                    }
                }
                
                // One dispatch follows the loop. This table sets no AlertManager flag.
                service.dispatch(0, null);
                
                break;
            // Forwards the raw reply. Listeners get every entry under the key "response" with
            // dispatch code 10075.
            case 9:
                Bundle bEPH = new Bundle();
                // The cast requires entries to be a Hashtable of strings. The cloned table is
                // copied into a HashMap, which goes into the Bundle as a Serializable.
                bEPH.putSerializable("response", new HashMap<String, String>((Hashtable<String, String>) p.entries.clone()));
                service.dispatch(10075, bEPH);
                break;
            // Previous-price reply. It changes only quotes that already exist.
            case 4:
                // NOC is required here. Integer.parseInt throws out of handle if NOC is missing or
                // not a whole number.
                int noOfIXPrices = Integer.parseInt(p.getEntry("NOC"));


                // Rows run from 1 up to and including NOC.
                for (int i = 1; i <= noOfIXPrices; i++) {
                    String marketSymbol = ChartUtils.lookupKey("mkt", i, p);
                    // An unknown symbol is skipped, so this reply never creates quotes.
                    Quote quote = service.app.appState.getQuote(marketSymbol);
                    if (quote == null)
                        continue;

                    // kind is 4 here, so fillMarketPrices writes only the previous high and low
                    // bid and offer.
                    fillMarketPrices(p, quote, i);

                    service.dispatch(0, null);
                }
                break;
            // Position table. Positions are keyed by the integer ono in positionMap and
            // positionList, and each one is also registered on its quote by side.
            case 10:
                if (p == null) {
                    return;
                }

                // The count is a double, truncated, and 0 when missing or malformed.
                int noOfItem10 = 0;
                try {
                    noOfItem10 = (int) Double.parseDouble(p.getEntry("noitem"));
                } catch (NumberFormatException e1) {} catch (NullPointerException e) {}

                // Rows run from 1 up to and including the count.
                for (int i = 1; i <= noOfItem10; i++) {
                    String is = ChartUtils.lookupKey("_is", i, p);
                    String ono = ChartUtils.lookupKey("ono", i, p);
                    int ref = -1;
                    try {
                        ref = (int) Double.parseDouble(ono);
                    } catch (NumberFormatException e1) {} catch (NullPointerException e) {}

                    // Each row runs inside its own try, so a failing row is logged with its ref.
                    try {
                        if (is == null || is.equals("1")) {
                            // A new position is filled first, which also registers it on its
                            // quote. It is then stored in app state only if its id is not mapped
                            // yet.
                            Position li = new Position((int) ref);
                            fillLiquidation(p, li, i);
                            AppState appState = service.app.appState;
                            if (!appState.positionMap.containsKey(li.id)) {

                                appState.positionMap.put(li.id, li);
                                appState.positionList.add(li);

                            }
                        } else if (is.equals("2")) {
                            // The stored position is found by ref and refilled in place.
                            fillLiquidation(p, service.app.appState.getPosition(ref), i);
                        } else if (is.equals("3")) {
                            // Removal takes the position out of the map and the list, then undoes
                            // the quote registration that fillLiquidation made.
                            Position li = null;
                            AppState appState = service.app.appState;
                            if (appState.positionMap.containsKey(ref)) {
                                li = (Position) appState.positionMap.remove(ref);
                                appState.positionList.remove(li);
                            }

                            // Listeners get dispatch 58 with the removed ref as text under liqref,
                            // for example "1042".
                            Bundle bLFR = new Bundle();
                            bLFR.putString("liqref", String.valueOf(ref));
                            service.dispatch(58, bLFR);
                            // isBuy picks which of the quote's maps and lists held the position.
                            // The key is the same ref boxed as an Integer.
                            if (li.isBuy) {
                                Quote sq = li.quote;
                                Position removed = sq.buyOrders.remove(new Integer((int) ref));
                                sq.buyList.remove(removed);
                            } else {

                                Quote sq = li.quote;
                                Position removed = sq.sellOrders.remove(new Integer((int) ref));
                                sq.sellList.remove(removed);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(tag, "Ref: " + ref, e);
                    }
                }
                // Positions are recalculated once, after every row is applied and before the
                // dispatch.
                service.updatePositions();

                // One dispatch follows the recalculation.
                service.dispatch(0, null);

                //alert manager
                if (p.hasEntry("noitem")) {
                    // positionsReady is set only when every row carries ic, b/s, cs, ed and ep. A
                    // single missing entry in any row leaves the flag as it was. With a count of 0
                    // the check passes, and the flag is set.
                    boolean flag = true;
                    for (int i = 1; i <= noOfItem10; i++) {
                        if (!p.hasEntry("ic" + i) || !p.hasEntry("b/s" + i) || !p.hasEntry("cs" + i) || !p.hasEntry("ed" + i) || !p.hasEntry("ep" + i)) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        AlertManager.INSTANCE.positionsReady = true;
                        AlertManager.INSTANCE.refresh(service);
                    }
                }
                break;
            // kind 12 is handled by handleTradeResult.
            case 12:
                handleTradeResult(p);
                break;
            // Any other kind fills the message named by pid with error code "917", reason and side
            // from 917, fallback text from key 919, and the current time as expireTime, then saves
            // it and dispatches.
            default:
                // The message is looked up by pid and changed in place before saving.
                String pid = p.getEntry("pid");
                ServerMessage lmid = service.findMessage(pid);
                lmid.errorCode = "917";
                lmid.reason = LocalizedStrings.getMessage(service.getResources(), "917");
                lmid.side = 917;
                lmid.fallbackText = LocalizedStrings.getMessage(service.getResources(), "919");
                lmid.expireTime = Calendar.getInstance().getTime();
                service.saveMessage(lmid);
                service.dispatch(0, null);

                break;
        }
    }

    /**
     * Handles an order result. It finds or creates the ServerMessage for the request, applies the
     * reply code, logs, saves, and sends a plain refresh plus ORDER_RESULT with the display text.
     * Code "300" instead forwards the packet and returns before saving. Any exception is printed
     * and swallowed, so a bad reply leaves the message as far as it got.
     */
    private void handleTradeResult(MessagePacket p) {
        if (p == null) {
            return;
        }

        try {
            String pid = p.getEntry("pid");
            String npid = p.getEntry("npid");
            String code = p.getEntry("code");
            String msgcd1 = p.getEntry("msgcd1");
            // msgcd1 is parsed as a double and truncated to an int code, so "620.0" gives 620. If
            // it is missing or malformed, the code stays -1.
            int errorcode = -1;
            try {
                errorcode = (int) Double.parseDouble(msgcd1);
            } catch (NumberFormatException e1) {} catch (NullPointerException e) {}

            // The same entry is also kept as raw text, for the "300" branch.
            String msgcd = p.getEntry("msgcd1");
            String lref = p.getEntry("lref");
            String sref = p.getEntry("sref");
            String reply = p.getEntry("reply");
            String liqmethod = p.getEntry("liqmethod");
            ServerMessage lmid = null;

            // When npid is present, a new message is built under npid from every field of the pid
            // message, and added to the service. Its fallbackText falls back to reason when the
            // old one has none. Without npid, the pid message is changed in place.
            if (npid != null) {
                ServerMessage lmidortemp = service.findMessage(pid);
                lmid = new ServerMessage(npid, lmidortemp.refNo, lmidortemp.source, lmidortemp.origin,
                        lmidortemp.destination, lmidortemp.amount, lmidortemp.status, lmidortemp.reason,
                        lmidortemp.seqNo, lmidortemp.priority, lmidortemp.retryCount,
                        lmidortemp.price, lmidortemp.quote, lmidortemp.side, lmidortemp.errorCode,
                        lmidortemp.errorMessage, lmidortemp.errorDetail, lmidortemp.extraCode,
                        lmidortemp.extraMessage, lmidortemp.statusText, lmidortemp.typeText,
                        lmidortemp.detailMessage, lmidortemp.hasLocalized, lmidortemp.textEn, lmidortemp.textTc,
                        lmidortemp.textSc, lmidortemp.signature, lmidortemp.isUrgent, lmidortemp.createTime,
                        lmidortemp.expireTime, lmidortemp.fallbackText == null ? lmidortemp.reason : lmidortemp.fallbackText);

                // The copy is added before any reply field is applied to it.
                service.addMessage(lmid);
            } else
                lmid = service.findMessage(pid);

            // For every code except "300" and "200", including a missing code, listeners get
            // dispatch 58 with a liqref. code must be present, since equals runs on it here.
            if (!(code.equals("300") || code.equals("200"))) {
                if (p.getEntry("liqref") != null) {
                    Bundle bLFR = new Bundle();
                    // Only the part before the first bar is sent, so "812|3" gives "812" and "812"
                    // stays "812".
                    bLFR.putString("liqref", p.getEntry("liqref").split("\\|")[0]);
                    service.dispatch(58, bLFR);
                } else {
                    // Without a liqref in the reply, the message's own errorDetail is sent
                    // instead, and only when it is non-empty.
                    if (lmid.errorDetail != null && !lmid.errorDetail.equals("")) {
                        Bundle bLFR = new Bundle();
                        bLFR.putString("liqref", lmid.errorDetail);
                        service.dispatch(58, bLFR);
                    }
                }
            }

            // For code "300", each reply field overwrites the message unless it is the empty
            // string. A missing field passes this test and is written as null.
            if ("300".equals(code) && lmid != null) {
                lmid.errorCode = msgcd;
                // Each of lref, sref, reply and liqmethod is checked on its own, so one empty
                // field does not block the others.
                if(!"".equals(lref))
                    lmid.extraCode = lref;
                if(!"".equals(sref))
                    lmid.extraMessage = sref;
                if(!"".equals(reply))
                    lmid.statusText = reply;
                if(!"".equals(liqmethod))
                    lmid.typeText = liqmethod;
            }

            // Code "200" sets status 0, sets reason and side from 917, and sets fallback and
            // errorCode from 920. The block after this chain then adds the 920 log entry.
            if ("200".equals(code)) {
                lmid.status = 0;
                lmid.reason = LocalizedStrings.getMessage(service.getResources(), "917");
                lmid.side = 917;

                lmid.fallbackText = LocalizedStrings.getMessage(service.getResources(), "920");
                lmid.errorCode = "920";
            } else if ("300".equals(code)) {
                // Code "300" sends a copy of all reply entries in a packet from
                // MessagePacket.obtain(5, 3), then returns. The message is not saved or dispatched
                // for this reply.
                MessagePacket pData = MessagePacket.obtain(5, 3);
                pData.putAll((Hashtable<String, String>) p.entries.clone());
                service.send(pData);
                return;
            } else if ("403".equals(code)) {
                lmid.status = -1; //Error
                String reason = LocalizedStrings.getMessage(service.getResources(), String.valueOf(errorcode));
                // For codes 620 to 622, a distance replaces the first "#s" in the reason;
                // replaceFirst reads "(#s)" as a regex group, which matches the literal #s. A
                // positive msgcd2 is used as parsed, so "15" becomes "15.0". Otherwise the second
                // comma field of msg1 is used, so "a,7" gives "7".
                if(errorcode == 620 || errorcode == 621 || errorcode == 622) {
                    // -1 is passed as the fallback, so a missing msgcd2 falls through to the msg1
                    // path.
                    double d_dist = NumberUtils.parseDouble(p.getEntry("msgcd2"), -1);
                    String dist = String.valueOf(d_dist);
                    if(d_dist > 0){
                        lmid.detailMessage = dist;
                        // detailMessage is set only when a distance is found, whichever source it
                        // came from.
                        reason = reason.replaceFirst("(#s)", dist);
                    }
                    else if(p.getEntry("msg1") != null){
                        String[] error1 = p.getEntry("msg1").split(",");
                        if(error1.length >= 2){
                            dist = error1[1];
                            reason = reason.replaceFirst("(#s)", dist);
                            lmid.detailMessage = dist;
                        }
                    }

                    lmid.errorCode = String.valueOf(errorcode);
                    lmid.side = 918;
                } else if(errorcode == 610){
                    String dist = p.getEntry("msg1");
                    lmid.errorMessage = dist;
                    reason = reason.replace("#s", dist);
                    // Status 1 here replaces the -1 set at the top of this block.
                    lmid.status = 1; //warning
                    lmid.reason = LocalizedStrings.getMessage(service.getResources(), "916");
                    lmid.fallbackText = reason;
                    lmid.refNo = dist;
                    lmid.errorCode = String.valueOf(errorcode);
                    lmid.side = 916;

                } else {
                    // Any other 403 code is stored as the error code with side 918, and the reason
                    // looked up from the code is not placed on the message.
                    lmid.errorCode = String.valueOf(errorcode);
                    lmid.side = 918;
                }
                // The log gets the reason filled in above. For code 610 that is the text with #s
                // replaced.
                service.app.appState.addLogEntry(new LogEntry(errorcode, reason));
            }

            // An errorCode of "920", whether set by the "200" branch or already on the message,
            // adds log entry 923. errorCode must be non-null here.
            if (lmid.errorCode.equals("920")) {
                String text920 = "920";
                try {
                    // The text is fetched by reflection from R.string.msg_920. If that lookup
                    // fails, the log shows the literal "920".
                    text920 = service.getApplicationContext().getString(R.string.class.getField("msg_920").getInt(null));
                } catch (Exception e) {}
                service.app.appState.addLogEntry(new LogEntry(923, text920));
            }

            // expireTime is stamped just before saving, so it records when this reply was handled.
            lmid.expireTime = Calendar.getInstance().getTime();
            service.saveMessage(lmid);
            service.dispatch(0, null);
            // ORDER_RESULT carries the display text built from the saved message, under the key
            // "MESSAGE".
            Bundle result = new Bundle();
            result.putString("MESSAGE", ServerMessage.getDisplayMessage(lmid, service.getResources(), service.app));
            service.dispatch(FxMobileTraderService.ORDER_RESULT, result);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies one numbered order row into a BaseItem. Whole-number fields are parsed as a double
     * and truncated, defaulting to -1, and price and amount use 0.0 as the fallback. The row must
     * carry ac and liqref, since trim and contains run on them. On the first fill, the item links
     * its symbol's quote and registers itself in that quote's itemsById and items.
     * applyOrderUpdates undoes that registration on removal.
     */
    public final void fillOrder(MessagePacket packet, BaseItem di, int i) {
        String symbol = ChartUtils.lookupKey("mkt", i, packet);
        String bs = ChartUtils.lookupKey("b/s", i, packet);
        // ac is read by its plain numbered key and trimmed, so " 12345 " becomes "12345".
        String acct = packet.getEntry("ac" + i).trim();
        String singleexeq = ChartUtils.lookupKey("amended", i, packet);
        String price = ChartUtils.lookupKey("price", i, packet);
        String orderQty = ChartUtils.lookupKey("amount", i, packet);
        String stopLoss = ChartUtils.lookupKey("s/l", i, packet);
        String gt = ChartUtils.lookupKey("gt", i, packet);
        String gttime = ChartUtils.lookupKey("gttime", i, packet);
        String trader = packet.getEntry("dealer" + i);
        String liqMethod = packet.getEntry("liqmethod" + i);
        String exdp = ChartUtils.lookupKey("liqrate", i, packet);
        String liqref = ChartUtils.lookupKey("liqref", i, packet);
        String ocoRef = ChartUtils.lookupKey("ocoref", i, packet);
        String autoCancel = ChartUtils.lookupKey("autocancel", i, packet);
        String crate = ChartUtils.lookupKey("trail", i, packet);
        String profitRate = ChartUtils.lookupKey("profitrate", i, packet);
        String cutRate = ChartUtils.lookupKey("cutrate", i, packet);

        di.account = acct;
        di.side = bs;
        di.amended = singleexeq;
        di.symbol = symbol;
        // 0.0 is passed as the fallback for price and amount.
        di.price = NumberUtils.parseDouble(price, 0.0);
        di.amount = NumberUtils.parseDouble(orderQty, 0.0);

        // stop-loss, good-till, liquidation method, OCO ref and auto-cancel all parse the same
        // way. "2.0" and "2" both give 2, and missing or malformed text gives -1.
        int iStopLoss = -1;
        try {
            iStopLoss = (int) Double.parseDouble(stopLoss);
        } catch (NumberFormatException e1) {} catch (NullPointerException e) {}
        di.stopLoss = iStopLoss;

        int iGT = -1;
        try {
            iGT = (int) Double.parseDouble(gt);
        } catch (NumberFormatException e1) {} catch (NullPointerException e) {}
        di.goodTill = iGT;

        // The good-till time is stored as the formatted date of gttime.
        di.goodTillTime = NumberUtils.formatDate(gttime);

        int iLM = -1;
        try {
            iLM = (int) Double.parseDouble(liqMethod);
        } catch (NumberFormatException e1) {} catch (NullPointerException e) {}
        di.liquidationMethod = iLM;

        double exdpf = NumberUtils.parseDouble(exdp, 0.0);
        // The full liqref text is kept, and its first part is split out below.
        di.liquidationRef = liqref;
        int iOCORef = -1;
        try {
            iOCORef = (int) Double.parseDouble(ocoRef);
        } catch (NumberFormatException e1) {} catch (NullPointerException e) {}
        di.ocoRef = iOCORef;

        int iAC = -1;
        try {
            iAC = (int) Double.parseDouble(autoCancel);
        } catch (NumberFormatException e1) {} catch (NullPointerException e) {}
        di.autoCancel = iAC;
        NumberUtils.parseInt(-1, crate);
        // The primary ref is the text before the first bar, or null when there is no bar. "812|3"
        // gives "812", and "812" gives null.
        di.primaryLiquidationRef = liqref.contains("|") ? liqref.split("\\|")[0] : null;
        di.profitRate = NumberUtils.parseDouble(profitRate, 0.0);
        di.cutRate = NumberUtils.parseDouble(cutRate, 0.0);
        di.date = ChartUtils.lookupKey("created", i, packet);
        di.remark = ChartUtils.lookupKey("comment", i, packet);

        if (di.account == null) {
            di.account = acct;
        }

        // An order gets its quote; it joins the quote's own map and list only if the map lacks its
        // id. This keeps the quote's map and list in step.
        if (di.quote == null) {
            Quote sq = service.app.appState.getQuote(symbol);
            di.quote = sq;
            if (!sq.itemsById.containsKey(di.id)) {
                sq.itemsById.put(di.id, di);
                sq.items.add(di);
            }
        }
        // vref is written only when the row carries it, so an update without vref keeps the
        // earlier value.
        if (ChartUtils.lookupKey("vref", i, packet) != null) {
            di.vref = ChartUtils.lookupKey("vref", i, packet);
        }
    }

    /**
     * Copies one order row into a LabelItem with the same field rules as fillOrder. Here label and
     * hint are the date and the time formatted from executed. The quote is only linked, not
     * registered in the quote's item map, so nothing on the quote needs undoing when the item is
     * removed.
     */
    public final void fillPendingOrder(MessagePacket packet, LabelItem di, int i) {
        String acct = packet.getEntry("ac" + i).trim();
        String singleexeq = ChartUtils.lookupKey("executed", i, packet);
        String symbol = ChartUtils.lookupKey("mkt", i, packet);
        String bs = ChartUtils.lookupKey("b/s", i, packet);
        String created = ChartUtils.lookupKey("created", i, packet);
        String price = ChartUtils.lookupKey("price", i, packet);
        String orderQty = ChartUtils.lookupKey("amount", i, packet);
        String stopLoss = ChartUtils.lookupKey("s/l", i, packet);
        String gt = ChartUtils.lookupKey("gt", i, packet);
        String gttime = ChartUtils.lookupKey("gttime", i, packet);
        String trader = packet.getEntry("dealer" + i);
        String liqMethod = packet.getEntry("liqmethod" + i);
        String ocoRef = ChartUtils.lookupKey("ocoref", i, packet);
        String autoCancel = ChartUtils.lookupKey("autocancel", i, packet);
        String exdp = ChartUtils.lookupKey("liqrate", i, packet);
        String liqref = ChartUtils.lookupKey("liqref", i, packet);
        
        di.account = acct;
        di.side = bs;
        // Both label and hint come from the same executed text, one as a date and one as a time.
        di.label = NumberUtils.formatDate(singleexeq);
        di.hint = NumberUtils.formatTime(singleexeq);
        NumberUtils.formatDate(created);
        di.symbol = symbol;
        // 0.0 is passed as the fallback for price and amount.
        di.price = NumberUtils.parseDouble(price, 0.0);
        di.amount = NumberUtils.parseDouble(orderQty, 0.0);
        
        int iStopLoss = -1;
        try {
            iStopLoss = (int) Double.parseDouble(stopLoss);
        } catch (NumberFormatException e1) {} catch (NullPointerException e) {}
        di.stopLoss = iStopLoss;
        
        int iGT = -1;
        try {
            iGT = (int) Double.parseDouble(gt);
        } catch (NumberFormatException e1) {} catch (NullPointerException e) {}
        di.goodTill = iGT;
        
        di.goodTillTime = NumberUtils.formatDate(gttime);
        
        int iLM = -1;
        try {
            iLM = (int) Double.parseDouble(liqMethod);
        } catch (NumberFormatException e1) {} catch (NullPointerException e) {}
        di.liquidationMethod = iLM;
        
        double exdpf = NumberUtils.parseDouble(exdp, 0.0);
        di.liquidationRef = liqref;
        
        int iOCORef = -1;
        try {
            iOCORef = (int) Double.parseDouble(ocoRef);
        } catch (NumberFormatException e1) {} catch (NullPointerException e) {}
        di.ocoRef = iOCORef;
        
        int iAC = -1;
        try {
            iAC = (int) Double.parseDouble(autoCancel);
        } catch (NumberFormatException e1) {} catch (NullPointerException e) {}
        di.autoCancel = iAC;

        // The primary ref is the text before the first bar, or null when liqref has no bar.
        di.primaryLiquidationRef = liqref.contains("|") ? liqref.split("\\|")[0] : null;
        
        if (di.account == null) {
            di.account = acct;
        }
        // The quote is linked only on the first fill. Later fills keep it even if mkt changes.
        if (di.quote == null) {
            Quote sq = service.app.appState.getQuote(symbol);
            di.quote = sq;
        }
        // vref is written only when the row carries it.
        if (ChartUtils.lookupKey("vref", i, packet) != null) {
            di.vref = ChartUtils.lookupKey("vref", i, packet);
        }
    }

    /**
     * Copies one position row into a Position. ed is reformatted for display, and money fields are
     * scaled by app mode. On the first fill, the position takes the shared TradeOrder and
     * registers on its quote's buy or sell side, and case 10 removes it from that same side later.
     * The row must carry ac, b/s and a numeric ep.
     */
    public final void fillLiquidation(MessagePacket p, Position lli, int i) {
        TradeOrder ae = service.app.appState.tradeOrder;
        String bs = ChartUtils.lookupKey("b/s", i, p);
        String symbol = ChartUtils.lookupKey("ic", i, p);
        // ac is read by its plain numbered key and trimmed.
        String account = p.getEntry("ac" + i).trim();
        String sync = ChartUtils.lookupKey("sync", i, p);
        String explicitAvgPrice = ChartUtils.lookupKey("ed", i, p);
        // ed is tried against three input formats in turn: the ISO format, then the alternate
        // format, then the plain date format. The first one that parses is reformatted for
        // display. If none parses, the raw text is kept.
        try {
            explicitAvgPrice = NumberUtils.displayDateFormat.format(NumberUtils.isoDateFormat.parse(explicitAvgPrice));
        } catch (ParseException e) {
            try {
                explicitAvgPrice = NumberUtils.displayDateFormat.format(NumberUtils.altDateFormat.parse(explicitAvgPrice));
            } catch (ParseException e2) {
                try {
                    explicitAvgPrice = NumberUtils.displayDateFormat.format(NumberUtils.dateFormat.parse(explicitAvgPrice));
                } catch (ParseException e3) {
                }
            }
        }

        // symbolText receives the formatted ed text, not a price.
        lli.symbolText = explicitAvgPrice;

        NumberUtils.parseInt(4, p.getEntry("dp" + i));
        // price comes from the plain numbered ep entry, with 0.0 as the fallback.
        lli.price = NumberUtils.parseDouble(p.getEntry("ep" + i), 0.0);

        // rrate overwrites rateValue only when present, so an update without rrate keeps the
        // earlier rate.
        if (ChartUtils.lookupKey("rrate", i, p) != null) {
            lli.rateValue = ChartUtils.lookupDouble("rrate", i, p, 0.0);
        }

        // vref goes into label only when the row carries it.
        if (ChartUtils.lookupKey("vref", i, p) != null) {
            lli.label = ChartUtils.lookupKey("vref", i, p);
        }

        // comment keeps the raw ep text.
        String ep = ChartUtils.lookupKey("ep", i, p);
        lli.comment = ep;


        // Parsing ep here makes a missing or non-numeric ep throw, which ends this row inside the
        // per-row try in handle.
        Double.parseDouble(ep);
        lli.interestRate = NumberUtils.parseDouble(p.getEntry("ir" + i), 0.0);
        lli.lots = NumberUtils.parseDouble(p.getEntry("qty" + i));
        String volumeDeltaPerTick = p.getEntry("vd" + i);

        // Money values are divided by scale in mode "D" and multiplied by it otherwise. With com
        // "1250", mode "D" and scale 100, the commission is 12.5. With any other mode and scale
        // 100, it is 125000.
        lli.commissionAmount = MobileTraderApplication.mode.equals("D") ? NumberUtils.parseDouble(p.getEntry("com" + i)) / MobileTraderApplication.scale
                : NumberUtils.parseDouble(p.getEntry("com" + i)) * MobileTraderApplication.scale;
        lli.swapAmount = MobileTraderApplication.mode.equals("D") ? NumberUtils.parseDouble(p.getEntry("in" + i)) / MobileTraderApplication.scale
                : NumberUtils.parseDouble(p.getEntry("in" + i)) * MobileTraderApplication.scale;

        // fin is applied only when present, so the earlier funds in/out value survives an update
        // that omits it.
        if (ChartUtils.lookupKey("fin", i, p) != null) {
            lli.fundsInOut = MobileTraderApplication.mode.equals("D") ? NumberUtils.parseDouble(p.getEntry("fin" + i)) / MobileTraderApplication.scale
                    : NumberUtils.parseDouble(p.getEntry("fin" + i)) * MobileTraderApplication.scale;
        }

        // Net, hedge and long margin follow the same mode-dependent scaling.
        lli.margin = MobileTraderApplication.mode.equals("D") ? NumberUtils.parseDouble(p.getEntry("nm" + i)) / MobileTraderApplication.scale
                : NumberUtils.parseDouble(p.getEntry("nm" + i)) * MobileTraderApplication.scale;
        lli.hedgeMargin = MobileTraderApplication.mode.equals("D") ? NumberUtils.parseDouble(p.getEntry("hm" + i)) / MobileTraderApplication.scale
                : NumberUtils.parseDouble(p.getEntry("hm" + i)) * MobileTraderApplication.scale;
        lli.longMargin = MobileTraderApplication.mode.equals("D") ? NumberUtils.parseDouble(p.getEntry("lm" + i)) / MobileTraderApplication.scale
                : NumberUtils.parseDouble(p.getEntry("lm" + i)) * MobileTraderApplication.scale;

        lli.currencyText = bs;
        // Only the exact text "B" counts as a buy, so "b" or "BUY" is treated as a sell. bs must
        // be present.
        lli.isBuy = bs.equals("B");

        // The first fill is detected by a null account. The position then takes the account, the
        // shared TradeOrder from app state and that order's currency. Later fills keep all three.
        if (lli.account == null) {
            lli.account = account;
            lli.order = ae;
            lli.baseCurrency = ae.currency;
        }

        // The order's note keeps the greatest sync text seen, by String.compareTo. Note "0900"
        // with sync "1000" becomes "1000", while sync "0800" leaves "0900". Once note is set, a
        // row without sync throws.
        TradeOrder dcd = lli.order;
        if (dcd.note == null || dcd.note.compareTo(sync) < 0) {
            dcd.note = sync;
        }
        
        // The quote is linked only on the first fill. The quote's name is copied, and the position
        // is put in the buy or sell map and list by isBuy.
        if (lli.quote == null) {
            Quote sq = service.app.appState.getQuote(symbol);
            if (sq == null) {
                sq = lli.quote;
            }
            // symbolName is taken from the quote once and is not refreshed on later fills.
            lli.symbolName = sq.name;
            // The side is fixed at registration. A later row that flips b/s changes isBuy, but it
            // does not move the position between the buy and sell collections.
            if (lli.isBuy) {
                sq.buyOrders.put(lli.id, lli);
                sq.buyList.add(lli);
                lli.quote = sq;
            } else {

                sq.sellOrders.put(lli.id, lli);
                sq.sellList.add(lli);
                lli.quote = sq;
            }
        }
    }

    /**
     * Commission, P/L and funds in/out use the same mode-dependent scaling as positions. Funds
     * in/out changes only when fin is present. A holding is a closed buy/sell deal pair; SymbolKey
     * holds it in its fields by position: amount = quantity, feeAmount = commission, balance = funds
     * in/out, equity = P/L, ccyLabel = executed date, side/orderType = buy/sell executed day,
     * status/reference = buy/sell executed price, comment = realized P/L text, accountNo = rebate rate.
     */
    public final void fillHolding(MessagePacket packet, SymbolKey hi, int i) {
        String qty = ChartUtils.lookupKey("qty", i, packet);
        String executed = ChartUtils.lookupKey("ed", i, packet);
        String bed = ChartUtils.lookupKey("bed", i, packet);
        String sed = ChartUtils.lookupKey("sed", i, packet);
        String ic = ChartUtils.lookupKey("ic", i, packet);
        String bep = ChartUtils.lookupKey("bep", i, packet);
        String sep = ChartUtils.lookupKey("sep", i, packet);
        String cumulativeCommission = ChartUtils.lookupKey("com", i, packet);
        String cumulativePL = ChartUtils.lookupKey("pl", i, packet);
        String cumulativeRealizedPL = ChartUtils.lookupKey("wil", i, packet);
        String apl = ChartUtils.lookupKey("apl", i, packet);
        String rebateRate = ChartUtils.lookupKey("rrate", i, packet);
        String cumulativeInterest = ChartUtils.lookupKey("in", i, packet);
        String cumulativeFundsInOut = ChartUtils.lookupKey("fin", i, packet);

        // The quote is linked before the price fields, because status, reference and accountNo are
        // formatted to its decimalPlaces. The holding's symbol must therefore resolve to a quote.
        if (hi.quote == null) {
            Quote sq = service.app.appState.getQuote(ic);
            hi.quote = sq;
        }

        // Quantity uses 0.0 as the fallback.
        hi.amount = NumberUtils.parseDouble(qty, 0.0);
        // The executed date is stored already formatted.
        hi.ccyLabel = NumberUtils.formatDate(executed);
        NumberUtils.formatDate(executed);
        // P/L uses the same mode-dependent scaling as positions. With pl "300", mode "D" and scale
        // 100, equity is 3.0.
        hi.equity = MobileTraderApplication.mode.equals("D") ? NumberUtils.parseDouble(cumulativePL, 0.0) / MobileTraderApplication.scale
                : NumberUtils.parseDouble(cumulativePL, 0.0) * MobileTraderApplication.scale;

        if (apl != null) {
            double adlPL = MobileTraderApplication.mode.equals("D") ? NumberUtils.parseDouble(apl, 0.0) / MobileTraderApplication.scale
                    : NumberUtils.parseDouble(apl, 0.0) * MobileTraderApplication.scale;
            String kiplThresh = MobileTraderApplication.contentUrl;
        }
        
        if (cumulativeInterest != null) {
            double cumulativeInterestDouble = MobileTraderApplication.mode.equals("D") ? NumberUtils.parseDouble(cumulativeInterest, 0.0) / MobileTraderApplication.scale
                    : NumberUtils.parseDouble(cumulativeInterest, 0.0) * MobileTraderApplication.scale;
        }

        // Funds in/out changes only when fin is present.
        if (cumulativeFundsInOut != null) {
            hi.balance = MobileTraderApplication.mode.equals("D") ? NumberUtils.parseDouble(cumulativeFundsInOut, 0.0) / MobileTraderApplication.scale
                    : NumberUtils.parseDouble(cumulativeFundsInOut, 0.0) * MobileTraderApplication.scale;
        }

        // Commission is always written, using 0.0 as the fallback before scaling.
        hi.feeAmount = MobileTraderApplication.mode.equals("D") ? NumberUtils.parseDouble(cumulativeCommission, 0.0) / MobileTraderApplication.scale
                : NumberUtils.parseDouble(cumulativeCommission, 0.0) * MobileTraderApplication.scale;
        // The buy and sell executed days come from bed and sed through parseDay.
        hi.side = NumberUtils.parseDay(bed);
        hi.orderType = NumberUtils.parseDay(sed);
        // Both buy and sell prices are formatted with the quote's decimalPlaces, used as both the
        // minimum and maximum digits.
        hi.status = NumberUtils.formatNumberText(hi.quote.decimalPlaces, hi.quote.decimalPlaces, bep);
        hi.reference = NumberUtils.formatNumberText(hi.quote.decimalPlaces, hi.quote.decimalPlaces, sep);
        // The realized P/L is kept as the raw wil text, with no scaling.
        hi.comment = cumulativeRealizedPL;

        // The rebate rate is written only when present, in the same number format as the prices.
        if (rebateRate != null) {
            hi.accountNo = NumberUtils.formatNumberText(hi.quote.decimalPlaces, hi.quote.decimalPlaces, rebateRate);
        }
    }

    /**
     * Applies order rows for kind 11 to orderMap and orderList. orderMap is published
     * unmodifiable, so adds and removes copy it, change the copy and publish a new unmodifiable
     * view. Refills change the stored object in place and leave the map alone. A removed order is
     * also dropped from its quote's itemsById and items, undoing what fillOrder registered.
     */
    private void applyOrderUpdates(MessagePacket p) {
        if (p == null) {
            return;
        }

        // The count is a double, truncated, and 0 when missing or malformed.
        String noItem = p.getEntry("noitem");
        int noOfItem = 0;
        try {
            noOfItem = (int) Double.parseDouble(noItem);
        } catch (NumberFormatException e1) {} catch (NullPointerException e) {}

        // Rows run from 1 up to and including the count.
        for (int i = 1; i <= noOfItem; i++) {
            String is = ChartUtils.lookupKey("_is", i, p);
            String ono = ChartUtils.lookupKey("ono", i, p);
            int ref = -1;

            try {
                ref = (int) Double.parseDouble(ono);
            } catch (NumberFormatException e1) {} catch (NullPointerException e) {}


            try {
                // A missing _is or "1" adds the row, "2" refills it, and "3" removes it. Any other
                // value does nothing for that row.
                if (is == null || is.equals("1")) {
                    BaseItem di = new BaseItem(ref);
                    fillOrder(p, di, i);
                    AppState appState = service.app.appState;
                    // An id that is already mapped keeps the earlier order, and the new object is
                    // dropped. The new object has still registered on its quote during fillOrder.
                    if (!appState.orderMap.containsKey(di.id)) {
                        // the map is published unmodifiable, so it is replaced by an updated copy
                        HashMap map = new HashMap<>(appState.orderMap);
                        map.put(di.id, di);
                        appState.orderMap = Collections.unmodifiableMap(map);
                        appState.orderList.add(di);
                    }

                } else if (is.equals("2")) {
                    // The stored order is found by ref and refilled in place.
                    BaseItem di = service.app.appState.orderMap.get(ref);
                    fillOrder(p, di, i);
                } else if (is.equals("3")) {
                    // Removal copies the map without the ref, publishes the copy and drops the
                    // order from the list.
                    BaseItem di = null;
                    AppState appState = service.app.appState;
                    // The key is boxed from the int ref, matching how the orders were stored by
                    // id.
                    if (appState.orderMap.containsKey(ref)) {
                        HashMap map = new HashMap<>(appState.orderMap);
                        di = (BaseItem) map.remove(Integer.valueOf(ref));
                        appState.orderMap = Collections.unmodifiableMap(map);
                        appState.orderList.remove(di);
                    }
                    // The order is then removed from its quote by the same ref, keeping the
                    // quote's map and list in step.
                    Quote sq = di.quote;
                    BaseItem removed = sq.itemsById.remove(new Integer((int) ref));
                    sq.items.remove(removed);
                }
            } catch (Exception e) {
                Log.e(tag, "Ref: " + ref, e);
            }
        }
        // One dispatch follows the whole loop.
        service.dispatch(0, null);

        // ordersReady is set only when every row carries mkt, b/s, price, dp and cs. With a count
        // of 0 the check passes, and the flag is set.
        if (p.hasEntry("noitem")) {
            boolean flag = true;
            // The check stops at the first row that lacks any of the five entries.
            for (int i = 1; i <= noOfItem; i++) {
                if (!p.hasEntry("mkt" + i) || !p.hasEntry("b/s" + i) || !p.hasEntry("price" + i) || !p.hasEntry("dp" + i) || !p.hasEntry("cs" + i)) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                AlertManager.INSTANCE.ordersReady = true;
                AlertManager.INSTANCE.refresh(service);
            }
        }
    }

    /**
     * Writes price data into a quote. The branch depends on the handler's kind, not on the packet,
     * so the same row can be read differently by different handlers.
     */
    public final void fillMarketPrices(MessagePacket p, Quote sq, int i) {
        // Any kind other than 4 takes the default branch.
        switch (kind) {
            // kind 4 reads lb, hb, la and ha, with 0 as the fallback for each.
            case 4:
                double LSlowBidPrice = ChartUtils.lookupDouble("lb", i, p, 0);
                double LShighBidPrice = ChartUtils.lookupDouble("hb", i, p, 0);
                double LSlowOfferPrice = ChartUtils.lookupDouble("la", i, p, 0);
                double LShighOfferPrice = ChartUtils.lookupDouble("ha", i, p, 0);

                // Arguments are passed in the order high bid, low bid, high offer, low offer.
                sq.setPreviousQuotes(LShighBidPrice, LSlowBidPrice, LShighOfferPrice, LSlowOfferPrice);
                break;
            // The default branch updates swap, trade limits, adjust amounts and override price,
            // and each field changes only when its entry is present.
            default:

                double bs = ChartUtils.lookupDouble("bs", i, p, 0);
                double as = ChartUtils.lookupDouble("as", i, p, 0);
                double rbs = 0.0, ras = 0.0;

                // rbs and ras are written together when either is present, with 0 as the fallback
                // for the one that is missing. Rounded prices are then recomputed.
                if (ChartUtils.lookupKey("rbs", i, p) != null || ChartUtils.lookupKey("ras", i, p) != null) {
                    rbs = ChartUtils.lookupDouble("rbs", i, p, 0);
                    ras = ChartUtils.lookupDouble("ras", i, p, 0);

                    sq.bidSwap = rbs;
                    sq.askSwap = ras;

                    sq.updateRoundedPrices();
                }

                NumberUtils.parseInt(0, p.getEntry("op" + i));

                // mtl is checked by its plain numbered key. The other limits are checked through
                // lookupKey.
                if (p.getEntry("mtl" + i) != null)
                    sq.minAmount = ChartUtils.lookupDouble("mtl", i, p, 0.0);

                // The amount step changes only when itl is present.
                if (ChartUtils.lookupKey("itl", i, p) != null)
                    sq.amountStep = ChartUtils.lookupDouble("itl", i, p, 0.0);

                // bs and as were read at the top with 0 as the fallback. They are written together
                // when either is present, and rounded prices are recomputed again.
                if (ChartUtils.lookupKey("bs", i, p) != null || ChartUtils.lookupKey("as", i, p) != null) {
                    sq.bidAdjustAmount = bs;
                    sq.askAdjustAmount = as;

                    sq.updateRoundedPrices();
                }
                // 1000000 is the fallback when maxtl is present but cannot be read as a number.
                if (ChartUtils.lookupKey("maxtl", i, p) != null)
                    sq.overridePrice = ChartUtils.lookupDouble("maxtl", i, p, 1000000);

                // Both maxtl and ada write overridePrice. When a packet carries both, ada is applied last
                // and wins.
                if (ChartUtils.lookupKey("ada", i, p) != null)
                    sq.overridePrice = ChartUtils.lookupDouble("ada", i, p, 1000000);
                break;
        }

    }

    /**
     * Fills like fillPendingOrder, adding the executed price and amount (minValue, maxValue), which
     * default to 0 when missing.
     */
    public final void fillExtendedOrder(MessagePacket p, RangeItem ei, int i) {
        String acct = p.getEntry("ac" + i).trim();
        String singleexeq = ChartUtils.lookupKey("executed", i, p);
        String symbol = ChartUtils.lookupKey("mkt", i, p);
        String bs = ChartUtils.lookupKey("b/s", i, p);
        String created = ChartUtils.lookupKey("created", i, p);
        String price = ChartUtils.lookupKey("price", i, p);
        // exprice is the source of minValue and examount the source of maxValue, while price stays
        // the order price.
        String exprice = ChartUtils.lookupKey("exprice", i, p);
        String orderQty = ChartUtils.lookupKey("amount", i, p);
        String stopLoss = ChartUtils.lookupKey("s/l", i, p);
        String gt = ChartUtils.lookupKey("gt", i, p);
        String gttime = ChartUtils.lookupKey("gttime", i, p);
        String trader = p.getEntry("dealer" + i);
        String liqMethod = p.getEntry("liqmethod" + i);
        String ocoRef = ChartUtils.lookupKey("ocoref", i, p);
        String autoCancel = ChartUtils.lookupKey("autocancel", i, p);
        String exdp = ChartUtils.lookupKey("liqrate", i, p);
        String liqref = ChartUtils.lookupKey("liqref", i, p);
        String examount = ChartUtils.lookupKey("examount", i, p);

        ei.account = acct;
        ei.side = bs;
        ei.label = NumberUtils.formatDate(singleexeq);
        ei.hint = NumberUtils.formatTime(singleexeq);
        NumberUtils.formatDate(created);
        ei.symbol = symbol;

        // 0.0 is passed as the fallback for price, minValue and amount.
        ei.price = NumberUtils.parseDouble(price, 0.0);
        ei.minValue = NumberUtils.parseDouble(exprice, 0.0);
        ei.amount = NumberUtils.parseDouble(orderQty, 0.0);

        int iStopLoss = -1;
        try {
            iStopLoss = (int) Double.parseDouble(stopLoss);
        } catch (NumberFormatException e1) {} catch (NullPointerException e) {}
        ei.stopLoss = iStopLoss;

        int iGT = -1;
        try {
            iGT = (int) Double.parseDouble(gt);
        } catch (NumberFormatException e1) {} catch (NullPointerException e) {}
        ei.goodTill = iGT;

        // The good-till time is the formatted date of gttime.
        ei.goodTillTime = NumberUtils.formatDate(gttime);
        ei.maxValue = NumberUtils.parseDouble(examount, 0.0);

        int iLM = -1;
        try {
            iLM = (int) Double.parseDouble(liqMethod);
        } catch (NumberFormatException e1) {} catch (NullPointerException e) {}
        ei.liquidationMethod = iLM;

        double exdpf = NumberUtils.parseDouble(exdp, 0.0);
        ei.liquidationRef = liqref;

        int iOCORef = -1;
        try {
            iOCORef = (int) Double.parseDouble(ocoRef);
        } catch (NumberFormatException e1) {} catch (NullPointerException e) {}
        ei.ocoRef = iOCORef;

        int iAC = -1;
        try {
            iAC = (int) Double.parseDouble(autoCancel);
        } catch (NumberFormatException e1) {} catch (NullPointerException e) {}
        ei.autoCancel = iAC;

        // The primary ref is the text before the first bar, or null. "812|3" gives "812".
        ei.primaryLiquidationRef = liqref.contains("|") ? liqref.split("\\|")[0] : null;

        if (ei.account == null) {
            ei.account = acct;
        }

        // The quote is only linked, not registered in the quote's item map, so removing a range
        // item touches nothing on the quote.
        if (ei.quote == null) {
            Quote sq = service.app.appState.getQuote(symbol);
            ei.quote = sq;
        }

        // vref is written only when the row carries it.
        if (ChartUtils.lookupKey("vref", i, p) != null) {
            ei.vref = ChartUtils.lookupKey("vref", i, p);
        }
    }

}
