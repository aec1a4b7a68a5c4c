package app.handlers;

/**
 * Marker interface for view states.
 */
public interface ViewStateContract extends ButtonDialog {
}
