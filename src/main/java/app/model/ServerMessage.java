/*
 * Carries one server message and passes it between Android components as a Parcelable. It holds
 * identifiers, amount and price, status and error fields, and optional texts in English,
 * traditional and simplified Chinese. getDisplayMessage picks what the user sees in three tiers:
 * the server's own localized text when hasLocalized is set, else a resource string chosen by
 * errorCode with its "#s" placeholder filled from a message field, else fallbackText. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them. quote, createTime and
 * expireTime are not parcelled, so they are null after a round trip.
 */
package app.model;

import app.chart.ChartUtils;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.lannevio.android.app.MobileTraderApplication;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Locale;

import app.format.LocalizedStrings;
import app.format.NumberUtils;

public final class ServerMessage implements Parcelable {
    public static final Creator<ServerMessage> CREATOR = new Creator<ServerMessage>() {
        @Override
        public final ServerMessage createFromParcel(Parcel parcel) {
            return new ServerMessage(parcel);
        }

        @Override
        public final ServerMessage[] newArray(int size) {
            return new ServerMessage[size];
        }
    };
    /**
     * Set once in either constructor; the other fields can be changed after creation.
     */
    public final String ticket;
    public final String source;
    public final String origin;
    public final String destination;
    public String refNo;
    public int status;
    public double amount;
    public String reason;
    public int seqNo;
    public int priority;
    public int retryCount;
    public double price;
    public int side;
    public Quote quote;
    public String signature;
    public boolean isUrgent;
    public Date expireTime;
    public Date createTime;
    public String errorCode;
    public String errorMessage;
    public String errorDetail;
    public String extraCode;
    public String extraMessage;
    public String typeText;
    public String detailMessage;
    public String statusText;
    public String fallbackText;
    public boolean hasLocalized;
    public String textEn;
    public String textTc;
    public String textSc;

    /**
     * resources and application must be non-null; application.locale picks the language only in
     * the localized tier, while the other tiers look strings up through resources.
     */
    public static String getDisplayMessage(ServerMessage message, Resources resources, MobileTraderApplication application) {
        // Traditional Chinese gets textTc, simplified Chinese textSc, and every other locale
        // textEn.
        if (message.hasLocalized) {
            if (application.locale.equals(Locale.TRADITIONAL_CHINESE)) {
                return message.textTc;
            } else {
                return application.locale.equals(Locale.SIMPLIFIED_CHINESE) ? message.textSc : message.textEn;
            }
        } else if (message.errorCode != null) {
            // Stays -1 when errorCode is not numeric; parsing through double turns "607.0" into
            // 607. A -1 then reaches the default case and returns the plain looked-up text.
            int code = -1;
            DecimalFormat format = NumberUtils.decimalFormat;

            try {
                code = (int) Double.parseDouble(message.errorCode);
            } catch (NumberFormatException e) {
            } catch (NullPointerException e) {
            }

            String errorCode = message.errorCode;
            Locale locale = application.locale;
            // The lookup key is the raw errorCode text, not the parsed number.
            String text = LocalizedStrings.getMessage(resources, errorCode);

            // Every code but 704 returns from the switch: 607 to 610 insert errorMessage, 620 to
            // 622 insert detailMessage or nothing, and others return the string unchanged.
            if (code != 704) {
                switch (code) {
                case 607:
                case 608:
                case 609:
                case 610:
                    return text.replace("#s", message.errorMessage);
                case 620:
                case 621:
                case 622:
                    return text.replace("#s", message.detailMessage != null ? message.detailMessage : "");
                default:
                    return text;
                }
            }

            // With typeText "3", the 704a string replaces the 704 one unless the lookup returns
            // the key itself, and refNo fills the placeholder; any exception here puts "-" in its
            // place instead.
            if ("3".equals(message.typeText)) {
                try {
                    String alternative = LocalizedStrings.getMessage(resources, "704a");
                    if (!alternative.equals("704a")) {
                        text = alternative;
                    }

                    return text.replace("#s", message.refNo);
                } catch (Exception e) {
                    e.printStackTrace();
                    return text.replace("#s", "-");
                }
            }

            // Other 704 messages put detailMessage in the main text and may append extras.
            String main = text.replace("#s", message.detailMessage);
            String extra;
            // extraCode and extraMessage are each skipped when null, empty or "-1"; each one
            // present is put into the 607 string and chained on with ", " through ChartUtils, the
            // message after the code.
            if (message.extraCode != null && !message.extraCode.equals("") && !message.extraCode.equals("-1")) {
                extra = ChartUtils.newBuilderWithPair("", ", ").append(LocalizedStrings.getMessage(resources, "607")).toString().replace("#s", message.extraCode);
            } else {
                extra = "";
            }

            if (message.extraMessage != null && !message.extraMessage.equals("") && !message.extraMessage.equals("-1")) {
                extra = ChartUtils.newBuilderWithPair(extra, ", ").append(LocalizedStrings.getMessage(resources, "607")).toString().replace("#s", message.extraMessage);
            }

            return ChartUtils.concat(main, extra);
        } else {
            String text;
            // All three status cases return fallbackText.
            if ("reject".equals(message.statusText)) {
                text = message.fallbackText;
            } else if ("accept".equals(message.statusText)) {
                text = message.fallbackText;
            } else {
                text = message.fallbackText;
            }

            return text;
        }
    }

