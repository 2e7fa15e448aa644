/*
 * Holds one stored statistics row: the database id used to delete it after upload, and its log
 * text.
 */
package com.zalrano.weibocamera.statistics;

public class StatsDBBean {

    private int id;
    private String logItem;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogItem() {
        return logItem;
    }

    public void setLogItem(String logItem) {
        this.logItem = logItem;
    }

}
