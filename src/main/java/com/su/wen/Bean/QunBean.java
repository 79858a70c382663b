package com.su.wen.Bean;

/**
 * 我的群: one group of the group list reply (qid is the discussion id).
 */
public class QunBean {
    String qid;
    String qname;
    String autograph;
    String image;

    public QunBean(String qid, String qname, String autograph, String image) {
        this.qid = qid;
        this.qname = qname;
        this.autograph = autograph;
        this.image = image;
    }

    public String getQid() {
        return qid;
    }

    public String getQname() {
        return qname;
    }

    public String getAutograph() {
        return autograph;
    }
}
