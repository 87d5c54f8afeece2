/*
 * Wraps the achievements JSON array so Gson can read or write it as an object with one key. The
 * constructor and setter keep the caller's list itself, not a copy.
 */
package id.co.raltatec.android.sdk.core.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SAchievementList {
    @SerializedName(value = "achievements")
    private List<SAchievement> mAchievements;

    public SAchievementList(List<SAchievement> achievements){
        this.mAchievements = achievements;
    }

    public List<SAchievement> getAchievements() {
        return mAchievements;
    }

    public void setAchievements(List<SAchievement> mAchievements) {
        this.mAchievements = mAchievements;
    }
}
