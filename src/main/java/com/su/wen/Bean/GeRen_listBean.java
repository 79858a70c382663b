/*
 * Plain holder for three strings (theme, count, hint) that must all be given at construction,
 * since there is no no-argument constructor; setters can replace them later, and unlike the friend
 * bean it is not Serializable.
 */
package com.su.wen.Bean;

public class GeRen_listBean {
    String theme;
    String count;
    String hint;

    public GeRen_listBean(String theme, String count, String hint) {
        this.theme = theme;
        this.count = count;
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
