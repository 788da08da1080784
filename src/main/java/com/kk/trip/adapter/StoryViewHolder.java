/*
 * Binds one StoryInfo to a row with its name and cover image, and tapping the cover opens
 * BaseFragmentActivity carrying an integer extra and the whole story. A null item leaves the views
 * and the click listener as the previous binding set them.
 */
package com.kk.trip.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.base.BaseViewHolder;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.StoryInfo;
import com.kk.trip.util.ImageUtil;

public class StoryViewHolder extends BaseViewHolder {
    private ImageView iv1;
    private TextView tv_text;

    public StoryViewHolder(View itemView) {
        super(itemView);

        iv1 = (ImageView) itemView.findViewById(R.id.iv1);
        tv_text = (TextView) itemView.findViewById(R.id.tv_text);
    }

    /**
     * The data must be a StoryInfo or null; any other type makes the cast throw
     * ClassCastException.
     */
    public void onBindViewHolder(final int position, Object data, ImageUtil imageUtil, MyItemClickListener listener, final BaseActivity context) {
        final StoryInfo item = (StoryInfo) data;
        if (item != null) {
            // Concatenating with the empty string shows "null" rather than failing when the name
            // is missing.
            tv_text.setText("" + item.getName());
            imageUtil.getNetPic(iv1, item.getCover());
            iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BaseFragmentActivity.class);
                    intent.putExtra("46456", 12);
                    intent.putExtra("101", item);
                    context.startActivity(intent);
                }
            });
        }
    }
}
