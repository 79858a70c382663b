/*
 * Serializable pair of an int i and a String mes, set through the two-argument constructor or
 * setters; i defaults to 0 and mes to null.
 */
package com.su.wen.Bean;

import java.io.Serializable;

public class YanzhenBean implements Serializable{
    int i;
    String mes;

    public YanzhenBean() {

    }

    public int getI() {

        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public YanzhenBean(int i, String mes) {

        this.i = i;
        this.mes = mes;
    }
}
