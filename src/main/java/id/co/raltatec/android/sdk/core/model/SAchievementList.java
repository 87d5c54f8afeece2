package id.co.raltatec.android.sdk.core.model;

import java.util.List;

import util.JsonField;

/**
 * Wraps the "achievements" JSON list. The list is stored and returned as given, never copied.
 */
public class SAchievementList {
    @JsonField(value = "achievements")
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
