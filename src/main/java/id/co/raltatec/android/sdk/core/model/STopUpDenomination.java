/*
 * Describes one top-up option: a titled item with an integer amount, a currency, a value in game
 * units and a sku, mapped by Gson from the server's JSON keys and carried between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel handle the six fields in
 * one fixed order (id, item, value, sku, currency, inGameValue), which differs from the
 * declaration order, so both must change together. toDenominationString turns the amount and
 * currency into display text.
 */
package id.co.raltatec.android.sdk.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;

public class STopUpDenomination implements Parcelable{
	
	@SerializedName("id")
	private long		id;
	@SerializedName("title")
	private String		item;
	@SerializedName("amount")
	private int			value;
	@SerializedName("currency")
	private String		currency;
	@SerializedName("ingame_value")
	private int		    inGameValue;
	@SerializedName("sku")
	private String 		sku;
	
	/**
	 * Pattern for toDenominationString: the currency, a space, then the formatted amount.
	 */
	private final String DENOMINATION_FORMAT = "%s %s";
	
	/**
	 * Builds a denomination without id, sku or in-game value, which keep the Java defaults 0, null
	 * and 0.
	 */
	public STopUpDenomination(String aItem, int aValue, String aCurrency) {
		item = aItem;
		value = aValue;
		currency = aCurrency;
	}

    // Parcel Constructor
    public STopUpDenomination(Parcel aParcel) {
        id = aParcel.readLong();
        item = aParcel.readString();
        value = aParcel.readInt();
        sku = aParcel.readString();
        currency = aParcel.readString();
        inGameValue = aParcel.readInt();
    }

     public STopUpDenomination(long aId, String aItem, int aValue, String aCurrency, int aInGameValue, String aSku) {
	   id = aId;
	   item = aItem;
	   value = aValue;
	   currency = aCurrency;
	   sku = aSku;
	   inGameValue = aInGameValue;
   	}

    // Parcelable creator
    public static final Creator<STopUpDenomination> CREATOR = new Creator<STopUpDenomination>() {
        public STopUpDenomination createFromParcel(Parcel in) {
            return new STopUpDenomination(in);
        }

        public STopUpDenomination[] newArray(int size) {
            return new STopUpDenomination[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
	public void writeToParcel(Parcel aParcel, int flags) {
		aParcel.writeLong(id);
		aParcel.writeString(item);
		aParcel.writeInt(value);
        aParcel.writeString(sku);
        aParcel.writeString(currency);
        aParcel.writeInt(inGameValue);
	}

	public String getItem() {
		return item;
	}
	
	public void setItem(String aItem) {
		this.item = aItem;
	}
	
	public int getValue() {
		return value;
	}
	
	public void setValue(int aValue) {
		this.value = aValue;
	}

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

     public void setCurrency(String aCurrency) {
		currency = aCurrency;
	}
	
	public String getCurrency() {
		return currency;
	}

    public void setInGameValue(int aInGameValue) {
		inGameValue = aInGameValue;
	}

    public int getInGameValue () {
        return inGameValue;
    }

    /**
     * Formats the amount with exactly two decimals, using the grouping and decimal symbols of
     * aLocale, and puts the currency and a space in front; for example currency "IDR" and value
     * 15000 give "IDR 15,000.00" with Locale.US and "IDR 15.000,00" with Locale.GERMANY.
     */
    public String toDenominationString(Locale aLocale) {
    	DecimalFormat numberFormat = (DecimalFormat)DecimalFormat.getInstance(aLocale);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
        return String.format(DENOMINATION_FORMAT, currency, numberFormat.format((float) value));

    }
}
