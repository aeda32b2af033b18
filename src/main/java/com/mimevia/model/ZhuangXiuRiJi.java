/*
 * Mutable holder for six strings: an id, two image URLs, a name, and two text fields zxnRong and
 * zxlXing. All six are set together by the constructor and each is exposed by a getter and setter
 * pair.
 */
package com.mimevia.model;

public class ZhuangXiuRiJi {

    /**
     * The fields have default package access, so other classes in com.mimevia.model can read and
     * write them without going through the accessors.
     */
    String zxrjId;
    String  touxiangImgUrl;
    String name;
    /**
     * The capitalised field name TupianImgUrl differs from the tupianImgUrl parameter only by
     * case. That is why the constructor and setter can assign it without this.
     */
    String TupianImgUrl;
    String zxnRong;
    String zxlXing;

    public ZhuangXiuRiJi(String zxrjId, String touxiangImgUrl, String name,
                         String tupianImgUrl, String zxnRong, String zxlXing) {
        this.zxrjId = zxrjId;
        this.touxiangImgUrl = touxiangImgUrl;
        this.name = name;
        TupianImgUrl = tupianImgUrl;
        this.zxnRong = zxnRong;
        this.zxlXing = zxlXing;

    }

    public String getZxrjId() {
        return zxrjId;
    }

    public void setZxrjId(String zxrjId) {
        this.zxrjId = zxrjId;
    }

    public String getTouxiangImgUrl() {
        return touxiangImgUrl;
    }

    public void setTouxiangImgUrl(String touxiangImgUrl) {
        this.touxiangImgUrl = touxiangImgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTupianImgUrl() {
        return TupianImgUrl;
    }

    public void setTupianImgUrl(String tupianImgUrl) {
        TupianImgUrl = tupianImgUrl;
    }

    public String getZxnRong() {
        return zxnRong;
    }

    public void setZxnRong(String zxnRong) {
        this.zxnRong = zxnRong;
    }

    public String getZxlXing() {
        return zxlXing;
    }

    public void setZxlXing(String zxlXing) {
        this.zxlXing = zxlXing;
    }
}
