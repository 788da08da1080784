/*
 * Serializable holder for a list of SearchHot keywords; the list is null until set, and the setter
 * keeps the caller's reference.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.SearchHot;

import java.io.Serializable;
import java.util.List;

public class ResSearchHot implements Serializable {

    private List<SearchHot> keywordList;

    public List<SearchHot> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<SearchHot> keywordList) {
        this.keywordList = keywordList;
    }
}
