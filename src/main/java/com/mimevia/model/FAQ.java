package com.mimevia.model;

public class FAQ {

    private String faqId;
    private String wt;

    public FAQ(String faqId, String wt) {
        this.faqId = faqId;
        this.wt = wt;
    }

    public String getFaqId() {
        return faqId;
    }

    public String getWt() {
        return wt;
    }
}
