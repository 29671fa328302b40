/*
 * Carries one download thread's id, url, byte range and finished count. Only finished can change
 * after construction, and ThreadDaoImpl builds these from rows and writes them back into rows.
 */
package com.dalvafen.eseedownload;

/**
 * 下载线程的信息: the byte range one thread downloads and how much of it is done.
 */
public class ThreadInfo {
    private int id;
    private String url;
    private long start;
    private long end;
    private long finished;

    public ThreadInfo(int id, String url, long start, long end, long finished) {
        this.id = id;
        this.url = url;
        this.start = start;
        this.end = end;
        this.finished = finished;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }
}
