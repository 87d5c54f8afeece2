// Stand-in for the MoEngage SDK's unified-inbox (chat) message model.
package com.moe.pushlibrary.models;

public class UnifiedInboxMessage {
    public String msg_id;
    public String author;
    public long gtime;
    public int messageType;
    public int msgClicked;
    public String details;
    public long msgTtl;
    public int status;
    public long timestamp;
    public String localUri;
    public String serverUri;
    public int linkify;
    public String blobId;

    /** Builds a unique id from the user id and the message time. */
    public void setMessageId(String userId) {
        msg_id = userId + "_" + gtime;
    }
}
