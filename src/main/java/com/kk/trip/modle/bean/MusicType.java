/*
 * Serializable holder pairing a music category id with its display name; both have plain getters
 * and setters.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * A music category.
 */
public class MusicType implements Serializable {

    private int categoryId;
    private String name;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
