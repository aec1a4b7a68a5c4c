package app.handlers;

import com.lannevio.android.app.CashMovementActivity;

import app.account.AccountEntry;

import java.util.function.Function;

/**
 * Names the chosen bank account of the cash movement screen for the request: kind 1 gives its
 * account number, any other kind the bank's name.
 */
public final class SelectionNameFunction implements Function<AccountEntry, String> {
    public final CashMovementActivity activity;
    public final int kind;

    public SelectionNameFunction(CashMovementActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final String apply(AccountEntry entry) {
        return kind == 1 ? entry.bankAccount : entry.bankName;
    }
}
