/*
 * Describes a story by name, cover and description, plus a storyId that the two constructors use
 * to tell creation from editing.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqStoryNew extends BaseReq {

    private int storyId; //ID编辑的时候才传
    //故事名称
    private String name;
    //故事封面
    private String cover;
    //故事描述
    private String content;

    /**
     * Creation form: storyId is set to 0 explicitly rather than left to the field default.
     */
    public ReqStoryNew(String name, String cover, String content) {
        this.storyId = 0;
        this.name = name;
        this.cover = cover;
        this.content = content;
    }

    /**
     * Editing form: the caller supplies the id of the story to change along with its new values.
     */
    public ReqStoryNew(int storyId, String name, String cover, String content) {
        this.storyId = storyId;
        this.name = name;
        this.cover = cover;
        this.content = content;
    }
}
