/*
 * Serializable holder for a list of MediaHolder objects; the setter stores and the getter returns
 * that same list, not a copy.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;
import java.util.List;

import me.ixnovik.shot.ui.MediaHolder;

public class CaogaoAddress implements Serializable {
    private List<MediaHolder> address;

    public List<MediaHolder> getAddress() {
        return address;
    }

    public void setAddress(List<MediaHolder> address) {
        this.address = address;
    }
}
