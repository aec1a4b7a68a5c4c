package app.data;

import java.math.BigDecimal;
import java.util.Optional;

/**
 * One contract's trade defaults: the default lot, the slippage, and the limit and stop distances in
 * pips (empty when off). Immutable; a change builds a new instance.
 */
public final class PriceOptions {
	public final BigDecimal defaultLot;
	public final Integer slippage;
	public final Optional<Integer> limitPips;
	public final Optional<Integer> stopPips;

	public PriceOptions(BigDecimal defaultLot, Integer slippage, Optional<Integer> limitPips, Optional<Integer> stopPips) {
		this.defaultLot = defaultLot;
		this.slippage = slippage;
		this.limitPips = limitPips;
		this.stopPips = stopPips;
	}
}
