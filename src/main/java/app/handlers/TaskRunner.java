/*
 * Runs one deferred job chosen by taskId, casting target and payload to the types that job
 * expects; a mismatch throws ClassCastException. The jobs sync the liquidate-all selection and
 * totals, rebuild running-order rows, drain queued market updates, clear a quote's changed flag,
 * and remove or add the heartbeat task. At startup a job fetches server lists and stores a
 * pass/fail result in an AtomicBoolean. Ids outside 0 to 6 hand the payload packet to a
 * ServiceHandler.
 */
package app.handlers;

import com.lannevio.android.app.AppConfig;
import app.alert.AlertManager;
import app.chart.TechnicalIndicators;
import app.format.MessagePacket;
import app.format.NumberUtils;
import app.json.JsonException;
import app.json.JsonParser;
import app.market.feed.MarketUpdateHandler;
import app.market.feed.ServiceHandler;
import app.messages.ConnectionManager;
import app.messages.ResponseCallback;
import app.model.Quote;
import com.lannevio.android.app.InitialActivity;
import com.lannevio.android.app.LiquidateAllActivity;
import com.lannevio.android.app.RunningOrderListActivity;
import com.lannevio.android.app.OrderRequest;
import com.lannevio.android.app.service.FxMobileTraderService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public final class TaskRunner implements Runnable
{
  /**
   * Object the job acts on; its required type depends on taskId.
   */
  public final Object target;
  /**
   * Data for the job, such as a packet, order request, quote, service or result flag.
   */
  public final Object payload;
  public final int taskId;

  public TaskRunner(int taskId, Object target, Object payload)
  {
    this.taskId = taskId;
    this.target = target;
    this.payload = payload;
  }

@Override
  public final void run()
  {
    int id = taskId;
    boolean b;
    switch(id) {
    default: {
      ((ServiceHandler)target).onMessage((MessagePacket)payload);
      return;
    }
    case 1: {
      LiquidateAllActivity activity = (LiquidateAllActivity)target;
      OrderRequest envelope = (OrderRequest)payload;
      activity.adapter.selectedGroup = envelope.number;
      if (activity.adapter.selectionMode) {
        // After these two loops checkedStates is TRUE for exactly the envelope's position ids and
        // FALSE for any other key already present, so earlier selections are cleared.
        for (Integer item : envelope.positionIds)
          activity.adapter.checkedStates.put(item, Boolean.TRUE);
        for (Map.Entry<Integer, Boolean> entry : activity.adapter.checkedStates.entrySet())
          if (!envelope.positionIds.contains(entry.getKey()))
            activity.adapter.checkedStates.put(entry.getKey(), Boolean.FALSE);
        Quote quote = activity.app.appState.getQuote(envelope.symbol);
        BigDecimal calc = activity.calculateAmount(envelope, quote);
        // Rounds half-down to one decimal before formatting, so 12.25 shows as 12.2 and 12.26 as
        // 12.3, with a slash in front.
        activity.totalView.setText(String.format("/%s", NumberUtils.formatter.format(calc.setScale(1, RoundingMode.HALF_DOWN))));
        // The recalculation is posted only when the amount exceeds calc times the quote's digits.
        // With calc 10 and digits 5, an amount of 60 posts it and 50 does not.
        if (envelope.amount.compareTo(calc.multiply(BigDecimal.valueOf(quote.digits))) > 0)
          activity.refreshHandler.post(new RecalcOrderRunnable(activity, envelope, quote));
      }
      // Runs whether or not selection mode is on, so the list is rebuilt on every call.
      activity.adapter.setPositions(activity.buildItems(LiquidateAllActivity.filterQuotes(activity.app.appState.quoteMap.values(), envelope), envelope));
      activity.refresher.refresh();
      return;
    }
    case 2: {
      RunningOrderListActivity activity = (RunningOrderListActivity)target;
      OrderInfo openOrder = (OrderInfo)payload;
      // Each existing row is replaced by RecordMapper's result for this order. The new list then
      // goes to the adapter and the view is refreshed.
      activity.orderRows = activity.orderRows.stream().map(new RecordMapper(openOrder, 3)).collect(Collectors.toList());
      activity.orderAdapter.setItems(activity.orderRows);
      activity.orderList.refresh();
      return;
    }
    case 3: {
      MarketUpdateHandler handler = (MarketUpdateHandler)target;
      FxMobileTraderService service = (FxMobileTraderService)payload;
      MessagePacket pk = (MessagePacket)handler.pendingUpdates.poll();
      String full;
      boolean updated = false;
      // Drains the queue until poll returns null. Each packet is processed before the service
      // flushes and dispatches, so one dispatch covers the whole batch.
      while (pk != null) {
        full = pk.getEntry("full");
        // Stays set once any complete snapshot has been seen.
        updated = updated || (full != null && full.equals("1") && MarketUpdateHandler.hasAllItems(pk));
        handler.processMessage(pk);
        pk = (MessagePacket)handler.pendingUpdates.poll();
      }
      service.flushQueue();
      service.dispatch(0, null);
      // Alerts are re-evaluated only when the batch held at least one full snapshot with all
      // items.
      if (updated) {
        AlertManager manager = AlertManager.INSTANCE;
        manager.dirty = true;
        manager.refresh(service);
      }
      return;
    }
    case 5: {
      ConnectionManager manager = (ConnectionManager)target;
      FxMobileTraderService service = (FxMobileTraderService)payload;
      BackgroundTask backgroundTask = manager.heartbeat;
      // Cases 5 and 6 mirror each other. This one takes the heartbeat task off the active set and
      // sets refresh type 4; case 6 adds it back with type 3. Both then dispatch.
      service.activeTasks.remove(backgroundTask);
      service.app.appState.refreshType = 4;
      service.dispatch(0, null);
      return;
    }
    case 6: {
      ResponseCallback callback = (ResponseCallback)target;
      FxMobileTraderService service = (FxMobileTraderService)payload;
      BackgroundTask backgroundTask = callback.manager.heartbeat;
      service.activeTasks.add(backgroundTask);
      service.app.appState.refreshType = 3;
      service.dispatch(0, null);
      return;
    }
    case 4: {
      // The cast requires a MarketUpdateHandler even though only ServiceHandler members are used.
      ServiceHandler handler = (MarketUpdateHandler)target;
      Quote quote = (Quote)payload;
      // The flag is cleared before dispatch, so anything reading the quote during dispatch sees it
      // as unchanged.
      quote.changed = false;
      handler.service.dispatch(0, null);
      return;
    }
    case 0: {
      InitialActivity activity = (InitialActivity)target;
      AtomicBoolean result = (AtomicBoolean)payload;
      // Both start empty so that, when the primary host is unreachable, the backup branch sees
      // empty strings and fetches instead.
      String priceUrl = "";
      String tradeUrl = "";
      if (activity.primaryHostReachable) {
        priceUrl = TechnicalIndicators.fetchLicenseInfo(AppConfig.encodedStringB, "http://applauncher.primary.example:2083/metadata/applauncher.asp?key=");
        tradeUrl = TechnicalIndicators.fetchLicenseInfo(AppConfig.encodedStringA, "http://applauncher.primary.example:2083/metadata/applauncher.asp?key=");
        activity.app.addPriceServers(priceUrl);
        activity.app.addTradeServers(tradeUrl);
      }
      if (activity.secondaryHostReachable) {
        // The trade response is fetched from the backup only when the price response is also
        // empty. A primary that returned price data but no trade data leaves tradeUrl empty.
        if ("".equals(priceUrl)) {
          priceUrl = TechnicalIndicators.fetchLicenseInfo(AppConfig.encodedStringB, "http://applauncher.backup.example:2083/metadata/applauncher.asp?key=");
          if ("".equals(tradeUrl)) {
            tradeUrl = TechnicalIndicators.fetchLicenseInfo(AppConfig.encodedStringA, "http://applauncher.backup.example:2083/metadata/applauncher.asp?key=");
          }
        }
        // Backup results are added only to lists that are still empty, so a list already filled
        // from the primary is left as is.
        if (activity.app.priceServers.size() == 0) {
          activity.app.addPriceServers(priceUrl);
        }
        if (activity.app.tradeServers.size() == 0) {
          activity.app.addTradeServers(tradeUrl);
        }
        activity.app.pushServers.size();
        activity.app.historyServers.size();
        activity.app.loginServers.size();
        activity.app.backupServers.size();
        activity.app.feedServers.size();
        activity.app.orderServers.size();
        activity.app.reportServers.size();
        activity.app.mailServers.size();
        activity.app.chatServers.size();
        // Each config is only parsed; parse errors are ignored.
        try {
          JsonParser configParser = new JsonParser(priceUrl);
          try {
            configParser.getString("cmdline");
          } catch (JsonException e) {
          }
        } catch (JsonException jsonParseException) {
        }
        try {
          JsonParser configParser = new JsonParser(tradeUrl);
          try {
            configParser.getString("cmdline");
          } catch (JsonException e) {
          }
        } catch (JsonException jsonParseException) {
        }
        try {
          JsonParser configParser = new JsonParser("");
          try {
            configParser.getString("cmdline");
          } catch (JsonException e) {
          }
        } catch (JsonException jsonParseException) {
        }
        try {
          JsonParser configParser = new JsonParser("");
          try {
            configParser.getString("cmdline");
          } catch (JsonException e) {
          }
        } catch (JsonException jsonParseException) {
        }
        try {
          JsonParser configParser = new JsonParser("");
          try {
            configParser.getString("cmdline");
          } catch (JsonException e) {
          }
        } catch (JsonException jsonParseException) {
        }
        try {
          JsonParser configParser = new JsonParser("");
          try {
            configParser.getString("cmdline");
          } catch (JsonException e) {
          }
        } catch (JsonException jsonParseException) {
        }
        try {
          JsonParser configParser = new JsonParser("");
          try {
            configParser.getString("cmdline");
          } catch (JsonException e) {
          }
        } catch (JsonException jsonParseException) {
        }
        try {
          JsonParser configParser = new JsonParser("");
          try {
            configParser.getString("cmdline");
          } catch (JsonException e) {
          }
        } catch (JsonException jsonParseException) {
        }
        try {
          JsonParser configParser = new JsonParser("");
          try {
            configParser.getString("cmdline");
          } catch (JsonException e) {
          }
        } catch (JsonException jsonParseException) {
        }
        try {
          JsonParser configParser = new JsonParser("");
          try {
            configParser.getString("cmdline");
          } catch (JsonException e) {
          }
        } catch (JsonException jsonParseException) {
        }
        try {
          JsonParser configParser = new JsonParser("");
          try {
            configParser.getString("cmdline");
          } catch (JsonException e) {
          }
        } catch (JsonException jsonParseException) {
        }
      }
      // indexOf greater than zero requires the quoted text "1.24" to appear after the first
      // character in both responses. Two empty responses, for example, set the result to false.
      if (priceUrl.indexOf("\"1.24\"") > 0 && tradeUrl.indexOf("\"1.24\"") > 0) {
        b = true;
      } else {
        b = false;
      }
      result.set(b);
      return;
    }
    }
  }
}
