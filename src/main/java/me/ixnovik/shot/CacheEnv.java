package me.ixnovik.shot;

import android.content.Context;

import java.io.File;

/**
 * The recorder's music folders in the app's own storage (created when missing).
 */
public final class CacheEnv {
    private CacheEnv() {
    }

    public static File get_music_dir(Context ctx) {
        return dir(ctx, "music");
    }

    public static File get_music2_dir(Context ctx) {
        return dir(ctx, "music2");
    }

    private static File dir(Context ctx, String name) {
        File dir = new File(ctx.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }
}
