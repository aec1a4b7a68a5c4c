package app.session;

/** A pending request's id; inUse is true while the request waits for its answer. */
public final class SessionToken {
	public final String id;
	public boolean inUse;
	public boolean done;

	public SessionToken(String id, boolean done, boolean inUse) {
		this.id = id;
		this.done = done;
		this.inUse = inUse;
	}
}
