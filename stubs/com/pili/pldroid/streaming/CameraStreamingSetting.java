// Stand-in for the Pili streaming SDK (com.pili.pldroid.streaming.CameraStreamingSetting): the
// camera side of a stream; only the focus mode is kept.
package com.pili.pldroid.streaming;

public class CameraStreamingSetting {

    private boolean continuousFocus;

    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        continuousFocus = enabled;
        return this;
    }
}
