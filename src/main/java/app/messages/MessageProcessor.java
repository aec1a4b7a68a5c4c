/*
 * Handles service messages for one kind that is fixed when the handler is built: handle switches
 * on that kind. Most kinds store selection state on the app and forward the bundle through
 * service.dispatch with a code of their own. Kinds 16 to 19 instead build a MessagePacket from
 * bundle fields and send it over service.connectionManager. Kind 20 shuts the service down, and
 * any kind outside 0 to 20 unregisters the reply-to client and arms an idle timer. The constructor
 * picks the tag, which only the error logging of kinds 16 and 17 uses.
 */
package app.messages;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import app.callbacks.ServiceCallback;
import app.format.LocalizedStrings;
import app.format.MessagePacket;
import app.format.NumberUtils;
import app.model.Quote;
import app.model.ServerMessage;
import app.data.OrderRecord;
import app.state.AppState;

import com.lannevio.android.app.AppConfig;
import com.lannevio.android.app.service.FxMobileTraderService;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class MessageProcessor implements MessageHandler {
  /**
   * Fixed per instance; it selects the single branch that handle takes.
   */
  public final int kind;
  public final String tag;

  public MessageProcessor(int kind) {
    this.kind = kind;
    this.tag = tagFor(kind);
  }

  /**
   * In this constructor and the next, the variant argument only selects the overload and its fixed
   * tag; its value is not kept.
   */
  public MessageProcessor(int kind, int variant) {
    this.kind = kind;
    this.tag = "MoveToNewsProcessor";
  }

  public MessageProcessor(int kind, Object variant) {
    this.kind = kind;
    this.tag = "MoveToPriceProcessor";
  }

  /**
   * Any kind not listed, 0 included, gets the class's simple name.
   */
  private static String tagFor(int kind) {
    switch (kind) {
      case 1: case 3: case 6: case 11: case 12: case 14: case 16: case 17:
        return MessageProcessor.class.getSimpleName();
      case 5: return "MoveToOpenPositionSummaryProcessor";
      case 13: return "MoveToTermsNConditionProcessor";
      case 15: return "MoveToTwoFAProcessor";
      case 18: return "ReportErrorProcessor";
      case 19: return "SendDealFrameOpenCloseProcessor";
      case 20: return "ServiceCloseProcessor";
      case 21: return "ServiceUnregisterProcessor";
      default: return MessageProcessor.class.getSimpleName();
    }
  }

  @Override
  public boolean handle(Message message, FxMobileTraderService service) {
    // Kinds 0 to 15 and the default always return true, kinds 16 to 19 return whether their try
    // block finished, and kind 20 returns false.
    switch (kind) {
      case 0: {
        service.dispatch(60, null);
        return true;
      }

      case 1: {
        final Bundle data = message.getData();
        final String contract = data.getString("contract");
        final String ref = data.getString("ref");
        // A contract in the bundle wins: the order selection is cleared with -1 and that contract
        // becomes the default account, even if a ref is also present.
        if (contract != null) {
          service.app.appState.selectOrderRef(-1);
          service.app.setDefaultAccount(contract);
        } else if (ref != null) {
          Object order = null;
          AppState state = service.app.appState;
          // A ref that is not an integer throws NumberFormatException out of handle, because this
          // case has no try block.
          int refInt = Integer.parseInt(ref);
          OrderRecord matched;
          // A linear search of priceAlerts for the first record whose ref equals the parsed value;
          // for example, ref "42" matches a record whose getRef() is 42.
          for (int idx = 0; idx < state.priceAlerts.size(); idx++) {
            OrderRecord o = state.priceAlerts.get(idx);
            if (o.getRef().intValue() == refInt) {
              matched = o;
              order = matched;
              break;
            }
          }
          if (order != null) {
            service.app.appState.selectOrderRef(Integer.parseInt(ref));
            service.app.setDefaultAccount(((OrderRecord) order).contract);
          } else {
            service.app.appState.selectOrderRef(-1);
            if (service.app.getActiveAccount() == null) {
              service.app.setDefaultAccount(null);
            } else {
              service.app.setDefaultAccount(service.app.getActiveAccount().name);
            }
          }
        } else {
          service.app.appState.selectOrderRef(-1);
          if (service.app.getActiveAccount() == null) {
            service.app.setDefaultAccount(null);
          } else {
            service.app.setDefaultAccount(service.app.getActiveAccount().name);
          }
        }

        // Every path reaches this dispatch, and it passes the original bundle.
        service.dispatch(79, message.getData());
        return true;
      }

      case 2: {
        service.dispatch(69, null);
        return true;
      }

      case 3:
        service.dispatch(33, message.getData());
        return true;

      case 4: {
        Bundle data = message.getData();
        String codeToBid = data.getString("b/s");
        String contract = data.getString("contract");
        boolean firstStall = false;
        try {
          firstStall = message.getData().getBoolean("fs");
        } catch (Exception ex) { }
        service.app.setDefaultAccount(contract);
        service.app.selectedCode = codeToBid;
        service.dispatch(4, message.getData());
        return true;
      }

      case 5: {
        service.dispatch(17, message.getData());
        return true;
      }

      case 6: {
        Bundle data = message.getData();
        String contract = data.getString("contract");
        String bs = data.getString("bs");
        int ls = data.getInt("l/s");
        int dateProduct = data.getInt("did");

        // With no contract, the code sets code "B", index 0 and product group -1, and the default
        // account becomes the active account's name, or the null contract when none is active.
        if (contract == null) {
          if (service.app.getActiveAccount() != null) {
            service.app.setDefaultAccount(service.app.getActiveAccount().name);
          } else {
            service.app.setDefaultAccount(contract);
          }
          service.app.selectedCode = "B";
          service.app.selectedIndex = 0;
          service.app.setProductGroup(-1);
        } else {
          // Otherwise bs, l/s and did from the bundle set the code, index and product group;
          // Bundle.getInt yields 0 for a missing key.
          service.app.setDefaultAccount(contract);
          service.app.selectedCode = bs;
          service.app.selectedIndex = ls;
          service.app.setProductGroup(dateProduct);
        }

        service.dispatch(10, data);
        return true;
      }

      case 7: {
        service.dispatch(78, message.getData());
        return true;
      }

      case 8: {
        service.dispatch(77, message.getData());
        return true;
      }

      case 9: {
        service.dispatch(3, message.getData());
        return true;
      }

      case 10: {
        service.dispatch(9, message.getData());
        return true;
      }

      case 11: {
        service.dispatch(63, null);
        return true;
      }

      case 12: {
        service.dispatch(18, null);
        return true;
      }

      case 13: {
        service.dispatch(73, null);
        return true;
      }

      case 14: {
        service.dispatch(6, message.getData());
        return true;
      }

      case 15: {
        service.dispatch(64, null);
        return true;
      }

      case 16: {
        boolean processResult = false;
        Bundle data = message.getData();
        final String boid = data.getString("order");
        String bs = data.getString("bs");
        String rr = data.getString("rr");
        String ac = data.getString("contract");
        String rva = data.getString("profitrate");
        String lva = data.getString("cutrate");
        int cs = data.getInt("cs");
        BigDecimal lt = NumberUtils.toBigDecimal(data.getString("lt"));
        // amount is lt times cs; if lt parses to 0.1 and cs is 10000, amount is 1000.0 and is sent
        // as "1000.0" in both amount and liqref.
        BigDecimal amount = lt.multiply(new BigDecimal("" + cs));
        int ls = data.getInt("l/s");
        int gt = data.getInt("gt");
        String inputStopRate = null;
        final String ref = data.getString("ref");
        double referenceRate = data.getDouble("cr");
        String joid = data.getString("oco");

        String productId = data.getString("pid");
        // Only ref "-1" gives liqmethod "-1". Any other ref, null included, gives "3", which also
        // adds liqref as the ref, a bar, the amount and a trailing comma, for example
        // "42|1000.0,".
        inputStopRate = "-1".equals(ref) ? ("-1") : ("3");
        int trillingStop = data.getInt("trail");

        try {
          MessagePacket packetRate = MessagePacket.obtain(4, 1);
          packetRate.addEntry("order", boid);
          // gc, ac and accountID come from the app's current tradeOrder rather than the bundle,
          // and ac and accountID both carry tradeOrder.symbol, while contract comes from the
          // bundle.
          packetRate.addEntry("gc", service.app.appState.tradeOrder.comment);
          packetRate.addEntry("ac", service.app.appState.tradeOrder.symbol);
          packetRate.addEntry("accountID", service.app.appState.tradeOrder.symbol);
          packetRate.addEntry("b/s", bs);

          packetRate.addEntry("price", rr);
          packetRate.addEntry("contract", ac);

          packetRate.addEntry("amount", String.valueOf(amount.doubleValue()));
          packetRate.addEntry("cs", String.valueOf(cs));

          packetRate.addEntry("otype", String.valueOf(ls));

          packetRate.addEntry("goodtil", String.valueOf(gt));
          packetRate.addEntry("gtdate", "");
          packetRate.addEntry("gttime", "");

          // The goodtil value from gt is repeated for profitgood and cutgood, while gtdate and
          // gttime are always sent empty.
          packetRate.addEntry("profitgood", String.valueOf(gt));
          packetRate.addEntry("cutgood", String.valueOf(gt));

          packetRate.addEntry("liqmethod", inputStopRate);
          if ("3".equals(inputStopRate)) {
            packetRate.addEntry("liqref", ref + "|" + amount.doubleValue() + ",");
          }

          packetRate.addEntry("comment", "");
          packetRate.addEntry("ocoref", "-1");
          packetRate.addEntry("autocancel", joid);
          packetRate.addEntry("liqrate", "-1");
          packetRate.addEntry("trail", String.valueOf(trillingStop));
          packetRate.addEntry("refrate", String.valueOf(referenceRate));
          packetRate.addEntry("pid", productId);
          packetRate.addEntry("profitrate", rva);
          packetRate.addEntry("cutrate", lva);

          // The local pending message is posted once the packet has gone out, so a send that
          // throws leaves none. A null or non-numeric rr throws here first, so nothing is posted or
          // sent and the result is false.
          Date now = Calendar.getInstance().getTime();
          String ac1 = service.app.appState.tradeOrder.symbol;
          double rr2 = Double.valueOf(rr);
          Resources res = service.getResources();
          Locale locale = service.app.locale;

          String status = LocalizedStrings.getMessage(res, "917");

          Quote quote = service.app.appState.getQuote(ac);
          // Built from the same pid, contract, bs, parsed rr and amount as the packet, with the
          // localized 917 text and the current time.
          ServerMessage tm = new ServerMessage(productId, "", ac, ac1, bs, rr2,
                  0, status, 923, 923, 1, amount.doubleValue(),
                  quote, -1, null, null, null, null, null, null, null, null, false,
                  "", "", "", null, false, now, now, status);
          tm.errorCode = "917";
          service.connectionManager.send(packetRate.serialize(true));
          service.addMessage(tm);
          processResult = true;

        } catch (Exception ex) {
          Log.e(tag, "Exception in processMessage", ex);
        }
        return processResult;
      }

      case 17: {
        boolean processResult = false;
        try {
          // A null mode throws at the first equals, and the catch makes the result false.
          MessagePacket messagePacket = MessagePacket.obtain(2, 106);
          messagePacket.addEntry("mode", message.getData().getString("mode"));
          messagePacket.addEntry("contract", message.getData().getString("contract"));
          messagePacket.addEntry("acc", message.getData().getString("acc"));

          // Mode "1" adds the alert fields plus id and active, "2" adds only id, "0" adds the
          // alert fields without id or active, and any other mode sends just mode, contract and
          // acc.
          if (message.getData().getString("mode").equals("1")) {
            messagePacket.addEntry("type", message.getData().getString("type"));
            messagePacket.addEntry("goodtill", message.getData().getString("goodtill"));
            messagePacket.addEntry("alertprice", message.getData().getString("alertprice"));
            messagePacket.addEntry("alertvolatility", message.getData().getString("alertvolatility"));
            messagePacket.addEntry("id", message.getData().getString("id"));
            messagePacket.addEntry("active", message.getData().getString("active"));
          } else if (message.getData().getString("mode").equals("2")) {
            messagePacket.addEntry("id", message.getData().getString("id"));

          } else if (message.getData().getString("mode").equals("0")) {
            messagePacket.addEntry("type", message.getData().getString("type"));
            messagePacket.addEntry("goodtill", message.getData().getString("goodtill"));
            messagePacket.addEntry("alertprice", message.getData().getString("alertprice"));
            messagePacket.addEntry("alertvolatility", message.getData().getString("alertvolatility"));
          }

          System.out.println("PriceAlertRequestProcessor " + messagePacket.serialize(false));
          service.connectionManager.send(messagePacket.serialize(true));
          processResult = true;

        } catch (Exception ex) {
          Log.e(tag, "Exception in processMessage", ex);
        }

        return processResult;
      }

      case 18: {
        boolean processResult = false;
        // MESSAGE is logged before any packet work starts.
        String msg = message.getData().getString("MESSAGE");
        Log.i("ReportError", msg);

        try {
          MessagePacket messagePacket = MessagePacket.obtain(2, 22);
          // This inner try means a failure to add msg still sends the packet without it; only a
          // failure in obtain, serialize or send makes the result false.
          try {
            messagePacket.addEntry("msg", msg);
          } catch (Exception ex) { }
          service.connectionManager.send(messagePacket.serialize(true));
          processResult = true;

        } catch (Exception ex) {
          ex.printStackTrace();
        }
        return processResult;
      }

      case 19: {
        Bundle data = message.getData();
        final String act = data.getString("act");

        boolean processResult = false;
        try {
          final boolean backFromA2F = service.app.backFromA2F;
          final String[] active2FAAcs = AppConfig.twoFactorAccounts;
          MessagePacket packetOSCheck = MessagePacket.obtain(2, 86);

          // A null act throws here and the result is false. The two open acts send one item whose
          // keys end in 1, plus noitem "1", while every other act sends only act and ac.
          if (act.equals("open") || act.equals("open_pending")) {
            packetOSCheck.addEntry("act", act);
            packetOSCheck.addEntry("ac1", data.getString("ac"));
            packetOSCheck.addEntry("contract1", data.getString("contract"));
            packetOSCheck.addEntry("b/s1", data.getString("b/s"));
            packetOSCheck.addEntry("time1", data.getString("time"));
            packetOSCheck.addEntry("noitem", "1");

          } else {
            packetOSCheck.addEntry("act", act);
            packetOSCheck.addEntry("ac", data.getString("ac"));
          }

          service.connectionManager.send(packetOSCheck.serialize(true));
          processResult = true;
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        return processResult;
      }

      case 20: {
        // Marks the service closed and leaves demo mode before cleanup and the connection close
        // run.
        service.closed = true;
        service.app.demoMode = false;
        service.cleanup();
        service.connectionManager.close();
        return false;
      }

      default: {
        // Reached for kind 21 and for every kind not listed above.
        Log.i("ServiceUnregisterProcessor", "[MSG_UNREGISTER_ACTIVITY]" + "[" + message + "]");
        Messenger messenger = message.replyTo;
        // The contains check turns the removal of an unknown or already removed messenger into a
        // no-op.
        if (service.clients.contains(messenger)) {
          Messenger client = message.replyTo;
          service.clients.remove(client);
        }

        // When the last client leaves, any earlier idle task is cancelled without interrupting it,
        // and a ServiceCallback with code 0 is scheduled three minutes later;
        // RegisterClientProcessor cancels it when a client registers.
        if (service.clients.size() == 0) {
          if (service.idleFuture != null) service.idleFuture.cancel(false);
          service.idleFuture = service.scheduler.schedule(new ServiceCallback(service, 0), 3L, TimeUnit.MINUTES);
        }

        return true;
      }
    }
  }
}
