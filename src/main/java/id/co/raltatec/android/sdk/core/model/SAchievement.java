/*
 * Gson-mapped pair of an achievement id and an integer value. It has no setters, so after
 * construction the values change only through reflection such as Gson's.
 */
package id.co.raltatec.android.sdk.core.model;

import com.google.gson.annotations.SerializedName;

public class SAchievement {
    @SerializedName(value = "achievement_id")
    private String mAchievementId;

    @SerializedName(value = "value")
    private int mValue;

    public SAchievement(String achievementId, int value){
        this.mAchievementId = achievementId;
        this.mValue = value;
    }

    public String getAchievementId() {
        return mAchievementId;
    }

    public int getValue() {
        return mValue;
    }
}
