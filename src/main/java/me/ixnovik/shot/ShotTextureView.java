/*
 * Preview view that fills the screen width and scales its height to the surface aspect ratio read
 * from VideoContext when it is built.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.TextureView;

public final class ShotTextureView extends TextureView 
{
    private float width = 480;
    private float height = 640;
    
    public ShotTextureView(Context context, VideoContext ctx)
    {
        super(context);
        width = VideoContext.surfaceWidth;
        height = VideoContext.surfaceHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Example: a 480x854 surface on a 1080 px screen gives 854 × 2.25 = 1921.5, which rounds
        // to 1922. The measure specs are ignored.
        float h = height * (displayMetrics.widthPixels / width);
        setMeasuredDimension(displayMetrics.widthPixels, Math.round(h));
    }
}
