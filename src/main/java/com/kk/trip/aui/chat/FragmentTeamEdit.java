/*
 * Lets the user edit an existing group's title, intro and cover picture, then sends the changes
 * through teamEdit. initView reads the TeamInfo passed in the intent under "101", fills the fields
 * and cover from it, and wires up the character counters, the picture picker and the submit
 * button. On submit, teamEdit is called at once with the current cover url, or, if a new picture
 * was chosen, the picture is uploaded first and teamEdit is called from the upload callback with
 * the returned url. onSucc and onFail handle only command 422: they close the waiting dialog, then
 * either leave the screen or show the server's reason.
 */
package com.kk.trip.aui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.modle.bean.TeamInfo;
import com.kk.trip.net.NetInfo;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.UpPictureUtil;
import com.kk.trip.util.Util;

/**
 * 编辑群组
 */
public final class FragmentTeamEdit extends BaseFragment {

    private ImageView ivPic;
    private EditText etTitle;
    private TextView tvTitleTotal;
    private EditText etDetail;
    private TextView tvDetailTotal;
    private TextView tvUpload;
    /**
     * Cover url sent with the edit. It starts as the team's current cover and is replaced by the
     * uploaded url only after a successful upload.
     */
    private String iconurl;


    @Override
    public int getLayout() {
        return R.layout.fragment_teamadd;
    }

    @Override
    public void onLeft() {
        super.onLeft();
        mActivity.finish();
    }

    @Override
    public void initView() {
        super.initView();
        setBack();
        setTitle(R.string.editteam);
        // The starting activity must put a TeamInfo under "101", because teamInfo is used on the
        // very next line.
        teamInfo = (TeamInfo) mActivity.getIntent().getSerializableExtra("101");
        iconurl = teamInfo.getCover();
        ivPic = (ImageView) view.findViewById(R.id.iv_pic);
        tvTitleTotal = (TextView) view.findViewById(R.id.tv_title_total);
        tvDetailTotal = (TextView) view.findViewById(R.id.tv_detail_total);
        tvUpload = (TextView) view.findViewById(R.id.tv_upload);
        etTitle = (EditText) view.findViewById(R.id.et_title);
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows how many of 16 characters are left: a 5-character title shows 11.
                tvTitleTotal.setText(16 - editable.length() + "");
            }
        });
        etDetail = (EditText) view.findViewById(R.id.et_detail);
        etDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same counter for the intro against 80: a 30-character intro shows 50.
                tvDetailTotal.setText(80 - editable.length() + "");
            }
        });

        // The picker is set up for a cropped image (needCut returns true) that is not round
        // (isRound returns false).
        upPictureUtil = new UpPictureUtil(mActivity, new UpPictureUtil.Callback2() {
            @Override
            public void showPicture(Bitmap bitmap, String filepath) {
                ivPic.setImageBitmap(bitmap);
                // Storing the path is what sends the submit button into the upload branch instead
                // of a direct teamEdit.
                picfilepath = filepath;
            }

            @Override
            public boolean needCut() {
                return true;
            }

            @Override
            public void onUploaded(boolean sucess, String url, String filepath) {
                // On success the edit goes out with the new url, and its result arrives in the 422
                // handlers. On failure the dialog is closed and a toast shown, posted to mActivity
                // the same way as the network results.
                if (sucess) {
                    iconurl = url;
                    getServiceHelper().teamEdit(teamInfo.getTeamId(), etTitle.getText().toString(), iconurl, etDetail.getText().toString());
                } else {
                    mActivity.post(new Runnable() {
                        public void run() {
                            dissmissWaitingDialog();
                            sTShort("图片上传失败");
                        }
                    });
                }
            }

            @Override
            public boolean isRound() {
                return false;
            }
        }, 1);
        tvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upPictureUtil.switchModle();
            }
        });
        view.findViewById(R.id.action_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-blank. A blank one only shows a toast and sends nothing.
                // The waiting dialog opened afterwards is closed by the 422 handlers or by the
                // upload-failure path.
                String title = etTitle.getText().toString();
                if (Util.isBlank(title)) {
                    sTShort(R.string.team_title_null);
                    return;
                }
                String detail = etDetail.getText().toString();
                if (Util.isBlank(detail)) {
                    sTShort(R.string.team_detail_null);
                    return;
                }
                showWaitingDialog(R.string.msg_sending);
                // no new picture chosen: submit with the current cover url
                if (Util.isBlank(picfilepath))
                    getServiceHelper().teamEdit(teamInfo.getTeamId(), etTitle.getText().toString(), iconurl, etDetail.getText().toString());
                else
                    upPictureUtil.uploadPicture();
            }
        });
        // The fields are filled after the watchers are attached, so the counters start from the
        // existing name and intro.
        etTitle.setText(teamInfo.getName() + "");
        etDetail.setText(teamInfo.getIntro() + "");
        // Shows the existing cover. A picture chosen later replaces it in showPicture.
        new ImageUtil(mContext).getNetPic(ivPic, iconurl);
    }

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        switch (netInfo.cmd) {
            // A successful edit closes the dialog and finishes the activity through onLeft, posted
            // to mActivity.
            case 422:
                mActivity.post(new Runnable() {
                    public void run() {
                        dissmissWaitingDialog();
                        onLeft();
                    }
                });
                break;
        }
    }

    @Override
    public void onFail(final NetInfo netInfo) throws Exception {
        super.onFail(netInfo);
        switch (netInfo.cmd) {
            // The fields keep their text, and picfilepath stays set, so pressing submit again
            // uploads the picture again.
            case 422:
                mActivity.post(new Runnable() {
                    public void run() {
                        dissmissWaitingDialog();
                        sTShort(netInfo.reason);
                    }
                });
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed and finishes the activity through onLeft.
        onLeft();
        return true;
    }

    private TeamInfo teamInfo;

    /**
     * Local path of a newly chosen picture. It is blank until showPicture sets it and is never
     * cleared in this class.
     */
    private String picfilepath;


    UpPictureUtil upPictureUtil;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each activity result goes to the base class first, then to upPictureUtil.
        upPictureUtil.onActivityResult(requestCode, resultCode, data);
    }

}
