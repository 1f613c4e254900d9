/*
 * Groups a User with one MsgHistory and a last-message text and timestamp. The constructor takes
 * all four values as given with no checks, so any of them may be null.
 */
package com.norbelor.sdk.model;

public class UserMsg {
    private User user;
    private MsgHistory msgHistory;
    private String lastMsg;

    public String getLastMsgTimeStamp() {
        return lastMsgTimeStamp;
    }

    public void setLastMsgTimeStamp(String lastMsgTimeStamp) {
        this.lastMsgTimeStamp = lastMsgTimeStamp;
    }

    /**
     * Declared below its accessors, but the constructor sets it like the other fields.
     */
    private String lastMsgTimeStamp;

    public UserMsg(User user, MsgHistory msgHistory, String lastMsg, String lastMsgTimeStamp) {
        this.user = user;
        this.msgHistory = msgHistory;
        this.lastMsg = lastMsg;
        this.lastMsgTimeStamp = lastMsgTimeStamp;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public MsgHistory getMsgHistory() {
        return msgHistory;
    }

    public void setMsgHistory(MsgHistory msgHistory) {
        this.msgHistory = msgHistory;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

}
