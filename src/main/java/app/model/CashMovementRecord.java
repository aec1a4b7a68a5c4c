/*
 * Holds one cash movement record as text and lets Android pass it between components as a
 * Parcelable. The fields are account number, reference, bank name, bank account, amount, status,
 * request and update dates, and an extra field. The parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, so adding or moving a field means changing both in step.
 * Only the string constructor normalises the amount to two decimals; a value read back from a
 * parcel keeps the text that was written.
 */
package app.model;

import app.chart.ChartUtils;

import android.os.Parcel;
import android.os.Parcelable;

public final class CashMovementRecord implements Parcelable {
    public static final Creator<CashMovementRecord> CREATOR = new Creator<CashMovementRecord>() {
        @Override
        public final CashMovementRecord createFromParcel(Parcel parcel) {
            return new CashMovementRecord(parcel);
        }

        @Override
        public final CashMovementRecord[] newArray(int size) {
            return new CashMovementRecord[size];
        }
    };
    /**
     * Shared, mutable defaults that start empty; nothing in this class reads them.
     */
    public static String defaultAccountNumber = "";
    public static String defaultRef = "";
    public final String accountNumber;
    public final String ref;
    public final String bankName;
    public final String bankAccount;
    public final String amount;
    public final String status;
    public final String requestDate;
    public final String updateDate;
    public final String extra;

    @Override
    public final String toString() {
        // The extra field is not part of the text.
        return ChartUtils.appendTwoStrings(ChartUtils.newBuilder("CashMovementRecord [sAccountNumber=").append(this.accountNumber).append(", sRef=").append(this.ref)
                .append(", sBankName=").append(this.bankName).append(", sBankAccount=").append(this.bankAccount).append(", sAmount=").append(this.amount)
                .append(", sStatus=").append(this.status).append(", sRequestDate=").append(this.requestDate).append(", sUpdateDate="), this.updateDate, "]");
    }

    public CashMovementRecord(Parcel parcel) {
        this.accountNumber = parcel.readString();
        this.ref = parcel.readString();
        this.bankName = parcel.readString();
        this.bankAccount = parcel.readString();
        this.amount = parcel.readString();
        this.status = parcel.readString();
        this.requestDate = parcel.readString();
        this.updateDate = parcel.readString();
        this.extra = parcel.readString();
    }

    public CashMovementRecord(String accountNumber, String ref, String bankName, String bankAccount, String amountText, String status, String requestDate, String updateDate, String extra) {
        this.accountNumber = accountNumber;
        this.ref = ref;
        this.bankName = bankName;
        this.bankAccount = bankAccount;
        // Formats with the default locale, so "1234.5" becomes "1234.50" where the decimal
        // separator is a point; null or non-numeric text throws before the object exists.
        this.amount = String.format("%.2f", Double.valueOf(amountText));
        this.status = status;
        this.requestDate = requestDate;
        this.updateDate = updateDate;
        this.extra = extra;
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountNumber);
        parcel.writeString(this.ref);
        parcel.writeString(this.bankName);
        parcel.writeString(this.bankAccount);
        parcel.writeString(this.amount);
        parcel.writeString(this.status);
        parcel.writeString(this.requestDate);
        parcel.writeString(this.updateDate);
        parcel.writeString(this.extra);
    }
}
