package app.data;

/**
 * A price alert as the server lists it: its reference, the alert id, the contract, the alert type
 * ("0", "1", "4", "5"), the good-till choice ("0" to "2"), the price and the status code.
 */
public final class OrderRecord {
    public final int ref;
    public final int alertId;
    public final String contract;
    public final String alertType;
    public final String goodTil;
    public final double price;
    public final String statusCode;

    /** When the alert was triggered, as the server writes it ("" while it has not been). */
    public String time = "";

    public OrderRecord(int ref, int alertId, String contract, String alertType, String goodTil, double price,
            String statusCode) {
        this.ref = ref;
        this.alertId = alertId;
        this.contract = contract;
        this.alertType = alertType;
        this.goodTil = goodTil;
        this.price = price;
        this.statusCode = statusCode;
    }

    public Integer getRef() {
        return ref;
    }

    public Integer getAlertId() {
        return alertId;
    }
}
