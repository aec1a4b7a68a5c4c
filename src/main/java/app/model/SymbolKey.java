/*
 * Holds a currency and account pair together with amounts, texts and a quote; key() joins the pair
 * with "|", so "USD" and "A1" give "USD|A1".
 */
package app.model;

public final class SymbolKey {
    public String currency;
    public String accountId;
    public String ccyLabel;
    public double amount = 0.0D;
    public String side;
    public String orderType;
    public String status;
    public String reference;
    public String comment;
    public String accountNo;
    public double feeAmount = 0.0D;
    public double balance = 0.0D;
    public double equity = 0.0D;
    public Quote quote;

    public SymbolKey(String currency, String accountId) {
        this.currency = currency;
        this.accountId = accountId;
    }

    public final String key() {
        return this.currency + "|" + this.accountId;
    }
}
