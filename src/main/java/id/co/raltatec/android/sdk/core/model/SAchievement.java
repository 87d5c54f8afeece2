package id.co.raltatec.android.sdk.core.model;

import util.JsonField;

/**
 * Achievement id with an integer value, read from JSON keys "achievement_id" and "value".
 */
public class SAchievement {
    @JsonField(value = "achievement_id")
    private String mAchievementId;

    @JsonField(value = "value")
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
