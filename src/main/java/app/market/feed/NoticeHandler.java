package app.market.feed;

import android.os.Bundle;

import app.data.OrderRecord;
import app.format.MessagePacket;
import app.format.NumberUtils;
import app.handlers.SortComparator;
import app.state.AppState;

import com.lannevio.android.app.service.FxMobileTraderService;

import notices.Announcement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The server's lists of price alerts and announcements; each replaces the one the screens show and
 * tells the clients 0. Kind 0, the price alerts (2|106: the answer to each alert request, and what
 * the server sends after a login and when an alert fires): {status ("0" done), msg, noitem, per
 * item id, contract, type, goodtill, alertprice, active, time (when it fired, "" while waiting)};
 * an item's ref is its number, and a refusal's msg goes to the clients as 42 {MESSAGE}. Kind 1, the
 * announcements (3|5): {noitem, per item id, type, grp (account groups, comma-separated), date
 * (yyyy-MM-dd HH:mm:ss), title, titletw, titlecn, titlejp}, newest (highest id) first.
 */
public final class NoticeHandler extends ServiceHandler {
	public final int kind;

	public NoticeHandler(FxMobileTraderService service, int kind) {
		super(service);
		this.kind = kind;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public void handle(MessagePacket p) {
		AppState state = service.app.appState;
		int count = NumberUtils.parseInt(0, p.getEntry("noitem"));
		if (kind == 0) {
			List<OrderRecord> alerts = new ArrayList<OrderRecord>(), fired = new ArrayList<OrderRecord>();
			for (int i = 1; i <= count; i++) {
				OrderRecord alert = new OrderRecord(i, NumberUtils.parseInt(-1, p.getEntry("id" + i)),
						p.getEntry("contract" + i), p.getEntry("type" + i), p.getEntry("goodtill" + i),
						NumberUtils.parseDouble(p.getEntry("alertprice" + i), 0), p.getEntry("active" + i));
				alert.time = p.hasEntry("time" + i) ? p.getEntry("time" + i) : "";
				alerts.add(alert);
				if (!alert.time.isEmpty())
					fired.add(alert);
			}
			state.priceAlerts = alerts;
			state.firedAlerts = fired;
			if (!"0".equals(p.getEntry("status")) && p.hasEntry("msg")) {
				Bundle data = new Bundle();
				data.putString("MESSAGE", p.getEntry("msg"));
				service.dispatch(42, data);
			}
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List<Announcement> announcements = new ArrayList<Announcement>();
			for (int i = 1; i <= count; i++) {
				String groups = p.hasEntry("grp" + i) ? p.getEntry("grp" + i) : "";
				Date date;
				try {
					date = format.parse(p.getEntry("date" + i));
				} catch (ParseException | NullPointerException e) {
					date = null;
				}
				announcements.add(new Announcement(NumberUtils.parseInt(-1, p.getEntry("id" + i)),
						NumberUtils.parseInt(-1, p.getEntry("type" + i)),
						groups.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(groups.split(",")),
						p.getEntry("title" + i), p.getEntry("titletw" + i), p.getEntry("titlecn" + i),
						p.getEntry("titlejp" + i), date));
			}
			announcements.sort(new SortComparator(5));
			state.announcements = announcements;
		}
		service.dispatch(0, null);
	}
}
