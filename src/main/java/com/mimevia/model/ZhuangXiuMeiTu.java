/*
 * Mutable holder of three strings: an id, an image URL and a title. The constructor sets all
 * three, and each has its own getter and setter.
 */
package com.mimevia.model;

public class ZhuangXiuMeiTu {

    private String zxmtId;

    private String zxmtImgUrl;

    private String zxmtTitle;

    /**
     * No argument is checked, so any of the three values can be null.
     */
    public ZhuangXiuMeiTu(String zxmtId, String zxmtImgUrl, String zxmtTitle) {
        this.zxmtId = zxmtId;
        this.zxmtImgUrl = zxmtImgUrl;
        this.zxmtTitle = zxmtTitle;
    }

    public String getZxmtId() {
        return zxmtId;
    }

    public void setZxmtId(String zxmtId) {
        this.zxmtId = zxmtId;
    }

    public String getZxmtImgUrl() {
        return zxmtImgUrl;
    }

    public void setZxmtImgUrl(String zxmtImgUrl) {
        this.zxmtImgUrl = zxmtImgUrl;
    }

    public String getZxmtTitle() {
        return zxmtTitle;
    }

    public void setZxmtTitle(String zxmtTitle) {
        this.zxmtTitle = zxmtTitle;
    }
}
