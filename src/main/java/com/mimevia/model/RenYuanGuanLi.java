package com.mimevia.model;

public class RenYuanGuanLi {

    private String touxiang;
    private String name;
    private String phone;
    private String post;

    public RenYuanGuanLi(String touxiang, String name, String phone, String post) {
        this.touxiang = touxiang;
        this.name = name;
        this.phone = phone;
        this.post = post;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPost() {
        return post;
    }
}
