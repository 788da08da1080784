/*
 * Serializable holder for a list of MusicType categories; the list is null until set, and the
 * setter keeps the caller's reference.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.MusicType;

import java.io.Serializable;
import java.util.List;

public class ResMusicType implements Serializable {

    private List<MusicType> categoryList;

    public List<MusicType> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<MusicType> categoryList) {
        this.categoryList = categoryList;
    }
}
