// Stand-in for the VideoPlayerManager list helpers (com.waynell.videolist.widget.TextureVideoView):
// the project only names this class (as a lock); video is played by the player stand-in
// com.pili.pldroid.player.widget.PLVideoTextureView.
package com.waynell.videolist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class TextureVideoView extends TextureView {

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
