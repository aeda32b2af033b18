package com.mimevia.model;

public class SheJiShiZhanShi {

    private String id;
    private String img;
    private String name;
    private String miaoshu;
    /**
     * "0" means followed.
     */
    private String isZhanshi;
    private String jutimiaoshu;

    public SheJiShiZhanShi(String id, String img, String name, String miaoshu,
                           String isZhanshi, String jutimiaoshu) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.miaoshu = miaoshu;
        this.isZhanshi = isZhanshi;
        this.jutimiaoshu = jutimiaoshu;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getMiaoshu() {
        return miaoshu;
    }

    public String getIsZhanshi() {
        return isZhanshi;
    }

    public void setIsZhanshi(String isZhanshi) {
        this.isZhanshi = isZhanshi;
    }

    public String getJutimiaoshu() {
        return jutimiaoshu;
    }
}
