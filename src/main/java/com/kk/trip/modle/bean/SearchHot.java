/*
 * Serializable holder for one hot search word, with only a name getter and setter.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * A hot search word.
 */
public class SearchHot implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
