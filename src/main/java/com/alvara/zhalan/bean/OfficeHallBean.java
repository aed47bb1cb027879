/*
 * Built in one step from an id, a tittle string and an int icon value; afterward only tittle can
 * be read or replaced.
 */
package com.alvara.zhalan.bean;

public class OfficeHallBean {

    private int id;
    private String tittle;
    private int icon;

    public OfficeHallBean(int id, String tittle, int icon) {
        this.id = id;
        this.tittle = tittle;
        this.icon = icon;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }
}
