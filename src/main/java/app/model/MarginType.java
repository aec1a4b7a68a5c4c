/*
 * Lists three margin kinds, each paired with a fixed code from 0 to 2.
 */
package app.model;

public enum MarginType {
    MARGIN(0),
    CREDIT_LIMIT(1),
    FREE_LOT(2);

    public int code;

    MarginType(int code) {
        this.code = code;
    }
}
