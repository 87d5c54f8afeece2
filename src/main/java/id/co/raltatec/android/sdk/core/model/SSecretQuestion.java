/*
 * Holds one secret question as an id and its text, filled by Gson from the "id" and "question"
 * keys or built directly, and passed between Android components as a Parcel holding a two-element
 * string array. writeToParcel and the Parcel constructor must keep the same order, id first and
 * question second.
 */
package id.co.raltatec.android.sdk.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SSecretQuestion implements Parcelable {
	
	@SerializedName("id")
	private String mId;
	
	@SerializedName("question")
	private String mSecretQuestion;
	
	public SSecretQuestion(String aId, String aQuestion) {
		mId = aId;
		mSecretQuestion = aQuestion;
	}
	
	public static final Parcelable.Creator<SSecretQuestion> CREATOR = new Creator<SSecretQuestion>() {
		@Override
		public SSecretQuestion createFromParcel(Parcel source) {
			return new SSecretQuestion(source);
		}

		@Override
		public SSecretQuestion[] newArray(int size) {
			return new SSecretQuestion[size];
		}
	};

	/**
	 * readStringArray fills the array it is given, so its size must match the two entries that
	 * writeToParcel writes.
	 */
	public SSecretQuestion(Parcel aParcel) {
			String[] data = new String[2];

	        aParcel.readStringArray(data);
	        mId = data[0];
	        mSecretQuestion = data[1];
	}
	
	public String getId() {
		return mId;
	}

	public void setId(String aId) {
		this.mId = aId;
	}

	public String getSecretQuestion() {
		return mSecretQuestion;
	}

	public void setSecretQuestion(String aSecretQuestion) {
		this.mSecretQuestion = aSecretQuestion;
	}
	
	/**
	 * Returns only the question text, so anything that shows the object through toString displays
	 * the question and not the id.
	 */
	@Override
	public String toString() { return mSecretQuestion; }

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] {
                this.mId,
                this.mSecretQuestion
        });
	}

}
