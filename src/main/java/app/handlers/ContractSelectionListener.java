/*
 * Declares a ButtonDialog subtype that adds no members of its own.
 */
package app.handlers;

public interface ContractSelectionListener extends ButtonDialog {
}
