package com.mimevia.model;

public class SheJiShi {

    private String id;
    private String imgId;
    private String name;
    private String miaoshu;
    private boolean isZhanshi;

    public SheJiShi(String id, String imgId, String name, String miaoshu, boolean isZhanshi) {
        this.id = id;
        this.imgId = imgId;
        this.name = name;
        this.miaoshu = miaoshu;
        this.isZhanshi = isZhanshi;
    }

    public String getId() {
        return id;
    }

    public String getImgId() {
        return imgId;
    }

    public String getName() {
        return name;
    }

    public String getMiaoshu() {
        return miaoshu;
    }

    public boolean getIsZhanshi() {
        return isZhanshi;
    }
}
