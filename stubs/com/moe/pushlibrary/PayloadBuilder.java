// Stand-in for the MoEngage SDK's event attribute builder: typed attributes into one JSONObject.
package com.moe.pushlibrary;

import android.util.Log;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder {

    private final JSONObject attributes = new JSONObject();

    private PayloadBuilder put(String key, Object value) {
        try {
            attributes.put(key, value);
        } catch (JSONException e) {
            Log.e(MoEHelper.TAG, "PayloadBuilder: " + key, e);
        }
        return this;
    }

    public PayloadBuilder putAttrString(String key, String value) {
        return put(key, value);
    }

    public PayloadBuilder putAttrInt(String key, int value) {
        return put(key, value);
    }

    public PayloadBuilder putAttrLong(String key, long value) {
        return put(key, value);
    }

    public PayloadBuilder putAttrDouble(String key, double value) {
        return put(key, value);
    }

    public PayloadBuilder putAttrFloat(String key, float value) {
        return put(key, (double) value);
    }

    public PayloadBuilder putAttrBoolean(String key, boolean value) {
        return put(key, value);
    }

    /** A date is sent as its time in milliseconds. */
    public PayloadBuilder putAttrDate(String key, Date value) {
        return put(key, value.getTime());
    }

    public JSONObject build() {
        return attributes;
    }
}