    /**
     * expireTime and createTime start null because they are never parcelled; the read order must
     * track writeToParcel field for field.
     */
    public ServerMessage(Parcel parcel) {
        this.expireTime = null;
        this.createTime = null;
        this.ticket = parcel.readString();
        this.refNo = parcel.readString();
        this.source = parcel.readString();
        this.origin = parcel.readString();
        this.destination = parcel.readString();
        this.fallbackText = parcel.readString();
        this.amount = parcel.readDouble();
        this.status = parcel.readInt();
        this.reason = parcel.readString();
        this.seqNo = parcel.readInt();
        this.priority = parcel.readInt();
        this.retryCount = parcel.readInt();
        this.price = parcel.readDouble();
        this.side = parcel.readInt();
        this.errorCode = parcel.readString();
        this.errorMessage = parcel.readString();
        this.errorDetail = parcel.readString();
        this.extraCode = parcel.readString();
        this.extraMessage = parcel.readString();
        this.statusText = parcel.readString();
        this.typeText = parcel.readString();
        this.detailMessage = parcel.readString();
        this.signature = parcel.readString();
        // Booleans travel as one byte each, nonzero meaning true.
        this.isUrgent = parcel.readByte() != 0;
        this.hasLocalized = parcel.readByte() != 0;
        this.textEn = parcel.readString();
        this.textTc = parcel.readString();
        this.textSc = parcel.readString();
    }

    /**
     * Arguments are stored as given, with no checks.
     */
    public ServerMessage(String ticket, String refNo, String source, String origin, String destination, double amount, int status, String reason, int seqNo, int priority, int retryCount, double price, Quote quote, int side, String errorCode, String errorMessage, String errorDetail, String extraCode, String extraMessage, String statusText, String typeText, String detailMessage, boolean hasLocalized, String textEn, String textTc, String textSc, String signature, boolean isUrgent, Date createTime, Date expireTime, String fallbackText) {
        this.ticket = ticket;
        this.refNo = refNo;
        this.source = source;
        this.origin = origin;
        this.destination = destination;
        this.amount = amount;
        this.status = status;
        this.reason = reason;
        this.seqNo = seqNo;
        this.priority = priority;
        this.retryCount = retryCount;
        this.price = price;
        this.quote = quote;
        this.side = side;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
        this.extraCode = extraCode;
        this.extraMessage = extraMessage;
        this.statusText = statusText;
        this.typeText = typeText;
        this.detailMessage = detailMessage;
        this.hasLocalized = hasLocalized;
        this.textEn = textEn;
        this.textTc = textTc;
        this.textSc = textSc;
        this.signature = signature;
        this.isUrgent = isUrgent;
        this.createTime = createTime;
        this.expireTime = expireTime;
        this.fallbackText = fallbackText;
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The order of these writes defines the parcel layout that the parcel constructor reads
        // back.
        parcel.writeString(this.ticket);
        parcel.writeString(this.refNo);
        parcel.writeString(this.source);
        parcel.writeString(this.origin);
        parcel.writeString(this.destination);
        parcel.writeString(this.fallbackText);
        parcel.writeDouble(this.amount);
        parcel.writeInt(this.status);
        parcel.writeString(this.reason);
        parcel.writeInt(this.seqNo);
        parcel.writeInt(this.priority);
        parcel.writeInt(this.retryCount);
        parcel.writeDouble(this.price);
        parcel.writeInt(this.side);
        parcel.writeString(this.errorCode);
        parcel.writeString(this.errorMessage);
        parcel.writeString(this.errorDetail);
        parcel.writeString(this.extraCode);
        parcel.writeString(this.extraMessage);
        parcel.writeString(this.statusText);
        parcel.writeString(this.typeText);
        parcel.writeString(this.detailMessage);
        parcel.writeString(this.signature);
        parcel.writeByte((byte)(this.isUrgent ? 1 : 0));
        parcel.writeByte((byte)(this.hasLocalized ? 1 : 0));
        parcel.writeString(this.textEn);
        parcel.writeString(this.textTc);
        parcel.writeString(this.textSc);
    }
}
