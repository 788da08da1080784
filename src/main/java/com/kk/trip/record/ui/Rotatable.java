/*
 * Contract for anything that can be set to an orientation, with or without animation.
 */
package com.kk.trip.record.ui;

public interface Rotatable {
    public void setOrientation(int orientation, boolean animation);
}
