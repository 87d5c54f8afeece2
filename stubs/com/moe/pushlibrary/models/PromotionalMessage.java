// Stand-in for the MoEngage SDK's inbox message model (a row of the messages table).
package com.moe.pushlibrary.models;

import org.json.JSONObject;

public class PromotionalMessage {
    public long _id;
    public JSONObject msg_details;
    public long gtime;
    public boolean isClicked;
    public long ttl;
}
