/*
 * Turns one incoming Message into either a server request or a screen dispatch, with the branch
 * fixed by the type given at construction. Request branches read the current trade order from the
 * application state, build a MessagePacket from it and from bundle fields, and send it serialized
 * through the service's connection manager; they return false only if building or sending throws.
 * The other branches may first update selection state on the application, such as the default
 * account, the selected side or the product group, then call service.dispatch with a code, and
 * always return true.
 */
package app.messages;

import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Message;
import android.util.Log;

import com.lannevio.android.app.AppConfig;
import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.service.FxMobileTraderService;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.format.LocalizedStrings;
import app.format.MessagePacket;
import app.format.NumberUtils;
import app.model.TradeOrder;
import app.model.Quote;
import app.model.ServerMessage;

/**
 * Handles a service message according to the kind chosen at construction:
 * either sends a request to the server or asks the service to show a screen.
 */
public final class ServiceMessageProcessor
  implements MessageHandler
{
  /**
   * Selects the branch taken by handle; 0 to 28 each have a case, and any other value reaches the
   * default dispatch.
   */
  public final int type;
  /**
   * Log tag for this processor; only types 4, 10, 14, 15, 18, 19, 22 and 29 get a named tag, and
   * every other type uses the simple class name. Type 29 has no case of its own in handle, so it
   * reaches the default branch.
   */
  public final String tag;

  public ServiceMessageProcessor(int type)
  {
    this.type = type;
    switch (type)
    {
    case 4:
      this.tag = "LogoutProcessor";
      break;
    case 10:
      this.tag = "MoveToAnnouncementProcessor";
      break;
    case 14:
      this.tag = "MoveToChartProcessor";
      break;
    case 15:
      this.tag = "MoveToContactUsProcessor";
      break;
    case 18:
      this.tag = "MoveToCustListProcessor";
      break;
    case 19:
      this.tag = "MoveToDashboardProcessor";
      break;
    case 22:
      this.tag = "MoveToEconomicProcessor";
      break;
    case 29:
      this.tag = "MoveToLoginActivityProcessor";
      break;
    default:
      this.tag = ServiceMessageProcessor.class.getSimpleName();
      break;
    }
  }

  @Override
  public final boolean handle(Message message, FxMobileTraderService service)
  {
    // Default side; cases 17 and 20 replace it with the bundle value only when a contract is
    // given, so with no contract selectedCode becomes "B".
    String side = "B";
    switch (this.type)
    {
    case 0:
    {
      // The account is dereferenced inside the try, so a null trade order ends as a logged
      // exception and a false result instead of escaping.
      TradeOrder account = service.app.appState.tradeOrder;
      boolean sent;
      try
      {
        MessagePacket packet = MessagePacket.obtain(2, 51);
        packet.addEntry("acc", account.symbol);
        // serialize(true) builds the form that is sent; serialize(false) is used only for logging,
        // in cases 2 and 8.
        service.connectionManager.send(packet.serialize(true));
        sent = true;
      }
      catch (Exception exception)
      {
        Log.e(this.tag, "Exception in processMessage", exception);
        sent = false;
      }
      return sent;
    }
    case 1:
    {
      BaseBundle data = message.getData();
      // Bundle.getString returns null for a missing key, and the dates are passed to the packet as
      // given, with no parsing or checks.
      String fromDate = data.getString("fd");
      String toDate = data.getString("td");
      TradeOrder account = service.app.appState.tradeOrder;
      boolean sent;
      try
      {
        MessagePacket packet = MessagePacket.obtain(2, 11);
        packet.addEntry("type", "2");
        packet.addEntry("ga", "0");
        packet.addEntry("fd", fromDate);
        packet.addEntry("td", toDate);
        // Cases 1, 6 and 8 send the same field set with the same fixed values, differing only in
        // the second argument to obtain.
        packet.addEntry("contract", "");
        packet.addEntry("ac", account.symbol);
        packet.addEntry("role", "2");
        packet.addEntry("gc", account.comment);
        packet.addEntry("b/s", "");
        service.connectionManager.send(packet.serialize(true));
        sent = true;
      }
      catch (Exception exception)
      {
        Log.e(this.tag, "Exception in processMessage", exception);
        sent = false;
      }
      return sent;
    }
    case 2:
    {
      BaseBundle data = message.getData();
      String fromDate = data.getString("fd");
      String toDate = data.getString("td");
      TradeOrder account = service.app.appState.tradeOrder;
      boolean sent;
      try
      {
        MessagePacket packet = MessagePacket.obtain(2, 64);
        packet.addEntry("fd", fromDate);
        packet.addEntry("td", toDate);
        packet.addEntry("frid", "SYS");
        packet.addEntry("acc", account.symbol);
        packet.addEntry("accountID", account.symbol);
        service.connectionManager.send(packet.serialize(true));
        // Logged only after the send succeeds, so a failed send leaves just the error log.
        Log.i(this.tag, packet.serialize(false));
        Log.i(this.tag, "[Sent CashMovementHistoryRequest.]");
        sent = true;
      }
      catch (Exception exception)
      {
        Log.e(this.tag, "Exception in processMessage", exception);
        sent = false;
      }
      return sent;
    }
    case 3:
    {
      TradeOrder account = service.app.appState.tradeOrder;
      boolean sent;
      try
      {
        MessagePacket packet = MessagePacket.obtain(2, 63);
        packet.addEntry("acc", account.symbol);
        service.connectionManager.send(packet.serialize(true));
        sent = true;
      }
      catch (Exception exception)
      {
        Log.e(this.tag, "Exception in processMessage", exception);
        sent = false;
      }
      return sent;
    }
    case 4:
      // loggingOut is set below before the teardown, so any later call skips the whole teardown
      // while still returning true.
      if (!service.loggingOut)
      {
        MobileTraderApplication application = service.app;
        // Advance to the next server in the list.
        if (application.timerRunning)
        {
          // The index wraps around the list. With 3 servers, index 2 becomes 0; with none it stays 0.
          application.requestCount = (application.requestCount + 1) % Math.max(1, application.priceServers.size());
          service.app.errorCount = service.app.requestCount;
        }
        else
        {
          String[] configEntries = AppConfig.entries;
          // Same wrap rule as above; with 2 trade servers, index 1 becomes 0.
          application.eventCount = (application.eventCount + 1) % Math.max(1, application.tradeServers.size());
          service.app.retryCount = service.app.eventCount;
        }
        service.loggingOut = true;
        service.app.demoMode = false;
        service.resetState();
        LoginActivity.loggedIn = false;
        // close and clear share one try, so if close throws, clear is skipped, yet dispatch(31)
        // still runs below.
        try
        {
          service.connectionManager.close();
          service.app.appState.clear();
        }
        catch (Exception exception)
        {
          Log.e("LogoutProcessor", exception.getLocalizedMessage(), exception);
        }
        service.dispatch(31, null);
      }
      return true;
    case 5:
    {
      BaseBundle data = message.getData();
      String order = data.getString("order");
      String buySell = data.getString("bs");
      String rate = data.getString("rr");
      String contract = data.getString("contract");
      String profitRate = data.getString("profitrate");
      String cutRate = data.getString("cutrate");
      int orderNo = data.getInt("orderno");
      int contractSize = data.getInt("cs");
      // Amount is the lot string times the contract size, multiplied as BigDecimal; for example
      // "1.5" and 100000 give 150000.0. A missing "cs" reads as 0 and gives an amount of 0.
      double amount = NumberUtils.toBigDecimal(data.getString("lt")).multiply(new BigDecimal(String.valueOf(contractSize))).doubleValue();
      int orderType = data.getInt("l/s");
      int goodTill = data.getInt("gt");
      String reference = data.getString("ref");
      data.getDouble("amount");
      String liquidationMethod;
      // Only the exact string "-1" gives method "-1"; any other reference, null included, picks
      // "3".
      if (!"-1".equals(reference))
      {
        liquidationMethod = "3";
      }
      else
      {
        liquidationMethod = "-1";
      }
      String oco = data.getString("oco");
      String ocoValue = data.getString("ocovalue");
      int trail = data.getInt("trail");
      double refRate = data.getDouble("cr");
      String pid = data.getString("pid");
      boolean sent;
      try
      {
        MessagePacket packet = MessagePacket.obtain(4, 1);
        packet.addEntry("order", order);
        packet.addEntry("gc", service.app.appState.tradeOrder.comment);
        packet.addEntry("ac", service.app.appState.tradeOrder.symbol);
        packet.addEntry("accountID", service.app.appState.tradeOrder.symbol);
        packet.addEntry("orderno", String.valueOf(orderNo));
        packet.addEntry("b/s", buySell);
        packet.addEntry("price", rate);
        packet.addEntry("contract", contract);
        packet.addEntry("amount", String.valueOf(amount));
        packet.addEntry("cs", String.valueOf(contractSize));
        packet.addEntry("otype", String.valueOf(orderType));
        packet.addEntry("goodtil", String.valueOf(goodTill));
        packet.addEntry("gtdate", "");
        packet.addEntry("gttime", "");
        // The one goodTill value fills goodtil, profitgood and cutgood alike.
        packet.addEntry("profitgood", String.valueOf(goodTill));
        packet.addEntry("cutgood", String.valueOf(goodTill));
        packet.addEntry("liqmethod", liquidationMethod);
        if ("3".equals(liquidationMethod))
          packet.addEntry("liqref", reference + "|" + String.valueOf(amount) + ",");
        packet.addEntry("comment", "");
        packet.addEntry("ocoref", ocoValue);
        packet.addEntry("autocancel", oco);
        packet.addEntry("liqrate", "-1");
        packet.addEntry("trail", String.valueOf(trail));
        packet.addEntry("refrate", String.valueOf(refRate));
        packet.addEntry("pid", pid);
        packet.addEntry("profitrate", profitRate);
        packet.addEntry("cutrate", cutRate);
        Date time = Calendar.getInstance().getTime();
        String accountId = service.app.appState.tradeOrder.symbol;
        // Double.valueOf throws on a null or non-numeric rate; this runs before the send, so such
        // a rate sends nothing and returns false.
        double price = Double.valueOf(rate);
        Resources resources = service.getResources();
        Locale locale = service.app.locale;
        String statusText = LocalizedStrings.getMessage(resources, "917");
        Quote quote = service.app.appState.getQuote(contract);
        // The placeholder message is added only after the packet is sent, so a send that throws
        // leaves no placeholder in the list.
        ServerMessage serverMessage = new ServerMessage(pid, "", contract, accountId, buySell, price, 0, statusText, 923, 923, 1, amount, quote, -1, null, null, null, null, null, null, null, null, false, "", "", "", null, false, time, time, statusText);
        serverMessage.errorCode = "917";
        service.connectionManager.send(packet.serialize(true));
        service.addMessage(serverMessage);
        sent = true;
      }
      catch (Exception exception)
      {
        Log.e(this.tag, "Exception in processMessage", exception);
        sent = false;
      }
      return sent;
    }
    case 6:
    {
      BaseBundle data = message.getData();
      String fromDate = data.getString("fd");
      String toDate = data.getString("td");
      TradeOrder account = service.app.appState.tradeOrder;
      boolean sent;
      try
      {
        MessagePacket packet = MessagePacket.obtain(2, 10);
        packet.addEntry("type", "2");
        packet.addEntry("ga", "0");
        packet.addEntry("fd", fromDate);
        packet.addEntry("td", toDate);
        packet.addEntry("contract", "");
        packet.addEntry("ac", account.symbol);
        packet.addEntry("role", "2");
        packet.addEntry("gc", account.comment);
        packet.addEntry("b/s", "");
        service.connectionManager.send(packet.serialize(true));
        sent = true;
      }
      catch (Exception exception)
      {
        Log.e(this.tag, "Exception in processMessage", exception);
        sent = false;
      }
      return sent;
    }
    case 7:
      // Dispatch-only branches pass null or the unchanged bundle to the service and always return
      // true.
      service.dispatch(49, null);
      return true;
    case 8:
    {
      BaseBundle data = message.getData();
      String fromDate = data.getString("fd");
      String toDate = data.getString("td");
      TradeOrder account = service.app.appState.tradeOrder;
      boolean sent;
      try
      {
        MessagePacket packet = MessagePacket.obtain(2, 32);
        packet.addEntry("type", "2");
        packet.addEntry("ga", "0");
        packet.addEntry("fd", fromDate);
        packet.addEntry("td", toDate);
        packet.addEntry("contract", "");
        packet.addEntry("ac", account.symbol);
        packet.addEntry("role", "2");
        packet.addEntry("gc", account.comment);
        packet.addEntry("b/s", "");
        service.connectionManager.send(packet.serialize(true));
        Log.i(this.tag, packet.serialize(false));
        sent = true;
      }
      catch (Exception exception)
      {
        Log.e(this.tag, "Exception in processMessage", exception);
        sent = false;
      }
      return sent;
    }
    case 9:
      service.dispatch(30, null);
      return true;
    case 10:
      service.dispatch(68, null);
      return true;
    case 11:
      service.dispatch(13, message.getData());
      return true;
    case 12:
      service.dispatch(55, message.getData());
      return true;
    case 13:
      service.dispatch(54, message.getData());
      return true;
    case 14:
    {
      // Bundle.getString returns null when "contract" is absent, which selects the fallback branch
      // below.
      String contract = message.getData().getString("contract");
      MobileTraderApplication application = service.app;
      if (contract == null)
      {
        // With no contract, the active account's name becomes the default, or null when there is
        // none; only this branch resets selectedCode to "B", and with a contract selectedCode
        // keeps its prior value.
        if (application.getActiveAccount() != null)
        {
          service.app.setDefaultAccount(service.app.getActiveAccount().name);
        }
        else
        {
          service.app.setDefaultAccount(contract);
        }
        service.app.selectedCode = "B";
      }
      else
      {
        application.setDefaultAccount(contract);
      }
      // The original bundle, contract included, is forwarded unchanged.
      service.dispatch(15, message.getData());
      return true;
    }
    case 15:
      service.dispatch(72, null);
      return true;
    case 16:
    {
      String contract = message.getData().getString("contract");
      MobileTraderApplication application = service.app;
      if (contract == null)
      {
        // Same fallback as case 14 when no contract is given, but selectedCode is left untouched.
        if (application.getActiveAccount() == null)
        {
          service.app.setDefaultAccount(contract);
        }
        else
        {
          service.app.setDefaultAccount(service.app.getActiveAccount().name);
        }
      }
      else
      {
        application.setDefaultAccount(contract);
        Quote quote = service.app.defaultAccount;
        // After a contract is applied, a null or disabled defaultAccount is replaced by the active
        // account's name.
        if (quote == null || !quote.enabled)
          service.app.setDefaultAccount(service.app.getActiveAccount().name);
      }
      service.dispatch(5, message.getData());
      return true;
    }
    case 17:
    {
      String contract = message.getData().getString("contract");
      // Case 17 reads the side from key "bs", while case 20 reads it from "b/s".
      String buySell = message.getData().getString("bs");
      if (contract == null)
      {
        if (service.app.getActiveAccount() != null)
        {
          service.app.setDefaultAccount(service.app.getActiveAccount().name);
        }
        else
        {
          service.app.setDefaultAccount(contract);
        }
      }
      else
      {
        service.app.setDefaultAccount(contract);
        // The side is taken as given, so a missing "bs" sets selectedCode to null.
        side = buySell;
      }
      service.app.selectedCode = side;
      service.dispatch(67, message.getData());
      return true;
    }
    case 18:
      service.dispatch(62, null);
      return true;
    case 19:
      service.dispatch(1, message.getData());
      return true;
    case 20:
    {
      String contract = message.getData().getString("contract");
      String buySell = message.getData().getString("b/s");
      if (contract == null)
      {
        if (service.app.getActiveAccount() != null)
        {
          service.app.setDefaultAccount(service.app.getActiveAccount().name);
        }
        else
        {
          service.app.setDefaultAccount(contract);
        }
      }
      else
      {
        service.app.setDefaultAccount(contract);
        // Same pattern as case 17: a missing "b/s" leaves side null, which then goes into
        // selectedCode.
        side = buySell;
      }
      service.app.selectedCode = side;
      service.dispatch(7, message.getData());
      return true;
    }
    case 21:
      service.dispatch(59, null);
      return true;
    case 22:
      service.dispatch(70, null);
      return true;
    case 23:
    {
      // Bundle.getInt returns 0 for a missing "ref", so selectProduct then receives 0.
      int ref = message.getData().getInt("ref");
      service.app.selectProduct(ref);
      service.dispatch(11, null);
      return true;
    }
    case 24:
      service.dispatch(12, message.getData());
      return true;
    case 25:
      service.dispatch(22, null);
      return true;
    case 26:
      service.dispatch(61, null);
      return true;
    case 27:
      service.dispatch(14, message.getData());
      return true;
    case 28:
    {
      int ref = message.getData().getInt("ref");
      service.app.setProductGroup(ref);
      // The dispatch happens only when setProductGroup leaves a non-null group; true is returned
      // either way.
      if (service.app.productGroup != null)
        service.dispatch(8, message.getData());
      return true;
    }
    default:
      // Reached by type 29 and by every type with no case above; no bundle is passed.
      service.dispatch(2, null);
      return true;
    }
  }
}
