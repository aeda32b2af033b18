/*
 * Mutable holder for a years string and a boxed Boolean isClose. Because the field is a wrapper
 * rather than a primitive, getIsClose returns null if null was passed in.
 */
package com.mimevia.model;

public class TimeLine {

    private Boolean isClose;

    private String years;

    public TimeLine(Boolean isClose, String years) {
        this.isClose = isClose;
        this.years = years;
    }

    public Boolean getIsClose() {
        return isClose;
    }

    public void setIsClose(Boolean isClose) {
        this.isClose = isClose;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }
}
