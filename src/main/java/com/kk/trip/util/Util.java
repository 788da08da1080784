package com.kk.trip.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.kk.trip.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers: strings, resources, device and app info, the app's folders and files.
 */
public final class Util {

    /**
     * The application context that the folder and cache helpers work in; set by init.
     */
    private static Context appContext;

    private static int msgId = (int) (System.currentTimeMillis() / 1000);

    private Util() {
    }

    /**
     * Called once when the application starts, before any folder or cache helper is used.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * A String must hold more than blanks; any other object must be non-null.
     */
    public static boolean isNotBlank(Object o) {
        return o instanceof String ? !isBlank((String) o) : o != null;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static String getString(Context context, int stringId) {
        return context.getString(stringId);
    }

    public static String getArrayString(Context context, int arrayId, int index) {
        return context.getResources().getStringArray(arrayId)[index];
    }

    /**
     * Inflates the layout with the parent's layout parameters, not attached to it.
     */
    public static View getLayoutById(Context context, ViewGroup parent, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    /**
     * The screen's width and height in pixels.
     */
    public static int[] getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * The channel named by the manifest's meta-data "CHANNEL"; "" when there is none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey("CHANNEL")) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The device's IMEI; "" where the platform refuses it to apps (Android 10 and later).
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The SIM's phone number; "" without the permission to read it.
     */
    public static String getPhone(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getLine1Number();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when this app's process is the one the user sees.
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.processName.equals(context.getPackageName())) {
                    return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * The play settings (FragmentSettingPlay): on Wi-Fi play at once unless switched off, on a
     * mobile network only when switched on.
     */
    public static boolean isAutoPlay(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return SharedHelper.getFlagTrue(context, R.id.check_wifi);
        }
        return SharedHelper.getFlag(context, R.id.check_gprs);
    }

    private static File getDir(String name) {
        File dir = new File(appContext.getExternalFilesDir(null), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * The recorder's workspace: recordings and their back-ups.
     */
    public static File getBackDir() {
        return getDir("back");
    }

    public static File getDownMusicDir() {
        return getDir("music");
    }

    public static File getDownVedioDir() {
        return getDir("video");
    }

    public static File getTransferDir() {
        return getDir("transfer");
    }

    private static String getFileName(String url, boolean isVideo) {
        return getFilePath(url) + (isVideo ? ".mp4" : "");
    }

    /**
     * Where the download of url is kept in dir: the url's md5, with ".mp4" for a video.
     */
    public static String getAbsolutePath(File dir, String url, boolean isVideo) {
        return new File(dir, getFileName(url, isVideo)).getAbsolutePath();
    }

    /**
     * Makes dir and gives the file name in it for name.
     */
    public static String createFile(File dir, String name, boolean isVideo) {
        dir.mkdirs();
        return getFileName(name, isVideo);
    }

    public static boolean isExist(File dir, String url, boolean isVideo) {
        return new File(dir, getFileName(url, isVideo)).exists();
    }

    /**
     * Copies src to dst; an existing dst is kept unless overwrite.
     */
    public static void copyfile(String src, String dst, boolean overwrite) {
        File to = new File(dst);
        if (to.exists() && !overwrite) {
            return;
        }
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out;
            try {
                out = new FileOutputStream(to);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buff = new byte[8192];
            int n;
            while ((n = in.read(buff)) > 0) {
                out.write(buff, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Deletes everything inside dir; dir itself stays.
     */
    public static void clear(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clear(f);
            }
            f.delete();
        }
    }

    public static void clearCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    /**
     * The size of the app's cache folders, e.g. "0 B", "12.5 KB", "3.2 MB".
     */
    public static String getCacheSize() {
        long size = getSize(appContext.getCacheDir()) + getSize(appContext.getExternalCacheDir());
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double s = size / 1024.0;
        int i = 0;
        while (s >= 1024 && i < units.length - 1) {
            s /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.1f %s", s, units[i]);
    }

    private static long getSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getSize(f);
        }
        return size;
    }

    public static void bitmap2File(Bitmap bitmap, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a copy of the video to the gallery (DCIM/Camera) through the MediaStore.
     */
    public static void saveToCamera(String videoPath, Context context) {
        File src = new File(videoPath);
        String name = "VID_" + getTimeName(System.currentTimeMillis()) + ".mp4";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            dir.mkdirs();
            values.put(MediaStore.Video.Media.DATA, new File(dir, name).getAbsolutePath());
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            InputStream in = new FileInputStream(src);
            OutputStream out;
            try {
                out = resolver.openOutputStream(uri);
            } catch (Exception e) {
                in.close();
                throw e;
            }
            copy(in, out);
        } catch (Exception e) {
            e.printStackTrace();
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
        }
    }

    /**
     * Where a picture uploaded to url is kept on the device.
     */
    public static String getFilepathBy(String url) {
        return new File(getDir("picture"), getFilePath(url)).getAbsolutePath();
    }

    /**
     * The md5 of path in hex: a file name made from a path or url.
     */
    public static String getFilePath(String path) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The name of the second file sent with a video: "_temp" before the extension.
     */
    public static String construct_videoname_temp(String name) {
        int dot = name.lastIndexOf('.');
        if (dot <= name.lastIndexOf('/')) {
            return name + "_temp";
        }
        return name.substring(0, dot) + "_temp" + name.substring(dot);
    }

    public static String getTimeName(long time) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(time));
    }

    /**
     * A new id for each call, for notifications and their PendingIntents.
     */
    public static synchronized int createMsgId() {
        return ++msgId;
    }

    /**
     * Makes the tip view blink while it is shown.
     */
    public static void showTip(View view) {
        Animation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(500);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        view.startAnimation(blink);
    }

    /**
     * The file path behind a picked content Uri (a media document from 4.4 on, a media Uri or a file
     * Uri).
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String selection = null;
        String[] args = null;
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            // A media document id is "<type>:<row id>".
            String[] id = DocumentsContract.getDocumentId(uri).split(":");
            uri = MediaStore.Files.getContentUri("external");
            selection = MediaStore.MediaColumns._ID + "=?";
            args = new String[]{id[id.length - 1]};
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
