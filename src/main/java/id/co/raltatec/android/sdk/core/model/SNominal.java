/*
 * A priced product option, mapped from JSON by Gson and carried as a Parcelable. It pairs a money
 * amount and currency with an in-game value and currency, along with two ids, a sku and a display
 * label. The Parcel form is a six-string array followed by a two-long array, and the Parcel
 * constructor reads them back by the same indices.
 */
package id.co.raltatec.android.sdk.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SNominal implements Parcelable {
    //
    // Member variables
    @SerializedName(value = "cashout_product_id")
    private String mAmountId;

    @SerializedName(value = "rate_id")
    private String mRateId;

    @SerializedName(value = "currency")
    private String mCurrency;

    @SerializedName(value = "in_game_currency")
    private String mInGameCurrency;

    @SerializedName(value = "sku")
    private String mSku;

    @SerializedName(value = "label")
    private String mLabel;

    @SerializedName(value = "amount")
    private long mAmount;

    @SerializedName(value = "in_game_value")
    private long mInGameValue;

    //
    // Constructors
    // ---------------------------------------------------------------------------------------------

    public SNominal(String amountId, String rateId, String currency, long amount, long inGameValue, String inGameCurrency, String sku, String label) {
        // The parameters come in a different order than the fields and the Parcel layout: amount
        // and inGameValue come before inGameCurrency, sku and label.
        this.mAmountId = amountId;
        this.mRateId = rateId;
        this.mCurrency = currency;
        this.mAmount = amount;
        this.mInGameValue = inGameValue;
        this.mInGameCurrency = inGameCurrency;
        this.mSku = sku;
        this.mLabel = label;
    }

    //
    // Getters and Setters
    // ---------------------------------------------------------------------------------------------

    public String getAmountId() {
        return mAmountId;
    }

    public void setAmountId(String mAmountId) {
        this.mAmountId = mAmountId;
    }

    public String getRateId() {
        return mRateId;
    }

    public void setRateId(String mRateId) {
        this.mRateId = mRateId;
    }

    public long getAmount() {
        return mAmount;
    }

    public void setAmount(long mAmount) {
        this.mAmount = mAmount;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String mCurrency) {
        this.mCurrency = mCurrency;
    }

    public long getInGameValue() {
        return mInGameValue;
    }

    public void setInGameValue(long mInGameValue) {
        this.mInGameValue = mInGameValue;
    }

    public String getInGameCurrency() {
        return mInGameCurrency;
    }

    public void setInGameCurrency(String mInGameCurrency) {
        this.mInGameCurrency = mInGameCurrency;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String mSku) {
        this.mSku = mSku;
    }

    @Override
    public String toString() {
        // String conversion shows only the label, and returns null when no label is set.
        return mLabel;
    }

    //
    // Parcelable
    // ---------------------------------------------------------------------------------------------

    public static final Parcelable.Creator<SNominal> CREATOR = new Creator<SNominal>() {
        @Override
        public SNominal createFromParcel(Parcel source) {
            return new SNominal(source);
        }

        @Override
        public SNominal[] newArray(int size) {
            return new SNominal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire layout: amountId, rateId, currency, inGameCurrency, sku and label, then amount and
        // inGameValue as longs.
        dest.writeStringArray(new String[]{mAmountId, mRateId, mCurrency, mInGameCurrency, mSku, mLabel});
        dest.writeLongArray(new long[]{mAmount, mInGameValue});
    }

    /**
     * The buffer sizes 6 and 2 must match the arrays written in writeToParcel, since Parcel
     * rejects an array read of a different length.
     */
    public SNominal(Parcel source) {
        String[] bufferStrings = new String[6];
        long[] bufferLongs = new long[2];

        source.readStringArray(bufferStrings);
        source.readLongArray(bufferLongs);

        this.mAmountId = bufferStrings[0];
        this.mRateId = bufferStrings[1];
        this.mCurrency = bufferStrings[2];
        this.mInGameCurrency = bufferStrings[3];
        this.mSku = bufferStrings[4];
        this.mLabel = bufferStrings[5];
        // Long index 0 is the amount and index 1 the in-game value, in the order writeToParcel
        // packed them.
        this.mAmount = bufferLongs[0];
        this.mInGameValue = bufferLongs[1];
    }
}
