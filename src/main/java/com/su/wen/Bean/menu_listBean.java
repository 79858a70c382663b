package com.su.wen.Bean;

/**
 * One drawer row: icon and two texts, from tools/menu_listdata.
 */
public class menu_listBean {
    int image;
    int text1;
    int text2;

    public menu_listBean(int image, int text1, int text2) {
        this.image = image;
        this.text1 = text1;
        this.text2 = text2;
    }

    public int getImage() {
        return image;
    }

    public int getText1() {
        return text1;
    }

    public int getText2() {
        return text2;
    }
}
