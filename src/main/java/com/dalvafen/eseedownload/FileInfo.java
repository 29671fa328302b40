/*
 * Holds one download's url, target filename, total length and finished count as given to the
 * constructor. Only the filename and length can be changed afterwards, and the url, filename and
 * length are readable.
 */
package com.dalvafen.eseedownload;

/**
 * 下载文件的信息: the file being downloaded, its length and how much of it is done.
 */
public class FileInfo {
    private int id;
    private String url;
    private String filename;
    private long length;
    private long finished;

    public FileInfo(int id, String url, String filename, long length, long finished) {
        this.id = id;
        this.url = url;
        this.filename = filename;
        this.length = length;
        this.finished = finished;
    }

    public String getUrl() {
        return url;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
