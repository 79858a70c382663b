/*
 * Holds a group together with its member list. The grid list is stored by reference, not copied.
 * Only the name, the owner rid, the autograph and the member list have getters.
 */
package com.su.wen.Bean;

import java.util.List;

/**
 * 群详情: the group (rid is the owner's) with its members.
 */
public class QunDatails_Bean {
    String qid;
    String qname;
    String image;
    String rid;
    String crew;
    String autograph;
    List<QunGrid_Bean> grid_Bean;

    /**
     * Every field stays null here. getGrid_Bean then returns null rather than an empty list, so
     * callers have to check for null before iterating.
     */
    public QunDatails_Bean() {
    }

    public QunDatails_Bean(String qid, String qname, String image, String rid, String crew, String autograph, List<QunGrid_Bean> grid_Bean) {
        this.qid = qid;
        this.qname = qname;
        this.image = image;
        this.rid = rid;
        this.crew = crew;
        this.autograph = autograph;
        this.grid_Bean = grid_Bean;
    }

    public String getQname() {
        return qname;
    }

    public String getRid() {
        return rid;
    }

    public String getAutograph() {
        return autograph;
    }

    public List<QunGrid_Bean> getGrid_Bean() {
        return grid_Bean;
    }
}
