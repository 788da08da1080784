/*
 * Keeps a MediaController always shown: hide does nothing, isVisible always reports true, and bind
 * shows the controller right after the superclass binds.
 */
package com.kk.trip.view;

import android.content.Context;
import android.util.AttributeSet;

public class MediaControllerAway extends MediaController {

    public MediaControllerAway(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaControllerAway(Context context) {
        super(context);
    }

    @Override
    public void hide() {
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void bind() {
        super.bind();
        this.show();
    }
}
