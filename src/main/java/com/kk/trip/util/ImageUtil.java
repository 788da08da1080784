/*
 * Every public loader funnels into load. It tags the view with the path and clears it, then either
 * decodes a local file on the calling thread or hands a download to a static three-thread pool and
 * posts the result back through the main-looper handler. Decoding runs two passes, first reading
 * only the bounds and then decoding with a power-of-two sample size that keeps the longer side at
 * or under 1024 pixels. After that, shape applies the circle, the corner radius or the blur. The
 * pool is shared by all instances, while each instance has its own handler.
 */
package com.kk.trip.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into views: network urls on a background thread, local files directly, shown
 * plain, round, with 5dp corners, blurred or as a view's background. Each view remembers the last
 * path asked for it (its tag), so a recycled row never gets a picture that arrives late for an
 * earlier row.
 */
public class ImageUtil {

    /**
     * These mode codes travel from the public methods through load to shape. PLAIN, like any
     * unknown value, falls to shape's default branch and returns the bitmap unchanged.
     */
    private static final int PLAIN = 0;
    private static final int ROUND = 1;
    private static final int CORNER_5DP = 2;
    private static final int BLUR = 3;

    /** Pictures are decoded to at most this many pixels on their longer side. */
    private static final int MAX_SIDE = 1024;

    /**
     * The pool is static, so every ImageUtil shares these three threads. A fixed pool queues
     * further tasks, so a fourth download running at the same time waits for a free thread.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);

    /**
     * Used to get resources when building drawables and to convert the 5dp corner radius to
     * pixels.
     */
    private final Context context;
    /**
     * Bound to the main looper, so a network result is always shown on the UI thread, whichever
     * thread called load.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageUtil(Context context) {
        this.context = context;
    }

    public void getNetPic(ImageView iv, String url) {
        load(iv, url, PLAIN, true);
    }

    public void getNetPicRound(ImageView iv, String url) {
        load(iv, url, ROUND, true);
    }

    public void getNetPic_5dp(ImageView iv, String url) {
        load(iv, url, CORNER_5DP, true);
    }

    public void getNetPicBlur(ImageView iv, String url) {
        load(iv, url, BLUR, true);
    }

    /**
     * show picks its branch by the view's type, so this sets a background only for views that are
     * not ImageViews; passed an ImageView, it sets the image instead.
     */
    public void getNetPicBg(View view, String url) {
        load(view, url, PLAIN, true);
    }

    /**
     * Unlike the network loaders, this decodes on the calling thread and has returned the picture
     * by the time the method ends.
     */
    public void getLocalPic(ImageView iv, String path) {
        load(iv, path, PLAIN, false);
    }

    public void getLocalPic_5dp(ImageView iv, String path) {
        load(iv, path, CORNER_5DP, false);
    }

    /**
     * The picture cut to a circle (the round avatar).
     */
    public static Bitmap toRoundCorner(Context context, Bitmap bitmap) {
        // A radius of -1 makes round crop to the centre square and use half its side as the
        // radius, so a 200x100 bitmap becomes a 100x100 circle.
        return round(bitmap, -1);
    }

