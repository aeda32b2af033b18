package com.mimevia.model;

public class Youhuihuodong {

    private String cuXXXDId;
    private String imgUrl;
    private String zbt;
    private String time;
    private String hddd;
    private String zxdh;
    private String fbt;
    private String zwb;

    public Youhuihuodong(String cuXXXDId, String imgUrl, String zbt, String time,
                         String hddd, String zxdh, String fbt, String zwb) {
        this.cuXXXDId = cuXXXDId;
        this.imgUrl = imgUrl;
        this.zbt = zbt;
        this.time = time;
        this.hddd = hddd;
        this.zxdh = zxdh;
        this.fbt = fbt;
        this.zwb = zwb;
    }

    public String getCuXXXDId() {
        return cuXXXDId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getZbt() {
        return zbt;
    }

    public String getTime() {
        return time;
    }

    public String getHddd() {
        return hddd;
    }

    public String getZxdh() {
        return zxdh;
    }

    public String getFbt() {
        return fbt;
    }

    public String getZwb() {
        return zwb;
    }
}
