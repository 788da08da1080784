/*
 * Shows local videos or photos in a four-column grid and hands the tapped item to a ListChange
 * callback. The items come either from a preset folder list, filtered by type, or from a
 * MediaStore query, newest first, that runs on a worker thread. The adapter and the loaders share
 * one list. The loaders only add to it through runnables posted to the activity handler, each
 * followed by an adapter notify. setType must be called before initData, because initData and the
 * loader thread read type, files and folder.
 */
package me.ixnovik.shot.ui;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.util.DateUtil;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FragmentImportList extends BaseFragment {
    /**
     * 0 selects videos, any other value photos. It is read by the folder filter, the loader
     * choice, the label visibility in onCreateViewHolder and the short-video check on click.
     */
    int type;
    RecyclerView mRecyclerView;
    GalleryAdapter mAdapter;
    /**
     * The same list object is handed to the adapter, so items the loaders add show up once the
     * matching notify runs.
     */
    ArrayList<MediaHolder> files;
    ListChange lis;
    /**
     * True only after the three-argument setType, which makes initData skip the MediaStore query.
     */
    boolean folder;

    @Override
    public int getLayout() {
        return R.layout.fragment_import_list;
    }

    /**
     * Stores the media type and the selection callback, and returns this so it can be chained
     * after creating the fragment.
     */
    public FragmentImportList setType(int type, ListChange lis) {
        this.type = type;
        this.lis = lis;
        return this;
    }

    /**
     * Shows only the given items (one folder's) instead of querying MediaStore: its videos for
     * type 0, otherwise its photos.
     */
    public FragmentImportList setType(int type, ListChange lis, List<MediaHolder> list) {
        files = new ArrayList<>();
        for (MediaHolder item : list) {
            // Keeps an item when its video flag matches the requested type: type 0 keeps isVideo()
            // true, type 1 keeps isVideo() false.
            if (item.isVideo() == (type == 0)) {
                files.add(item);
            }
        }
        // Set before delegating, so initData sees the preset list and does not start the loader
        // thread.
        folder = true;
        return setType(type, lis);
    }

    @Override
    public void release() {
        if (mAdapter != null) {
            mAdapter = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back finishes the whole host activity, and returning true marks the press as handled.
        mActivity.finish();
        return true;
    }

    @Override
    public void initData() {
        super.initData();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv);
        //设置布局管理器
        RecyclerView.LayoutManager layoutVideo = new GridLayoutManager(mActivity, 4);
        mRecyclerView.setLayoutManager(layoutVideo);
        // 设置固定大小
        mRecyclerView.setHasFixedSize(true);
        // 创建Adapter，并指定数据集
        if (files == null) {
            files = new ArrayList<>();
        }
        mAdapter = new GalleryAdapter(mContext, files);
        mRecyclerView.setAdapter(mAdapter);
        // Preset folder items are already in the list, so no query is needed.
        if (folder) {
            return;
        }
        // MediaStore is queried off the main thread. Items are appended to the shared list, and the
        // adapter notified, through posts to the activity handler.
        new Thread() {
            @Override
            public void run() {
                // type 0: video, otherwise photo
                if (type == 0) {
                    getVideoFiles(mAdapter, files);
                } else {
                    getPhotoFiles(mAdapter, files);
                }
            }
        }.start();
    }

    /**
     * For each external video row, sorted by DATE_ADDED descending, it looks up a thumbnail path
     * by VIDEO_ID and reads width, height and rotation with MediaMetadataRetriever, then builds a
     * MediaHolder. It runs on the worker thread and leaves every list change to posted runnables.
     */
    public void getVideoFiles(final RecyclerView.Adapter madapter, final ArrayList<MediaHolder> files) {
        String[] PROJECT = new String[]{MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,};
        String[] TNUMB_COLUMNS = new String[]{MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Thumbnails.VIDEO_ID,};
        Cursor cursor = mActivity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECT,
                null, null, PROJECT[1] + " DESC");

        // With zero rows the loop is skipped, and the cursor is still closed below.
        int count = cursor.getCount();
        if (count > 0) {
            cursor.moveToFirst();
            do {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECT[0]));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECT[2]));
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECT[3]));
                // Thumbnail lookup per video id; thumbPath stays an empty string when no thumbnail
                // row exists.
                Cursor c = mActivity.getContentResolver().query(
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, TNUMB_COLUMNS,
                        MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
                String thumbPath = "";
                if (c.moveToFirst()) {
                    int vlumns = c.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA);
                    thumbPath = c.getString(vlumns);
                }
                c.close();
                String mwidth = null;
                String mheight = null;
                String mrota = null;
                int width;
                int height;
                int rota;
                // A fresh retriever per row is released in finally, including on the skip path.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(path);
                    mwidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    mheight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    mrota = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

                    // A missing key yields null, and parseInt then throws, so the catch skips the
                    // row; the continue goes to the moveToNext check after finally runs.
                    width = Integer.parseInt(mwidth);
                    height = Integer.parseInt(mheight);
                    rota = Integer.parseInt(mrota);
                } catch (Exception e) {
                    // skip videos whose metadata cannot be read
                    continue;
                } finally {
                    try {
                        mmr.release();
                    } catch (IOException e) {
                        // release() declares IOException from API 29 on; nothing is left to free.
                    }
                }

                final MediaHolder item = new MediaHolder(path, (int) duration, width, height, thumbPath, rota, type);
                // The add and notifyItemInserted run together on the handler thread, so
                // files.size() - 1 is the position of the item just added.
                mActivity.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        files.add(item);
                        madapter.notifyItemInserted(files.size() - 1);
                    }
                });
                // When the size is a multiple of 16 (16, 32, ...), a full refresh is also queued.
                if (files.size() % 16 == 0) {
                    mActivity.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            madapter.notifyDataSetChanged();
                        }
                    });
                }
            } while (cursor.moveToNext());
            // A last full refresh after the final row makes the grid match the complete list.
            mActivity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    madapter.notifyDataSetChanged();
                }
            });
        }
        cursor.close();
    }

    /**
     * Follows the video loader's flow, but reads width and height from MediaStore columns instead
     * of the file. Each photo gets a fixed duration of 3000, rotation 0 and no thumbnail.
     */
    public void getPhotoFiles(final RecyclerView.Adapter madapter, final ArrayList<MediaHolder> files) {
        String[] PROJECT = new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,};
        Cursor cursor = mActivity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECT, null, null,
                PROJECT[1] + " DESC");

        int count = cursor.getCount();
        if (count > 0) {
            cursor.moveToFirst();
            do {
                cursor.getLong(cursor.getColumnIndexOrThrow(PROJECT[0]));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECT[2]));
                String mwidth = cursor.getString(cursor.getColumnIndexOrThrow(PROJECT[3]));
                String mheight = cursor.getString(cursor.getColumnIndexOrThrow(PROJECT[4]));
                int width, height;
                long duration = 3000L;
                int rota = 0;
                // A null width or height column becomes 0 rather than being parsed.
                if (mwidth == null) {
                    width = 0;
                } else {
                    width = Integer.parseInt(mwidth);
                }
                if (mheight == null) {
                    height = 0;
                } else {
                    height = Integer.parseInt(mheight);
                }
                File file = new File(path);
                // Rows whose file is gone from disk are dropped silently.
                if (file.exists()) {
                    final MediaHolder item = new MediaHolder(path, (int) duration, width, height,
                            null, rota, type);
                    mActivity.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            files.add(item);
                            madapter.notifyItemInserted(files.size() - 1);
                        }
                    });

                    if (files.size() % 16 == 0) {
                        mActivity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                madapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            } while (cursor.moveToNext());
            mActivity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    madapter.notifyDataSetChanged();
                }
            });
        }
        cursor.close();
    }

    /**
     * 点中事件
     * 选中数据
     */
    public interface ListChange {
        /**
         * Receives the tapped item and its adapter position.
         */
        public void haveData(MediaHolder item, int position);
    }

    /**
     * 图片加载列表适配器
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        /**
         * Binds the shared MediaHolder list to grid cells, each with a duration label, an image
         * and a check overlay.
         */
        private LayoutInflater mInflater;
        private ArrayList<MediaHolder> mDatas;
        ImageUtil imageUtil;

        public GalleryAdapter(Context context, ArrayList<MediaHolder> datats) {
            mInflater = LayoutInflater.from(context);
            mDatas = datats;
            imageUtil = new ImageUtil(context);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Set only by chooiseLast to the last position, or -1 when the list is empty.
         */
        int index = -1;

        @Override
        public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = mInflater.inflate(R.layout.shot_effect_import_item, viewGroup, false);
            GalleryAdapter.ViewHolder viewHolder = new GalleryAdapter.ViewHolder(view);
            viewHolder.tv_text = (TextView) view.findViewById(R.id.tv_text);
            viewHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            viewHolder.iv_img_ok = (ImageView) view.findViewById(R.id.iv_img_bg);
            // Photos hide the duration label.
            if (type != 0) {
                viewHolder.tv_text.setVisibility(View.GONE);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final GalleryAdapter.ViewHolder viewHolder, final int position) {
            final MediaHolder item = mDatas.get(position);
            viewHolder.tv_text.setText(DateUtil.converS2H(item.getTime()) + "");
            viewHolder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A video whose time is below 1000 shows a tip dialog instead of being
                    // selected; photos are always passed to the callback.
                    if (item.getTime() < 1000 && type == 0) {
                        mActivity.showTipDialog(R.string.checktime);
                    } else {
                        lis.haveData(item, position);
                    }
                }
            });
            // Loads the thumbnail path when one is set, otherwise the file itself; photos never
            // get a thumbnail, so they always load the file.
            imageUtil.getLocalPic_5dp(viewHolder.iv_img, Util.isBlank(item.getImg()) ? item.getFilepath() : item.getImg());
            // The check flag drives both the yellow label background and the visible overlay.
            if (item.getIsCheck()) {
                viewHolder.tv_text.setBackgroundResource(R.drawable.round_bottom_yellow);
                viewHolder.iv_img_ok.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_text.setBackgroundResource(R.drawable.round_bottom_transparent);
                viewHolder.iv_img_ok.setVisibility(View.GONE);
            }
        }

        /**
         * Scrolls to the last item when the list is not empty, then rebinds all cells; with an
         * empty list index is -1 and there is no scroll.
         */
        public void chooiseLast() {
            index = mDatas.size() - 1;
            if (index >= 0) {
                mRecyclerView.smoothScrollToPosition(index);
            }
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_text;
            ImageView iv_img, iv_img_ok;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
