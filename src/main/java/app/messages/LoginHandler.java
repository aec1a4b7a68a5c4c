/*
 * Turns a login request message into a connection to a chosen server and a login packet sent over
 * it. The bundle's "ptype" sets the mode: "DEMO" picks a price server and the client-type tag, and
 * anything else picks a trade server and the language tag. In both cases the server is chosen by
 * the "connidx" index, with a fallback server. After service.connect, the packet collects runtime
 * properties, credentials, resolved and self-reported addresses, the Wi-Fi MAC and an optional
 * push token, then goes out through service.connectionManager. The prefixed login id and the
 * password are written to the shared appState before connecting.
 */
package app.messages;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Message;

import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.service.FxMobileTraderService;

import app.format.MessagePacket;
import com.lannevio.android.app.AppConfig;
import app.net.NetworkUtils;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Locale;

public final class LoginHandler implements MessageHandler
{
	@Override
	public final boolean handle(Message message, FxMobileTraderService service)
	{
		final BaseBundle b = message.getData();
		final String ptype = b.getString("ptype");
		MobileTraderApplication.ServerAddress server = null;
		// The configured user prefix is prepended to the raw id, so the stored loginId and the
		// "myid" and "myname" entries carry the prefixed form.
		final String loginId = com.lannevio.android.app.AppConfig.userPrefix + b.getString("login_id");
		final int serverId = b.getInt("connidx");
		service.app.appState.loginId = loginId;
		final String rpgp;
		String host;
		// Default port, kept whenever the selected server's port string is null or cannot be
		// parsed.
		int port = 15000;
		if ("DEMO".equals(ptype))
		{
			// An index of -1, or one at or past the end of priceServers, falls back to
			// currentServer.
			if (serverId != -1 && serverId < service.app.priceServers.size())
			{
				host = service.app.priceServers.get(serverId).host;
				final String p = service.app.priceServers.get(serverId).port;
				final DecimalFormat df = app.format.NumberUtils.decimalFormat;
				try
				{
					// Parsing as a double and truncating accepts forms such as "15001.0", giving
					// 15001; a failure leaves 15000.
					port = (int) Double.parseDouble(p);
				}
				catch (NumberFormatException e) {}
				catch (NullPointerException e) {}
			}
			else
			{
				server = service.app.currentServer;
				host = server.host;
				final String p = server.port;
				final DecimalFormat df = app.format.NumberUtils.decimalFormat;
				try
				{
					port = (int) Double.parseDouble(p);
				}
				catch (NumberFormatException e) {}
				catch (NullPointerException e) {}
			}
			service.app.timerRunning = true;
			rpgp = AppConfig.clientType;
		}
		else
		{
			if (serverId != -1 && serverId < service.app.tradeServers.size())
			{
				host = service.app.tradeServers.get(serverId).host;
				final String p = service.app.tradeServers.get(serverId).port;
				final DecimalFormat df = app.format.NumberUtils.decimalFormat;
				try
				{
					port = (int) Double.parseDouble(p);
				}
				catch (NumberFormatException e) {}
				catch (NullPointerException e) {}
			}
			else
			{
				// backupServer may be null; then host is null and the port stays 15000.
				server = service.app.backupServer;
				host = server == null ? null : server.host;
				final String p = server == null ? null : server.port;
				final DecimalFormat df = app.format.NumberUtils.decimalFormat;
				try
				{
					port = (int) Double.parseDouble(p);
				}
				catch (NumberFormatException e) {}
				catch (NullPointerException e) {}
			}
			service.app.timerRunning = false;
			rpgp = AppConfig.language;
		}
		InetAddress inetAddress = null;
		try
		{
			// A resolution failure only leaves inetAddress null; the login still proceeds and
			// "serverip" then carries the bare host.
			inetAddress = InetAddress.getByName(host); 
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		final String password = b.getString("password");
		final String otpPassword = b.getString("otp");
		service.app.appState.password = password;
		
		try
		{
			// A failure thrown here reaches the catch below before any packet is built.
			service.connect(port, host);
			final MessagePacket packet = MessagePacket.obtain(1, 1);
			try
			{
				
				// Any exception in this block drops the remaining property entries but not the
				// login itself.
				packet.addEntry("java.version", System.getProperty("java.version"));
				packet.addEntry("os.arch", System.getProperty("os.arch"));
				packet.addEntry("os.name", System.getProperty("os.name"));
				packet.addEntry("os.version", System.getProperty("os.version") + "|" + Build.VERSION.RELEASE);
				packet.addEntry("user.dir", System.getProperty("user.dir"));
				packet.addEntry("user.home", System.getProperty("user.home"));
			}
			catch (Exception e)
			{
				// Ignore
			}
			packet.addEntry("appver", "5.2.8");
			packet.addEntry("myid", loginId);
			packet.addEntry("myname", loginId);
			packet.addEntry("passwd", password);
			packet.addEntry("role", "2");
			packet.addEntry("login_type", "1");
			// When resolution succeeded the entry has the form host/address, otherwise just the
			// host.
			if (inetAddress != null)
				packet.addEntry("serverip", host + '/' + inetAddress.getHostAddress());
			else packet.addEntry("serverip", host);
			packet.addEntry("rpgp", rpgp);
			packet.addEntry("ptype", "a");
			final String[] ary = com.lannevio.android.app.AppConfig.keys;
			// the own public address is only looked up for non-local servers
			if (host != null && !host.startsWith("127.0.0") && !host.startsWith("192.168"))
			{
				try
				{
					URL url = new URL("http://echo.example:17000");
					String ip = NetworkUtils.readIpFromHost(url);
					if (ip != null)
					{
						packet.addEntry("selfip", ip);
						// The looked-up address is also stored in pendingUrl on the application.
						service.app.pendingUrl = ip;
					}
				}
				catch (MalformedURLException e)
				{
					e.printStackTrace();
				}
			}
			try
			{
				// The same MAC value is sent under three keys; any failure here, such as a missing
				// Wi-Fi service, is printed and the packet goes out without them.
				final WifiManager manager = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
				final WifiInfo info = manager.getConnectionInfo();
				String macAddr = info.getMacAddress();
				packet.addEntry("macaddr", macAddr);
				packet.addEntry("network.mac", macAddr);
				packet.addEntry("identifier", macAddr);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// ic_ok is forced to "1" when rpgp equals "DEMO", and otherwise mirrors
			// LoginActivity.icOk.
			if ("DEMO".equals(rpgp))
				packet.addEntry("ic_ok", "1");
			else packet.addEntry("ic_ok", LoginActivity.icOk ? "1" : "0");
			if (otpPassword != null)
				packet.addEntry("otp", otpPassword);
			packet.addEntry("bymanual", "1");
			// Sends "0" when SSL is enabled and "1" otherwise.
			packet.addEntry("enable_price_listen", AppConfig.sslEnabled ? "0" : "1");
			final String pushToken = service.app.appState.pushToken;
			if (pushToken != null)
			{
				packet.addEntry("push_token", pushToken);
				final Locale l = service.app.locale;
				String lang = "0";
				// Locales are compared by identity, so only these exact constant objects map to 2,
				// 1 and 3; every other locale sends "0".
				if (l == Locale.SIMPLIFIED_CHINESE)
					lang = "2";
				else if (l == Locale.TRADITIONAL_CHINESE)
					lang = "1";
				else if (l == Locale.JAPANESE)
					lang = "3";
				packet.addEntry("push_locale", lang);
			}
			service.connectionManager.send(packet.serialize(true));
			// connecting is cleared only after a successful send; on failure it keeps its value.
			service.connecting = false;
			return true;
		}
		catch (Exception e)
		{
			// Any failure from connect through send clears reconnecting and dispatches 21, then 0,
			// and the method returns false.
			service.app.reconnecting = false;
			service.dispatch(21, null);
			service.dispatch(0, null);
			e.printStackTrace();
		}
		
		return false;
	}
}
