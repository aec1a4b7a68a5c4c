package data;

/**
 * A cash-movement request sent to the server, known by its request id (reference). completed
 * is set once the server has finished it; pending while its reply is awaited.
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
