package com.mimevia.model;

public class PingLun {

    private String touxiang;
    private String name;
    private String neirong;
    private String date;

    public PingLun(String touxiang, String name, String neirong, String date) {
        this.touxiang = touxiang;
        this.name = name;
        this.neirong = neirong;
        this.date = date;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public String getName() {
        return name;
    }

    public String getNeirong() {
        return neirong;
    }

    public String getDate() {
        return date;
    }
}
