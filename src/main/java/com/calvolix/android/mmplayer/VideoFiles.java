/*
 * Values are stored exactly as passed, all as strings except type. Nothing is parsed or formatted
 * here, so callers must convert sizes, dates and durations themselves.
 */
package com.calvolix.android.mmplayer;

/**
 * One row of VideoAdapter: a video (type 0) read from MediaStore, or an ad row (type 1).
 */
public class VideoFiles {
    private int type;
    /**
     * These are all raw string forms. Only some of them have a getter in this class.
     */
    private String id, path, title, displayName, size, dateAdded, duration;

    public VideoFiles(int type, String id, String path, String title, String displayName, String size, String dateAdded, String duration) {
        this.type = type;
        this.id = id;
        this.path = path;
        this.title = title;
        this.displayName = displayName;
        this.size = size;
        this.dateAdded = dateAdded;
        this.duration = duration;
    }

    /**
     * Every string field stays null, so for an ad row only getType gives a meaningful value.
     */
    public VideoFiles(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getDuration() {
        return duration;
    }
}
