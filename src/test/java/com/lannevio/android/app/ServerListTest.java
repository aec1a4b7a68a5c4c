/*
 * A Robolectric test of how the application parses a launcher reply into server entries, and of a
 * reply that is not JSON leaving the trade server list empty.
 */
package com.lannevio.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerListTest {

	/** The launcher's server lists: hosts and ports paired by position, 15000 by default, pairs once. */
	@Test
	public void launcherListsArePairedDefaultedAndDeduplicated() {
		MobileTraderApplication app = (MobileTraderApplication) RuntimeEnvironment.getApplication();
		// "a;b;c" paired with "1;2" gives a:1, b:2 and c:15000, and the second entry a:1 repeats
		// the first one.
		String reply = "{\"server_conn\":[{\"ip\":\"a;b;c\",\"port\":\"1;2\"},{\"ip\":\"a\",\"port\":\"1\"}]}";
		app.addPriceServers(reply);
		// Adding the same reply twice still leaves 3 entries.
		app.addPriceServers(reply);
		assertEquals(3, app.priceServers.size());
		assertEquals("b", app.priceServers.get(1).host);
		assertEquals("2", app.priceServers.get(1).port);
		assertEquals("15000", app.priceServers.get(2).port);
		assertTrue(app.tradeServers.isEmpty());

		// A reply that is not JSON adds nothing.
		app.addTradeServers("refused");
		assertTrue(app.tradeServers.isEmpty());
	}
}
