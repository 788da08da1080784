package com.kk.trip.util;

import java.io.File;

/**
 * File helpers of the download code; the names are made as Util makes them.
 */
public class FileUtil {

    public static String createFile(File dir, String name, boolean isVideo) {
        return Util.createFile(dir, name, isVideo);
    }

    public static void copyfile(String src, String dst, boolean overwrite) {
        Util.copyfile(src, dst, overwrite);
    }
}
