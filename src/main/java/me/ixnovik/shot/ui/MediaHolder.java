package me.ixnovik.shot.ui;

import java.io.Serializable;

/**
 * A picked video (type 0) or picture from the gallery: its file, length (ms), size, thumbnail and
 * rotation, the part chosen for import (start and offset, ms; the whole item at first) and
 * whether it is ticked. Two holders of one file are equal.
 */
public class MediaHolder implements Serializable {
    private final String filepath;
    private final int time;
    private final int width;
    private final int height;
    private final String img;
    private final int rota;
    private final int type;
    private int start;
    private int offset;
    private boolean isCheck;

    public MediaHolder(String filepath, int time, int width, int height, String img, int rota, int type) {
        this.filepath = filepath;
        this.time = time;
        this.width = width;
        this.height = height;
        this.img = img;
        this.rota = rota;
        this.type = type;
        this.start = 0;
        this.offset = time;
    }

    public MediaHolder(MediaHolder h) {
        this(h.filepath, h.time, h.width, h.height, h.img, h.rota, h.type);
        this.start = h.start;
        this.offset = h.offset;
        this.isCheck = h.isCheck;
    }

    public String getFilepath() {
        return filepath;
    }

    public int getTime() {
        return time;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImg() {
        return img;
    }

    public boolean isVideo() {
        return type == 0;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaHolder && filepath.equals(((MediaHolder) o).filepath);
    }

    @Override
    public int hashCode() {
        return filepath.hashCode();
    }
}
