package me.ixnovik.shot;

import java.io.Serializable;

/**
 * A track of the online music list (name, artist, pic, link and time in ms come from the server),
 * with the range chosen for the video (start, offset in ms) and the downloaded file.
 */
public class MusicOnline implements Serializable {
    private String name;
    private String artist;
    private String pic;
    private String link;
    private int time;
    private String filename;
    public int start;
    public int offset;

    public MusicOnline() {
    }

    public MusicOnline(MusicOnline music, int start, int offset, String filename) {
        this.name = music.name;
        this.artist = music.artist;
        this.pic = music.pic;
        this.link = music.link;
        this.time = music.time;
        this.start = start;
        this.offset = offset;
        this.filename = filename;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getStart() {
        return start;
    }

    public int getOffset() {
        return offset;
    }
}