    private void load(final View view, final String path, final int mode, final boolean net) {
        // The tag is set first so that a later load for the same view overwrites it; the posted
        // result is shown only if the tag still equals this path.
        view.setTag(path);
        // Clears the old picture at once, so a recycled view is empty while it loads rather than
        // showing the previous row's picture; a blank path leaves it cleared.
        show(view, null);
        if (Util.isBlank(path)) {
            return;
        }
        // A local picture is decoded, shaped and shown before load returns, so no tag check is
        // needed.
        if (!net) {
            show(view, shape(decodeFile(path), mode));
            return;
        }
        // The download and the shaping, including the costly blur, run on a pool thread; only show
        // is posted back.
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                // When the download fails, shape passes null through, and show then leaves the
                // view cleared.
                final Bitmap bitmap = shape(download(path), mode);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If load ran again for this view with another path in the meantime, the
                        // tag no longer matches and this late bitmap is dropped; two loads of the
                        // same path both pass the check.
                        if (path.equals(view.getTag())) {
                            show(view, bitmap);
                        }
                    }
                });
            }
        });
    }

    private void show(View view, Bitmap bitmap) {
        // An ImageView gets the drawable as its image and any other View gets it as its
        // background; a null bitmap clears either one.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(bitmap == null ? null
                    : new BitmapDrawable(context.getResources(), bitmap));
        } else {
            view.setBackground(bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private Bitmap shape(Bitmap bitmap, int mode) {
        // A failed decode arrives as null and is passed on unchanged, so every mode tolerates a
        // missing picture.
        if (bitmap == null) {
            return null;
        }
        switch (mode) {
            case ROUND:
                return round(bitmap, -1);
            case CORNER_5DP:
                // round takes its radius in pixels, so the 5dp corner is converted with the screen
                // density first.
                return round(bitmap, Util.dip2px(context, 5));
            case BLUR:
                return blur(bitmap);
            default:
                return bitmap;
        }
    }

    /**
     * Reads the whole body into memory, then decodes it twice from the same bytes. Any exception
     * returns null, including the one getInputStream throws for an HTTP error status.
     */
    private static Bitmap download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // Allows 10 s to connect and 20 s for each read; a server that stalls ends in an
                // exception and a null result.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                in = conn.getInputStream();
                byte[] buff = new byte[8192];
                int n;
                // read returns -1 at end of stream, and with a non-empty buffer it blocks rather
                // than return 0, so > 0 ends the loop only there.
                while ((n = in.read(buff)) > 0) {
                    out.write(buff, 0, n);
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                // The connection is disconnected only after the stream is closed, on both the
                // success and the error path.
                conn.disconnect();
            }
            // The body is buffered because decodeByteArray needs the data twice, so a large image
            // costs its full compressed size in memory.
            byte[] data = out.toByteArray();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels; on data
            // that can't be decoded they are -1, so sampleSize returns 1 and the second decode
            // gives null.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            opts.inSampleSize = sampleSize(opts);
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A picture file, or for a video file a frame of it.
     */
    private static Bitmap decodeFile(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The bounds pass consumes its stream, so decodeStream opens the file again for the real
        // decode.
        decodeStream(path, opts);
        opts.inSampleSize = sampleSize(opts);
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = decodeStream(path, opts);
        // A video file does not decode as a picture, so null here falls back to a frame of the
        // video, which comes at thumbnail size without the sample-size step.
        if (bitmap == null) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        return bitmap;
    }

    /**
     * An IOException, such as the one for a missing file, yields null, and decodeFile treats that
     * as a picture that failed to decode.
     */
    private static Bitmap decodeStream(String path, BitmapFactory.Options opts) {
        try {
            InputStream in = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    private static int sampleSize(BitmapFactory.Options opts) {
        int size = 1;
        // The sample size doubles until the longer side fits: for 3000x2000, 3000/2 = 1500 is
        // still too large but 3000/4 = 750 fits, so the size is 4 and the result is 750x500.
        while (Math.max(opts.outWidth, opts.outHeight) / size > MAX_SIDE) {
            size *= 2;
        }
        return size;
    }

    /**
     * Corners of the given radius in pixels; a negative radius gives a circle cut from the centre
     * square.
     */
    private static Bitmap round(Bitmap src, float radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        if (radius < 0) {
            // For a circle, the output is the centre square: a 300x200 source gives w = h = 200
            // and a radius of 100.
            w = h = Math.min(w, h);
            radius = w / 2f;
        }
        // ARGB_8888 keeps alpha, so the area outside the rounded outline stays transparent.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Moves the centre square's top-left to the output's origin: for a 300x200 source the
        // shift is -50 in x, and in corner mode w and h are unchanged, so the shift is zero.
        canvas.translate(-(src.getWidth() - w) / 2f, -(src.getHeight() - h) / 2f);
        paint.setShader(shader);
        // In source coordinates the rect is the centre square, (50,0) to (250,200) for 300x200;
        // after the translation it fills the output, and the shader paints the source pixels
        // inside the rounded outline.
        canvas.drawRoundRect(new RectF((src.getWidth() - w) / 2f, (src.getHeight() - h) / 2f,
                (src.getWidth() + w) / 2f, (src.getHeight() + h) / 2f), radius, radius, paint);
        return out;
    }

    /**
     * Shrinks the picture to a tenth and box-blurs it three times; the view scales it back up.
     */
    private static Bitmap blur(Bitmap src) {
        // The max of 1 keeps tiny sources valid: a 7x30 picture becomes 1x3 instead of 0 pixels
        // wide.
        int w = Math.max(1, src.getWidth() / 10);
        int h = Math.max(1, src.getHeight() / 10);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // Each pass writes to a fresh array, so it reads only the previous pass's values and
            // never its own partial results.
            int[] next = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    // The window is 5x5 around the pixel, and neighbours outside the picture are
                    // skipped, so n is 25 inside, 15 along an edge and 9 at a corner.
                    for (int dy = -2; dy <= 2; dy++) {
                        for (int dx = -2; dx <= 2; dx++) {
                            int xx = x + dx, yy = y + dy;
                            if (xx < 0 || yy < 0 || xx >= w || yy >= h) {
                                continue;
                            }
                            int c = pixels[yy * w + xx];
                            // Alpha uses >>> because the int is signed: >> would copy the sign bit
                            // down when alpha is above 127. The colour channels are masked
                            // instead.
                            a += c >>> 24;
                            r += (c >> 16) & 0xff;
                            g += (c >> 8) & 0xff;
                            b += c & 0xff;
                            n++;
                        }
                    }
                    // Integer division rounds each average down; n is never 0 because the centre
                    // pixel always counts.
                    next[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
            pixels = next;
        }
        // The result keeps the reduced size: a 640x480 source blurs to 64x48.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
