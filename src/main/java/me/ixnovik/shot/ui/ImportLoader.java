/*
 * Scans the device's MediaStore for videos and photos, newest first, and wraps each usable item in
 * a MediaHolder. Files under the directory from Util.getBackDir() and files that no longer exist
 * are skipped. Each kept item is also filed into an ImportCover keyed by its parent folder's name,
 * which getCovers exposes. Each list is scanned once and cached in its field. Listeners hear only
 * about the video scan, so start loads photos before videos.
 */
package me.ixnovik.shot.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.kk.trip.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportLoader {
  public List<MediaHolder> mVideoFiles;
  /**
   * Keyed by the folder's name alone, so same-named folders in different parents share one cover.
   */
  public Map<String, ImportCover> mFileLists;
  public List<MediaHolder> mPhotoFiles;
  public Context context;
  List<ImportListener> importListeners;

  public ImportLoader(Context context) {
    this.context = context;
    mFileLists = new HashMap<String, ImportCover>();
  }
  
  /**
   * Order follows HashMap iteration, so covers are not sorted by folder or date.
   */
  public List<ImportCover> getCovers() {
    List<ImportCover> lists = new ArrayList<ImportCover>();
    for (Map.Entry<String, ImportCover> e : mFileLists.entrySet()) {
      lists.add(e.getValue());
    }
    return lists;
  }

  public static interface ImportListener {
    public void onFinish();
  }

  /**
   * Photos go first so both kinds are already in mFileLists when getVideoFiles fires onFinish.
   */
  public void start() {
    getPhotoFiles();
    getVideoFiles();

  }


  /**
   * Listeners accumulate; adding the same one twice makes it run twice.
   */
  public void setListener(ImportListener mImportListener) {
    if (importListeners == null) {
      importListeners = new ArrayList<ImportListener>();
    }

    importListeners.add(mImportListener);
  }

  public void getVideoFiles() {
    // Only the first call scans; later calls neither rescan nor notify listeners again.
    if (this.mVideoFiles == null) {
      List<MediaHolder> list = new ArrayList<MediaHolder>();
      int MEDIA_ID_INDEX = 0;
      int MEDIA_ADD_INDEX = 1;
      int MEDIA_DATA_INDEX = 2;
      int MEDIA_DURATION = 3;
      final String[] COLUMNS = { "_id", "date_added", "_data", "duration" };
      final String[] TNUMB_COLUMNS = { "_data", "video_id" };
      ContentResolver cr;
      Cursor cursor;
      cr = context.getContentResolver();
      cursor = cr.query(
          android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
          COLUMNS, null, null, COLUMNS[MEDIA_ADD_INDEX] + " DESC");
      int count=0;
    // A null cursor leaves count at zero, so the loop and close are skipped and an empty list is
    // cached.
    if (cursor == null) {
      
    } else {
      count = cursor.getCount();
    };
      if (count > 0) {
        cursor.moveToFirst();
        do {
          long _id = cursor.getLong(cursor
              .getColumnIndexOrThrow(COLUMNS[MEDIA_ID_INDEX]));
          String path = cursor.getString(cursor
              .getColumnIndexOrThrow(COLUMNS[MEDIA_DATA_INDEX]));
          File file = new File(path);
          String dir = Util.getBackDir().getAbsolutePath();
          // This is a plain string-prefix test on absolute paths.
          if (!file.getAbsolutePath().startsWith(dir)) {
            if (file.exists()) {
              long duration = cursor.getLong(cursor
                  .getColumnIndexOrThrow(COLUMNS[MEDIA_DURATION]));
              // MediaStore durations are in milliseconds, so clips under 100 ms are dropped.
              if (duration >= 100) {
                int width = 0;
                int height = 0;
                int rota = 0;
                String thumb_path = "";
                MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
                try {
                  // If no thumbnail row matches the video id, thumb_path stays empty rather than
                  // null.
                  Cursor cursor_cover = context.getContentResolver().query(
                      MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                      TNUMB_COLUMNS,
                      MediaStore.Video.Thumbnails.VIDEO_ID + "=" + _id, null, null);
                  if (cursor_cover != null && cursor_cover.moveToFirst()) {
                    thumb_path = cursor_cover.getString(cursor_cover
                        .getColumnIndexOrThrow("_data"));
                  }
                  if (cursor_cover != null) {
                    cursor_cover.close();
                  }
                  mediaRetriever.setDataSource(path);
                  String _width = mediaRetriever
                      .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                      _height = mediaRetriever
                          .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT),
                      _rota = mediaRetriever
                          .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                  // extractMetadata returns null for a missing key and parseInt then throws. A
                  // video lacking width, height or rotation is therefore skipped, not stored with
                  // zeros.
                  width = Integer.parseInt(_width);
                  height = Integer.parseInt(_height);
                  rota = Integer.parseInt(_rota);
                } catch (Exception e) {
                  // Inside a do-while, continue jumps to moveToNext, dropping just this row; the
                  // finally block still releases the retriever.
                  continue;
                }finally{
                  try {
                    mediaRetriever.release();
                  } catch (IOException e) {
                    // release() declares IOException from API 29 on; nothing is left to free.
                  }
                };
                MediaHolder mHolder = new MediaHolder(path, (int) duration,
                    width, height, thumb_path, rota, 0);
                addData(path, file, mHolder);
                list.add(mHolder);
              }
            }
          }

        } while (cursor.moveToNext());
      }
      if (cursor != null) {
        cursor.close();
      }

      // An empty result is cached too, so a scan finding nothing is not repeated.
      this.mVideoFiles = list;
      // onFinish runs synchronously on the thread that called this method.
      if (importListeners != null) {
        for (ImportListener listener : importListeners) {
          listener.onFinish();
        }
      }
    }
  }


  public void getPhotoFiles() {
    if (mPhotoFiles == null) {
      int MEDIA_ID_INDEX = 0;
      int MEDIA_ADD_INDEX = 1;
      int MEDIA_DATA_INDEX = 2;
      int MEDIA_WIDTH = 3;
      int MEDIA_HEIGHT = 4;
      final String[] COLUMNS = { "_id", "date_added", "_data", "width",
          "height" };
      ContentResolver cr;
      Cursor cursor;
      List<MediaHolder> list = new ArrayList<MediaHolder>();

      cr = context.getContentResolver();
      cursor = cr.query(
          android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          COLUMNS, null, null, COLUMNS[MEDIA_ADD_INDEX] + " DESC");
      int count=0;
      if (cursor == null) {
        
      } else {
        count = cursor.getCount();
      };
      if (count > 0) {
        cursor.moveToFirst();
        do {
          long _id = cursor.getLong(cursor
              .getColumnIndexOrThrow(COLUMNS[MEDIA_ID_INDEX]));
          String path = cursor.getString(cursor
              .getColumnIndexOrThrow(COLUMNS[MEDIA_DATA_INDEX]));
          File file = new File(path);
          String dir = Util.getBackDir().getAbsolutePath();
          if (!file.getAbsolutePath().startsWith(dir)) {
            if (file.exists()) {
              // A null column becomes 0 below, but a non-numeric string would make parseInt throw
              // out of the method.
              String _width = cursor.getString(cursor
                  .getColumnIndexOrThrow(COLUMNS[MEDIA_WIDTH])),_height=cursor.getString(cursor
                      .getColumnIndexOrThrow(COLUMNS[MEDIA_HEIGHT]));
              final int width=_width==null?0:Integer.parseInt(_width),height=_height==null?0:Integer.parseInt(_height),rota = 0;
              // Photos get a fixed duration of 4000.
              long duration = 4000L;
              // The match is case-insensitive, so "IMG.JPG" passes while ".gif" or ".webp" files
              // are left out.
              if(file.getName().toLowerCase().endsWith(".bmp")||file.getName().toLowerCase().endsWith(".jpg")||file.getName().toLowerCase().endsWith(".jpeg")||file.getName().toLowerCase().endsWith(".png")){
                MediaHolder mHolder = new MediaHolder(path, (int) duration,
                    width, height, null, rota, 1);
                addData(path, file, mHolder);
                  list.add(mHolder);
              }

            }
          }

        } while (cursor.moveToNext());
      }
      if (cursor != null) {
        cursor.close();
      }
      // Unlike the video scan, finishing here notifies no listener.
      mPhotoFiles = list;
    }

  }

  private void addData(String path, File file, MediaHolder mHolder) {
    // The key is only the parent folder's last path segment, e.g. "Camera" for
    // "/sdcard/DCIM/Camera/a.jpg".
    String d = file.getParentFile().getAbsoluteFile().getName();
    // The first file seen for a folder becomes its cover image. Rows arrive newest first and start
    // scans photos before videos, so with start this is the folder's newest photo if it has any.
    if (!mFileLists.containsKey(d)) {
      mFileLists.put(d, new ImportCover(d, path));
    }

    // Every holder is appended here, including the one whose path became the cover.
    mFileLists.get(d).getDatas().add(mHolder);
  }
}
