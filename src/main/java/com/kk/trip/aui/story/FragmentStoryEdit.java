/*
 * Edits an existing story by filling the title, detail and cover from the StoryInfo given to
 * setData, then sending storyEdit on submit. Submit either sends the current cover url straight
 * away or first uploads a newly picked picture and sends storyEdit from the upload callback.
 * picfilepath is set only when UpPictureUtil shows a picked picture; iconurl starts as the story's
 * cover and is replaced by the uploaded url. A waiting dialog opened on submit is closed by the
 * cmd 611 reply or by a failed upload, and a successful reply leaves through onLeft.
 */
package com.kk.trip.aui.story;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.modle.bean.StoryInfo;
import com.kk.trip.net.NetInfo;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.UpPictureUtil;
import com.kk.trip.util.Util;

public final class FragmentStoryEdit extends BaseFragment {
    @Override
    public int getLayout() {
        return R.layout.fragment_storyadd;
    }
    private ImageView ivPic;
    private TextView tvTitleTotal;
    private TextView tvDetailTotal;
    private TextView tvUpload;
    private EditText etTitle;
    private EditText etDetail;

    UpPictureUtil upPictureUtil;
    private CloseListener listener;
    private StoryInfo storyInfo;

    /**
     * Stores the close listener, host activity, context and the story to edit, and returns this so
     * it can be chained after construction; the story must be set before initView, which reads it
     * without a null check.
     */
    public FragmentStoryEdit setData(CloseListener listener, BaseActivity mActivity, Context mContext,StoryInfo storyInfo) {
        this.listener = listener;
        this.mActivity = mActivity;
        this.mContext = mContext;
        this.storyInfo = storyInfo;
        return this;
    }

    @Override
    public void onLeft() {
        super.onLeft();
        if (listener != null) {
            listener.close(R.id.tv_edit);
        } else {

            mActivity.finish();
        }
    }

    @Override
    public void initView() {
        super.initView();

        setBack();
        setTitle(R.string.editstory);

        // The cover url starts as the story's existing one, so a submit without a newly picked
        // picture sends it back unchanged.
        iconurl = storyInfo.getCover();
        ivPic = (ImageView) view.findViewById(R.id.iv_pic);
        tvTitleTotal = (TextView) view.findViewById(R.id.tv_title_total);
        tvDetailTotal = (TextView) view.findViewById(R.id.tv_detail_total);
        tvUpload = (TextView) view.findViewById(R.id.tv_upload);
        etTitle = (EditText) view.findViewById(R.id.et_title);
        etTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the characters left out of 16, e.g. 5 typed shows 11.
                tvTitleTotal.setText("" + (16 - s.length()));
            }
        });

        etDetail = (EditText) view.findViewById(R.id.et_detail);
        etDetail.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Characters left out of 80, e.g. 30 typed shows 50.
                tvDetailTotal.setText("" + (80 - s.length()));
            }
        });

        // showPicture records the picked file so submit knows an upload is needed, and onUploaded
        // continues the submit once the upload ends.
        upPictureUtil = new UpPictureUtil(mActivity, new UpPictureUtil.Callback2() {
            @Override
            public void showPicture(Bitmap bitmap, String filepath) {

                ivPic.setImageBitmap(bitmap);
                picfilepath = filepath;
            }

            @Override
            public boolean isRound() {
                return false;
            }

            @Override
            public boolean needCut() {
                return true;
            }

            @Override
            public void onUploaded(boolean succ, String url, String filepath) {
                // On success the returned url becomes the cover, and the edit is sent with the
                // title and detail as they read now, not as they read at click time.
                if (succ) {
                    iconurl = url;
                    getServiceHelper().storyEdit(storyInfo.getStoryId(),etTitle.getText().toString(), iconurl, etDetail.getText().toString());
                } else {
                    // A failed upload sends nothing, so the sending dialog is closed here.
                    mActivity.post(new Runnable() {
                        @Override
                        public void run() {
                            dissmissWaitingDialog();
                        }
                    });
                }

            }
        }, 1);
        tvUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Starts picture picking; results reach UpPictureUtil through onActivityResult
                // below.
                upPictureUtil.switchModle();
            }
        });

        view.findViewById(R.id.action_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Title and then detail must be non-blank; the first blank one shows its message
                // and stops before any dialog opens.
                String title = etTitle.getText().toString();
                if (Util.isBlank(title)) {
                    sTShort(R.string.title_null);
                    return;
                }
                String ctt = etDetail.getText().toString();
                if (Util.isBlank(ctt)) {
                    sTShort(R.string.detail_null);
                    return;
                }

                // Dismissed in onSucc or onFail when cmd 611 comes back, or when the upload fails.
                showWaitingDialog(R.string.msg_sending);
                // Without a newly picked picture, keep the existing cover url
                if(Util.isBlank(picfilepath)){
                    getServiceHelper().storyEdit(storyInfo.getStoryId(),etTitle.getText().toString(), iconurl, etDetail.getText().toString());
                }else{
                    upPictureUtil.uploadPicture();
                }
            }
        });
        // Concatenating with an empty string turns a null name or content into the text null
        // instead of throwing.
        etTitle.setText("" + storyInfo.getName());
        etDetail.setText("" + storyInfo.getContent());
        // Loads the current cover into the preview; a picked picture later replaces it through
        // showPicture.
        new ImageUtil(mContext).getNetPic(ivPic, iconurl);
    }
    private String picfilepath;
    private String iconurl;
    /**
     * cmd 611 is the reply to storyEdit; on success the dialog closes and the page leaves through
     * onLeft, with UI work posted to the activity.
     */
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        switch (netInfo.cmd) {
            case 611:
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissWaitingDialog();

                        onLeft();
                    }
                });

                break;

            default:
                break;
        }
    }

    /**
     * On a failed 611 the dialog closes and the server's reason is shown, and the page stays open
     * with its fields so the user can submit again.
     */
    public void onFail(final NetInfo netInfo) throws Exception {
        super.onFail(netInfo);
        switch (netInfo.cmd) {
            case 611:
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissWaitingDialog();
                        sTShort(netInfo.reason);

                    }
                });


                break;

            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        onLeft();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to UpPictureUtil, which is how picked pictures come back into
        // this page.
        upPictureUtil.onActivityResult(requestCode, resultCode, data);
    }
}
