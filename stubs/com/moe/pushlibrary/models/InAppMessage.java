// Stand-in for the MoEngage SDK's in-app campaign model (a row of the in-app table).
package com.moe.pushlibrary.models;

import android.util.Log;
import android.view.View;

import com.moe.pushlibrary.MoEHelper;

public class InAppMessage {

    public enum TYPE { GENERAL, SELF_HANDLED, SMART }

    public static class Rules {
        public long _id;
        public String campaignId;
        public long autoDismiss;
        public boolean cancelable;
        public String context;
        public int maxTimes;
        public long minmumDelay;
        public boolean persistent;
        public int priority;
        public String showOnlyIn;
        public long ttl;
        public long lastUpdatedTime;
        public int shownCount;
        public boolean isClicked;
        public long lastShown;
        public boolean isActive;
        public TYPE type = TYPE.GENERAL;
    }

    public Rules rules = new Rules();
    public String content;
    public String status;
    public String dimStyle;
    public View theComposedView;
    private String inAppType;
    private String alignType;

    public String getInAppType() {
        return inAppType;
    }

    /** Also sets rules.type; an unknown name counts as GENERAL. */
    public void setInAppType(String type) {
        inAppType = type;
        rules.type = TYPE.GENERAL;
        for (TYPE t : TYPE.values()) {
            if (t.name().equalsIgnoreCase(type)) rules.type = t;
        }
    }

    public String getAlignType() {
        return alignType;
    }

    public void setAlignType(String align) {
        alignType = align;
    }

    public void dump() {
        Log.d(MoEHelper.TAG, "InAppMessage " + rules.campaignId + " type=" + inAppType + " align=" + alignType
                + " status=" + status + " priority=" + rules.priority + " shown=" + rules.shownCount + "/" + rules.maxTimes);
    }
}
