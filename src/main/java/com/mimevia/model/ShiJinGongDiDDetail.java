/*
 * Mutable holder for a jindu string, a list of image URL strings and three strings js, dw and sj,
 * all supplied together by the only constructor.
 */
package com.mimevia.model;

import java.util.List;

public class ShiJinGongDiDDetail {


    private String jindu;


    private List<String> imgURL;

    private String js;

    private String dw;

    private String sj;


    public ShiJinGongDiDDetail(String jindu, List<String> imgURL, String js, String dw, String sj) {
        this.jindu = jindu;
        // Only the caller's list reference is stored. Later changes made to that list from either
        // side therefore show up in getImgURL, and a null list is kept as null.
        this.imgURL = imgURL;
        this.js = js;
        this.dw = dw;
        this.sj = sj;
    }

    public String getJindu() {
        return jindu;
    }

    public void setJindu(String jindu) {
        this.jindu = jindu;
    }

    public List<String> getImgURL() {
        return imgURL;
    }

    public void setImgURL(List<String> imgURL) {
        this.imgURL = imgURL;
    }

    public String getJs() {
        return js;
    }

    public void setJs(String js) {
        this.js = js;
    }

    public String getDw() {
        return dw;
    }

    public void setDw(String dw) {
        this.dw = dw;
    }

    public String getSj() {
        return sj;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }


}
