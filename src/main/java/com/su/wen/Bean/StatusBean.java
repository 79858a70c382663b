package com.su.wen.Bean;

/**
 * A server answer: its code, its message and, for code 1, the user it carries.
 */
public class StatusBean {
    int code;
    String mes;
    UserBean bean;

    public StatusBean() {

    }

    public StatusBean(int code, String mes, UserBean bean) {
        this.code = code;
        this.mes = mes;
        this.bean = bean;
    }

    public int getCode() {
        return code;
    }

    public String getMes() {
        return mes;
    }

    public UserBean getBean() {
        return bean;
    }
}
