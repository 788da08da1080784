package me.ixnovik.shot;

import android.graphics.drawable.Drawable;

/**
 * Asks for the picture of the cover frame at an index.
 */
public interface OnShotCoverListener {
    Drawable onCoverSelected(int index);
}
