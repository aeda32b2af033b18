/*
 * Mutable value holder pairing an int num with a jindutv string, both set by the constructor and
 * exposed through getters and setters.
 */
package com.mimevia.model;

public class GcxxJD {

    private int num;

    private String jindutv;

    public GcxxJD(int num, String jindutv) {
        this.num = num;
        this.jindutv = jindutv;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getJindutv() {
        return jindutv;
    }

    public void setJindutv(String jindutv) {
        this.jindutv = jindutv;
    }

}
