package net.obtedex;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableMap;

import org.junit.Test;

public class DomainParserTest {

	/**
	 * A small trie in the public-suffix format: labels reversed, '!' and '?' end ICANN entries,
	 * ':' and ',' private ones, '&' a node that is no entry, a second '?' or ',' closes a child list.
	 */
	@Test
	public void trieParsesIntoItsRules() {
		String trie = "moc!.topsgolb,?ku&.oc?.ca??ten:.ym,,";
		assertEquals(ImmutableMap.of(
				"com", DomainRule.ICANN,
				"blogspot.com", DomainRule.PRIVATE,
				"co.uk", DomainRule.ICANN,
				"ac.uk", DomainRule.ICANN,
				"net", DomainRule.PRIVATE,
				"my.net", DomainRule.PRIVATE), DomainParser.parse(trie));
	}
}
