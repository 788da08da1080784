/*
 * Extracts a zip archive entry by entry into a destination folder, recreating its folder
 * structure, and deletes the archive afterwards if asked. Any IOException ends the unpacking, is
 * printed and is reported as false. That covers reading, writing, or an entry that resolves
 * outside the destination, and files already written stay where they are.
 */
package com.kk.trip.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Unpacks the zip at zipPath into destDir, keeping its folders; the zip is deleted afterwards
     * when deleteZip. Returns false when the zip cannot be read or a file cannot be written.
     */
    public static boolean unZipFile(String zipPath, String destDir, boolean deleteZip) {
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
            try {
            byte[] buff = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                // Canonical paths resolve "..", so an entry named "../x" lands beside destDir,
                // fails this prefix test and aborts the whole unpack.
                if (!file.getCanonicalPath().startsWith(new File(destDir).getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // An archive need not list directory entries before their files, so the parent
                // folders are made here.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    while ((n = in.read(buff)) > 0) {
                        out.write(buff, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
            } finally {
                in.close();
            }
            // This is reached only when every entry was written, so a failed unpack keeps the zip.
            if (deleteZip) {
                new File(zipPath).delete();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
