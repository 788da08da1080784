package com.kk.trip.share;

/**
 * What one share sends: title, text, the page it links to, a picture and, for Meipai, the video.
 */
public class ShareBean {

    private String title;
    private String content;
    private String link_url;
    private String pic_url;
    private String video_url;

    public ShareBean(String title, String content, String link_url, String pic_url, String video_url) {
        this.title = title;
        this.content = content;
        this.link_url = link_url;
        this.pic_url = pic_url;
        this.video_url = video_url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getVideo_url() {
        return video_url;
    }
}
