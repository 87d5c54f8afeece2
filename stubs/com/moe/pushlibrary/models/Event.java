// Stand-in for the MoEngage SDK's datapoint model: one tracked event as stored in the datapoints table.
package com.moe.pushlibrary.models;

import com.moe.pushlibrary.utils.MoEHelperUtils;

import org.json.JSONObject;

public class Event {
    public long _id;
    public long gtime;
    public String details;

    /** A row read back from the store. */
    public Event(int id, String details) {
        this._id = id;
        this.details = details;
    }

    /** A datapoint built by MoEHelperUtils.getDatapointJSON. */
    public Event(JSONObject datapoint) {
        this.details = datapoint.toString();
        this.gtime = System.currentTimeMillis();
    }

    public Event(String name, JSONObject attrs) {
        this(MoEHelperUtils.getDatapointJSON(name, attrs));
    }
}
