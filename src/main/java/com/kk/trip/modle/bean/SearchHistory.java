/*
 * ORMLite table row for one saved search keyword, with an id the database generates.
 */
package com.kk.trip.modle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One stored search keyword; type 0 is the video search, 1 the music search.
 */
@DatabaseTable
public class SearchHistory implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int type;
    @DatabaseField
    private String searchKey;

    /**
     * ORMLite needs this no-argument constructor to build the rows it reads back.
     */
    public SearchHistory() {
    }

    /**
     * Leaves id at 0 so the database assigns it on insert.
     */
    public SearchHistory(int type, String searchKey) {
        this.type = type;
        this.searchKey = searchKey;
    }

    public int getType() {
        return type;
    }

    public String getSearchKey() {
        return searchKey;
    }
}
