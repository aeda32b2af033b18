package com.mimevia.model;

public class Liuyan {

    private String id;
    private String url;
    private String neirong;
    private String time;

    public Liuyan(String id, String url, String neirong, String time) {
        this.id = id;
        this.url = url;
        this.neirong = neirong;
        this.time = time;
    }

    public String getNeirong() {
        return neirong;
    }

    public String getTime() {
        return time;
    }
}
