/*
 * Filters quotes or positions, with kind choosing both the test and the type of target it reads.
 * Kinds 0 and 1 test Quote objects: kind 0 against a list of names, kind 1 against the open
 * positions in an AppState. Any other kind tests Position objects against the contract and side
 * carried in a LiquidationActivity's intent. Casts follow the kind, so a target or element of the
 * wrong type throws ClassCastException.
 */
package app.handlers;

import android.app.Activity;

import com.lannevio.android.app.LiquidateAllActivity;
import com.lannevio.android.app.LiquidationActivity;

import app.model.Position;
import app.model.Quote;
import app.state.AppState;

import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * 对合约进行过滤
 */
public final class ContractFilterPredicate implements Predicate {
    /**
     * Chooses the branch in test, and it must match the type of target given to the constructor.
     */
    public final int kind;
    public final Object target;
    @Override
    public final boolean test(Object contract) {
        boolean result = false;
        switch (kind) {
            case 0: {
                // Passes only enabled quotes whose name is in the list, so a disabled quote is
                // rejected even when it is listed.
                List<String> contractNames = (List<String>) target;
                Quote q = (Quote) contract;
                if (q.enabled && contractNames.contains(q.name)) {
                    result =true;
                }
                break;
            }
            case 1: {
                AppState state = (AppState) target;
                Quote contractQuote = (Quote) contract;
                final SortComparator pred = LiquidateAllActivity.DEFAULT_COMPARATOR;
                // A quote passes when any position is of that quote. Every position is scanned for
                // each quote.
                for (Position item : state.positionMap.values()) {
                    if (Objects.equals(item.quote.name, contractQuote.name)) {
                        result = true;
                        break;
                    }
                }
                break;
            }
            default: {
                // A missing contract extra reads as null and matches only positions whose quote
                // name is null. A missing isBuy extra counts as false, so it matches positions
                // with isBuy false.
                final Activity a = (LiquidationActivity) target;
                final int initialState = LiquidationActivity.INITIAL_STATE;
                final Position p = (Position) contract;
                boolean isEqualContractName = Objects.equals(p.quote.name, a.getIntent().getStringExtra("contract"));
                boolean isEqualIsBuyedFlag = Objects.equals(p.isBuy, a.getIntent().getBooleanExtra("isBuy", false));
                if (isEqualContractName && isEqualIsBuyedFlag) result = true;
                break;
            }
        }
        return result;
    }

    public ContractFilterPredicate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
