// Stand-in for the TalkingData mission tracker: keeps the mission calls it is given.
package com.tendcloud.tenddata;

import java.util.ArrayList;
import java.util.List;

public class TDGAMission {
    /** Calls as text, e.g. "onBegin m1", in order. */
    public static final List<String> calls = new ArrayList<>();

    public static void onBegin(String missionId) { calls.add("onBegin " + missionId); }
    public static void onCompleted(String missionId) { calls.add("onCompleted " + missionId); }
    public static void onFailed(String missionId, String cause) { calls.add("onFailed " + missionId + " " + cause); }
}
