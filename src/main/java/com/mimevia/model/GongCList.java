/*
 * Mutable holder for a gcId, a gcText and an optional groupId, plus an isShowDot flag. No
 * constructor sets the flag, so it starts false until setShowDot is called.
 */
package com.mimevia.model;

public class GongCList {


    private String gcId;
    private String gcText;
    private String groupId;
    private boolean isShowDot = false;

    public GongCList(String gcId, String gcText, String groupId) {
        this.gcId = gcId;
        this.gcText = gcText;
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * This two-argument form leaves groupId null, so callers of getGroupId must allow for a null
     * result.
     */
    public GongCList(String gcId, String gcText) {
        this.gcId = gcId;
        this.gcText = gcText;
    }

    public boolean isShowDot() {
        return isShowDot;
    }

    public void setShowDot(boolean showDot) {
        isShowDot = showDot;
    }

    public String getGcId() {
        return gcId;
    }

    public void setGcId(String gcId) {
        this.gcId = gcId;
    }

    public String getGcText() {
        return gcText;
    }

    public void setGcText(String gcText) {
        this.gcText = gcText;
    }
}
