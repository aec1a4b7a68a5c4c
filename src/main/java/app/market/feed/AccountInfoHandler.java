/*
 * Copies an account message into the single TradeOrder kept in service.app.appState, then notifies
 * the service. The account fields are updated only when NOC is a positive integer and _is1 is 1, 2
 * or 4. Most entries are parsed in their own try block, and a failed parse either puts a default
 * into that field or leaves it as it was, so later entries are still read. The bl1, pe1 and im1
 * amounts are divided by MobileTraderApplication.scale in mode "D" and multiplied by it in any
 * other mode. After the fields are set, dispatch(0, null) fires, and a message that carries ac1,
 * bl1 and ae1 also turns on and refreshes AlertManager.
 */
package app.market.feed;

import android.preference.PreferenceManager;

import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.service.FxMobileTraderService;

import app.handlers.TextViewBinder;
import app.handlers.ValueConverter;

import app.format.MessagePacket;

import java.math.BigDecimal;
import java.util.Optional;

import app.format.NumberUtils;
import app.model.TradeOrder;
import app.alert.AlertManager;

public final class AccountInfoHandler extends ServiceHandler {

    @Override
    public final boolean isStreaming() {
        return false;
    }

    @Override
    public final void handle(final MessagePacket message) {
        // NOC must be an integer string: a missing or non-numeric value throws here, before the
        // AlertManager check at the end of handle.
        if (Integer.parseInt(message.getEntry("NOC")) > 0) {
            final String is1 = message.getEntry("_is1");
            // _is1 must be present once NOC is positive; values other than 1, 2 and 4 skip every
            // account update but still reach the alert check below.
            if (is1.equals("2") || is1.equals("1") || is1.equals("4")) {
                // One TradeOrder in appState is reused by every message, so a field that is set
                // only when its entry is present keeps the previous message's value otherwise.
                TradeOrder orderByTicket = service.app.appState.tradeOrder;
                if (orderByTicket == null) {
                    orderByTicket = new TradeOrder();
                    service.app.appState.tradeOrder = orderByTicket;
                }
                orderByTicket.symbol = message.getEntry("ac1");
                // The account keys the saved contract order: read it again for a new account.
                if (!service.app.appState.accountId.equals(orderByTicket.symbol)) {
                    service.app.appState.accountId = orderByTicket.symbol;
                    service.preferenceListener.onSharedPreferenceChanged(PreferenceManager.getDefaultSharedPreferences(service), "CONTRACT_SEQUENCE_SORT");
                }
                final String entry = message.getEntry("acn1");
                // acn1 is handed to TextViewBinder kind 7 only when the entry is present.
                Optional.ofNullable(entry).ifPresent(new TextViewBinder(orderByTicket, 7));
                message.getEntry("hier1");
                // ae1 "1": the account may trade (cancels and liquidations check app.isRunning).
                service.app.running.set("1".equals(message.getEntry("ae1")));
                orderByTicket.currency = message.getEntry("sc1");
                orderByTicket.comment = message.getEntry("gc1");
                if (message.getEntry("hedged1") != null) {
                    try {
                        // Any integer other than 1 counts as not hedged. dispatch(57, null) runs
                        // only when the flag changes, so a repeated value sends nothing, and
                        // non-integer text resets the flag to false without dispatching.
                        final boolean isHedged = Integer.valueOf(message.getEntry("hedged1")) == 1;
                        if (isHedged != orderByTicket.isHedged) {
                            orderByTicket.isHedged = isHedged;
                            service.dispatch(57, null);
                        }
                    }
                    catch (Exception ex) {
                        orderByTicket.isHedged = false;
                    }
                }
                try {
                    // Mode "D" divides by scale, any other mode multiplies, and the result goes
                    // through NumberUtils.round; with mode "D" and scale 100, bl1 "12345" gives
                    // 123.45 before rounding. A missing or non-numeric entry yields 0.0.
                    orderByTicket.price = MobileTraderApplication.mode.equals("D") ? NumberUtils.round(2, 2, Double.parseDouble(message.getEntry("bl1")) / MobileTraderApplication.scale) : NumberUtils.round(2, 2, Double.parseDouble(message.getEntry("bl1")) * MobileTraderApplication.scale);
                }
                catch (Exception ex) {
                    orderByTicket.price = 0.0;
                }
                try {
                    // pe1 is scaled and rounded the same way and has the same 0.0 fallback.
                    orderByTicket.interest = MobileTraderApplication.mode.equals("D") ? NumberUtils.round(2, 2, Double.parseDouble(message.getEntry("pe1")) / MobileTraderApplication.scale) : NumberUtils.round(2, 2, Double.parseDouble(message.getEntry("pe1")) * MobileTraderApplication.scale);
                }
                catch (Exception ex) {
                    orderByTicket.interest = 0.0;
                }
                final String net = message.getEntry("net1");
                int netValue = 0;
                try {
                    // The cast truncates toward zero: "12.9" gives 12 and "-3.7" gives -3, while a
                    // missing or non-numeric entry leaves 0.
                    netValue = (int) Double.parseDouble(net);
                }
                catch (NumberFormatException | NullPointerException ex) {}
                orderByTicket.id = netValue;
                final String type = message.getEntry("type1");
                NumberUtils.parseInt(-1, type);
                message.getEntry("mcu1");
                try {
                    final String netMargin = message.getEntry("npm1");
                    double value = MobileTraderApplication.mode.equals("D") ? (Double.parseDouble(netMargin) / MobileTraderApplication.scale) : (Double.parseDouble(netMargin) * MobileTraderApplication.scale);
                    NumberUtils.round(2, 2, value);
                }
                catch (Exception ex) {}
                try {
                    final String hedgedMargin = message.getEntry("hpm1");
                    double value = MobileTraderApplication.mode.equals("D") ? (Double.parseDouble(hedgedMargin) / MobileTraderApplication.scale) : (Double.parseDouble(hedgedMargin) * MobileTraderApplication.scale);
                    NumberUtils.round(2, 2, value);
                }
                catch (Exception ex) {}
                final String string = "0";
                final String alk = message.getEntry("alk1");
                NumberUtils.parseInt(Integer.parseInt(string), alk);
                // The following values are only parsed; the results are not stored.
                try {
                    final String previousBalance = message.getEntry("pbl1");
                    double value = MobileTraderApplication.mode.equals("D") ? Double.parseDouble(previousBalance) : Double.parseDouble(previousBalance);
                    final String text = String.valueOf(MobileTraderApplication.contentUrl) + value;
                }
                catch (Exception ex) {}
                try {
                    final String sbl = message.getEntry("sbl1");
                    double value = MobileTraderApplication.mode.equals("D") ? Double.parseDouble(sbl) : Double.parseDouble(sbl);
                    final String text = String.valueOf(MobileTraderApplication.contentUrl) + value;
                }
                catch (Exception ex) {}
                try {
                    final String lastBalance = message.getEntry("lastbl1");
                    double value = MobileTraderApplication.mode.equals("D") ? Double.parseDouble(lastBalance) : Double.parseDouble(lastBalance);
                    final String text = String.valueOf(MobileTraderApplication.contentUrl) + value;
                }
                catch (Exception ex) {}
                try {
                    final String dayProfit = message.getEntry("daypl1");
                    double value = MobileTraderApplication.mode.equals("D") ? Double.parseDouble(dayProfit) : Double.parseDouble(dayProfit);
                    final String text = String.valueOf(MobileTraderApplication.contentUrl) + value;
                }
                catch (Exception ex) {}
                try {
                    // A missing or non-numeric fser1 falls back to 1.0, not 0.0.
                    orderByTicket.multiplier = Double.parseDouble(message.getEntry("fser1"));
                }
                catch (Exception ex) {
                    orderByTicket.multiplier = 1.0;
                }
                message.getEntry("sref1");
                message.getEntry("sync1");
                try {
                    orderByTicket.stopLoss = Double.parseDouble(message.getEntry("famalert1"));
                }
                catch (Exception ex) {
                    orderByTicket.stopLoss = 0.0;
                }
                try {
                    orderByTicket.takeProfit = Double.parseDouble(message.getEntry("famcall1"));
                }
                catch (Exception ex) {
                    orderByTicket.takeProfit = 0.0;
                }
                try {
                    orderByTicket.limitPrice = Double.parseDouble(message.getEntry("famcut1"));
                }
                catch (Exception ex) {
                    orderByTicket.limitPrice = 0.0;
                }
                // Positive values arrive as percentages.
                if (orderByTicket.stopLoss > 0.0) {
                    orderByTicket.stopLoss /= 100.0;
                }
                if (orderByTicket.takeProfit > 0.0) {
                    orderByTicket.takeProfit /= 100.0;
                }
                if (orderByTicket.limitPrice > 0.0) {
                    orderByTicket.limitPrice /= 100.0;
                }
                try {
                    // Unlike the fields above, a failure here falls back to 0.1.
                    orderByTicket.floatProfit = Double.parseDouble(message.getEntry("mll1"));
                }
                catch (Exception ex) {
                    orderByTicket.floatProfit = 0.1;
                }
                try {
                    orderByTicket.floatCost = Double.parseDouble(message.getEntry("mliu1"));
                }
                catch (Exception ex) {
                    orderByTicket.floatCost = 0.1;
                }
                try {
                    // cr1 is parsed twice: a positive result is kept, zero or a negative result
                    // becomes 1.0, and only an exception from parsing gives 0.0.
                    orderByTicket.floatFee = ((NumberUtils.parseDouble(message.getEntry("cr1")) > 0.0) ? NumberUtils.parseDouble(message.getEntry("cr1")) : 1.0);
                }
                catch (Exception ex) {
                    orderByTicket.floatFee = 0.0;
                }
                try {
                    // Integer.valueOf accepts only whole numbers, so "1.5" or a missing entry
                    // gives 0.
                    orderByTicket.level = Integer.valueOf(message.getEntry("ddelay1"));
                }
                catch (Exception ex) {
                    orderByTicket.level = 0;
                }
                try {
                    // balin1 uses the parseDouble overload with a 0.0 default and abalin1 the one
                    // without; both fall back to 0.0 if parsing throws.
                    orderByTicket.bidAdjust = NumberUtils.parseDouble(message.getEntry("balin1"), 0.0);
                }
                catch (Exception ex) {
                    orderByTicket.bidAdjust = 0.0;
                }
                try {
                    orderByTicket.askAdjust = NumberUtils.parseDouble(message.getEntry("abalin1"));
                }
                catch (Exception ex) {
                    orderByTicket.askAdjust = 0.0;
                }
                if (message.getEntry("cl1") != null) {
                    orderByTicket.marginRequired = NumberUtils.parseDouble(message.getEntry("cl1"));
                }
                try {
                    if (message.getEntry("im1") != null) {
                        final double marginValue = NumberUtils.parseDouble(message.getEntry("im1"));
                        // Scaled like bl1 but not rounded; if parsing throws, marginAmount keeps
                        // its previous value.
                        orderByTicket.marginAmount = (MobileTraderApplication.mode.equals("D") ? (marginValue / MobileTraderApplication.scale) : (marginValue * MobileTraderApplication.scale));
                    }
                }
                catch (Exception ex) {}
                try {
                    if (message.getEntry("leverage1") != null) {
                        // A missing leverage1 keeps the previous rate, while text that fails to
                        // parse sets 1.0.
                        orderByTicket.rate = NumberUtils.parseDouble(message.getEntry("leverage1"));
                    }
                }
                catch (Exception ex) {
                    orderByTicket.rate = 1.0;
                }
                final String dayProfitText = message.getEntry("daypl1");
                if (dayProfitText != null) {
                    try {
                        // new BigDecimal keeps the decimal text exactly, so "0.10" keeps scale 2;
                        // missing or malformed text leaves lotBalance unchanged. This reads
                        // daypl1, the same entry parsed above without storing.
                        orderByTicket.lotBalance = new BigDecimal(dayProfitText);
                    }
                    catch (NumberFormatException ex) {}
                }
                final String tradeMarginText = message.getEntry("tradm1");
                if (tradeMarginText != null) {
                    try {
                        orderByTicket.feeTotal = new BigDecimal(tradeMarginText);
                    }
                    catch (NumberFormatException ex) {}
                }
                final String nonTradeMarginText = message.getEntry("ntradm1");
                if (nonTradeMarginText != null) {
                    try {
                        orderByTicket.swapTotal = new BigDecimal(nonTradeMarginText);
                    }
                    catch (NumberFormatException ex) {}
                }
                final String nonTradeText = message.getEntry("ntradc1");
                if (nonTradeText != null) {
                    try {
                        orderByTicket.miscTotal = new BigDecimal(nonTradeText);
                    }
                    catch (NumberFormatException ex) {}
                }
                try {
                    // A present entry goes through its ValueConverter kinds in order and then to a
                    // TextViewBinder, and a missing entry skips the chain. This chain catches only
                    // NumberFormatException, while the chains below catch any exception, so a
                    // failure in one of those does not stop the rest.
                    Optional.ofNullable(message.getEntry("fl1")).map(new ValueConverter(11)).ifPresent(new TextViewBinder(orderByTicket, 10));
                }
                catch (NumberFormatException ex) {}
                try {
                    Optional.ofNullable(message.getEntry("ead1")).map(new ValueConverter(12)).map(new ValueConverter(13)).ifPresent(new TextViewBinder(orderByTicket, 11));
                }
                catch (Exception ex) {}
                try {
                    Optional.ofNullable(message.getEntry("eaw1")).map(new ValueConverter(14)).map(new ValueConverter(15)).ifPresent(new TextViewBinder(orderByTicket, 12));
                }
                catch (Exception ex) {}
                try {
                    Optional.ofNullable(message.getEntry("ct1")).map(new ValueConverter(16)).map(new ValueConverter(9)).ifPresent(new TextViewBinder(orderByTicket, 8));
                }
                catch (Exception ex) {}
                try {
                    Optional.ofNullable(message.getEntry("cm1")).map(new ValueConverter(10)).ifPresent(new TextViewBinder(orderByTicket, 9));
                }
                catch (Exception ex) {}
                final String amText = message.getEntry("am1");
                // A positive am1 clears both isLong and isClosed; zero, a negative value or
                // non-integer text leaves them as they were.
                if (amText != null) {
                    try {
                        if (Integer.parseInt(amText) > 0) {
                            orderByTicket.isLong = false;
                            orderByTicket.isClosed = false;
                        }
                    }
                    catch (NumberFormatException ex) {}
                }
                // Runs once after every field above is assigned, so whatever it notifies reads the
                // finished update.
                service.dispatch(0, null);
            }
        }
        // Reached whether or not the account branch ran; active is set before refresh is called.
        if (message.hasEntry("ac1") && message.hasEntry("bl1") && message.hasEntry("ae1")) {
            final AlertManager h = AlertManager.INSTANCE;
            h.active = true;
            h.refresh(service);
        }
    }

    /**
     * Hands the service to ServiceHandler; handle reads app state and dispatches through it.
     */
    public AccountInfoHandler(final FxMobileTraderService service) {
        super(service);
    }
}
