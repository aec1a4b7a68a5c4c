/*
 * Loads one piece of startup data into the activity's application object, chosen by id. Ids 0 to 5
 * each fetch a keyed map. Any other id reads a host:number:number setting into the server fields.
 * Ids 1 to 5 build a new map from the fetched one, using one EntryMapper for keys and another for
 * values, and swallow any failure. Each instance does one job, so the full set of loads needs one
 * task per id.
 */
package app.handlers;

import app.chart.TechnicalIndicators;
import com.lannevio.android.app.AppConfig;
import com.lannevio.android.app.InitialActivity;
import com.lannevio.android.app.MobileTraderApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public final class InitialLoadTask implements Runnable
{
  public final InitialActivity activity;

  public InitialLoadTask(InitialActivity activity, int id)
  {
    this.id = id;
    this.activity = activity;
  }

  public final int id;

@Override public final void run()
  {
    switch(id) {
    case 0: {
      // Unlike the other cases there is no try here, so a failure in the fetch propagates out of
      // run.
      HashMap map = InitialActivity.fetchMap(AppConfig.titlesKey);
      activity.app.titleMap = map;
      return;
    }
    case 1: {
      // Loading failures are ignored.
      try {
        // Collectors.toMap throws when two entries map to the same key. That error, a null map or
        // a mapper failure lands in the catch and leaves iconUris as it was.
        activity.app.iconUris = (Map) InitialActivity.fetchMap(AppConfig.quoteIconsKey).entrySet().stream()
            .collect(Collectors.toMap(new EntryMapper(5), new EntryMapper(6)));
      } catch (Exception e) {
      }
      return;
    }
    case 2: {
      try {
        activity.app.bannerUris = (Map) InitialActivity.fetchMap(AppConfig.bannersKey).entrySet().stream()
            .collect(Collectors.toMap(new EntryMapper(9), new EntryMapper(10)));
      } catch (Exception e) {
      }
      return;
    }
    case 3: {
      try {
        activity.app.imageUris = (Map) InitialActivity.fetchMap(AppConfig.itemIconsKey).entrySet().stream()
            .collect(Collectors.toMap(new EntryMapper(11), new EntryMapper(12)));
      } catch (Exception e) {
      }
      return;
    }
    case 4: {
      try {
        activity.app.logoUris = (Map) InitialActivity.fetchMap(AppConfig.logosKey).entrySet().stream()
            .collect(Collectors.toMap(new EntryMapper(13), new EntryMapper(14)));
      } catch (Exception e) {
      }
      return;
    }
    case 5: {
      try {
        activity.app.thumbUris = (Map) InitialActivity.fetchMap(AppConfig.thumbnailsKey).entrySet().stream()
            .collect(Collectors.toMap(new EntryMapper(7), new EntryMapper(8)));
      } catch (Exception e) {
      }
      return;
    }
    default: {
      try {
        String value = TechnicalIndicators.fetchValue("512078639694407754693808151322");
        if (value != null) {
          // Expected form: host:number:number
          String[] parts = value.split(":");
          if (parts.length >= 3) {
            String host = parts[0];
            // Both numbers are parsed before any field is written. A bad number, as in "h:x:2",
            // throws and leaves all three fields as they were. "h:8080:2:z" sets host h, port 8080
            // and param 2, and ignores the rest.
            int port = Integer.parseInt(parts[1]);
            int param = Integer.parseInt(parts[2]);
            MobileTraderApplication app = activity.app;
            app.serverHost = host;
            app.serverPort = port;
            app.serverParam = param;
          }
        }
      } catch (Exception e) {
      }
      return;
    }
    }
  }
}
