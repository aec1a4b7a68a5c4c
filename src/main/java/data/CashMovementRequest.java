package data;

/**
 * A cash-movement request sent to the server, known by its request id (reference); pending while
 * its reply is awaited. completed: the history held already shows its outcome. An answered request
 * is not completed until the history screen that sent it has loaded the history again.
 */
public final class CashMovementRequest {
    public final String reference;
    public final boolean completed;
    public final boolean pending;

    public CashMovementRequest(String reference, boolean completed, boolean pending) {
        this.reference = reference;
        this.completed = completed;
        this.pending = pending;
    }
}
