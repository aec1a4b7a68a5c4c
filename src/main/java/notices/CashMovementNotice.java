package notices;

/**
 * The state of the last cash movement request, kept in AppState.notice for the cash movement
 * screen: the amount and currency sent, whether the screen has already dealt with it (handled),
 * whether the server's result has come (hasResult), whether the screen stays open on the result
 * (keepOpen), and a page to show then (content, shown when showContent).
 */
public final class CashMovementNotice {
    public final String amount;
    public final String currency;
    public final boolean handled;
    public final boolean hasResult;
    public final boolean keepOpen;
    public final boolean isDeposit;
    public final String content;
    public final String message;
    public final String reference;
    public final boolean showContent;

    public CashMovementNotice(String amount, String currency, boolean handled, boolean hasResult, boolean keepOpen,
            boolean isDeposit, String content, String message, String reference) {
        this.amount = amount;
        this.currency = currency;
        this.handled = handled;
        this.hasResult = hasResult;
        this.keepOpen = keepOpen;
        this.isDeposit = isDeposit;
        this.content = content;
        this.message = message;
        this.reference = reference;
        this.showContent = content != null && !content.isEmpty();
    }
}
