/*
 * Provides a form for creating a team from a title, a description and a cover picture. Counters
 * next to the title and description show how many characters are left, out of 16 and 80. The
 * upload text opens UpPictureUtil to pick and crop a picture, which is then previewed and its file
 * path kept. The next button checks the cover, title and description in that order, shows a
 * waiting dialog and uploads the cover. Only after a successful upload does onUploaded send
 * teamNew with the returned URL. The command 407 reply then closes the dialog and either leaves
 * the screen or shows the server's reason.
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
import com.kk.trip.net.NetInfo;
import com.kk.trip.util.UpPictureUtil;
import com.kk.trip.util.Util;

public final class FragmentTeamNew extends BaseFragment {

    private EditText etTitle;
    private TextView tvTitleTotal;
    private EditText etDetail;
    private TextView tvDetailTotal;
    private TextView tvUpload;
    private ImageView ivPic;
    UpPictureUtil upPictureUtil;
    /**
     * Set only by showPicture. The next button treats a blank value as "no cover chosen yet".
     */
    private String picfilepath;
    /**
     * Holds the URL returned by the cover upload, which becomes the team icon in the teamNew
     * request.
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
                // Shows 16 minus the current length, so a 5-character title displays 11.
                tvTitleTotal.setText("" + (16-s.length()));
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
                // Same counter for the description against 80, so 30 characters display 50.
                tvDetailTotal.setText("" + (80-s.length()));
            }
        });

        // The callbacks ask for a square, not round, picture and require cropping before it is
        // returned.
        upPictureUtil =
                new UpPictureUtil(mActivity,
                        new UpPictureUtil.Callback2() {

                            @Override
                            public boolean isRound() {
                                return false;
                            }

                            @Override
                            public boolean needCut() {
                                return true;
                            }

                            @Override
                            public void onUploaded(boolean isok, String url, String filepath) {
                                // 封面上传成功后创建群组
                                if (isok) {
                                    // The request takes the title and description as they read
                                    // when the upload finishes, not when next was tapped.
                                    iconurl = url;
                                    getServiceHelper().teamNew(etTitle.getText().toString(),iconurl,etDetail.getText().toString());
                                } else {
                                    // On a failed upload only the waiting dialog is closed. No
                                    // team request is sent and no message is shown.
                                    mActivity.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dissmissWaitingDialog();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void showPicture(Bitmap b, String filepath) {
                                // Only previews the picture and remembers its path. The upload
                                // waits until the next button is tapped.
                                ivPic.setImageBitmap(b);
                                picfilepath = filepath;
                            }

                        }, 1);
        tvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upPictureUtil.switchModle();
            }
        });
        view.findViewById(R.id.action_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order (cover, then title, then description), and only the
                // first missing item's message is shown.
                if (Util.isBlank(picfilepath)){
                    sTShort(getString(R.string.check_cover));
                }else{
                    final String name = etTitle.getText().toString();
                    if (Util.isBlank(name)){
                        sTShort(R.string.team_title_null);
                    }else{
                        final String ctt = etDetail.getText().toString();
                        if (Util.isBlank(ctt)){
                            sTShort(R.string.team_detail_null);
                        }else{
                            // This dialog is dismissed by the 407 handlers in onSucc and onFail,
                            // or when the cover upload fails.
                            showWaitingDialog(R.string.msg_sending);
                            // Starts the chain that ends in teamNew from onUploaded.
                            upPictureUtil.uploadPicture();

                        }
                    }
                }
            }
        });
    }

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        switch (netInfo.cmd){
            // On a successful create, the dialog is closed and onLeft finishes the activity.
            case 407:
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

    @Override
    public void onFail(final NetInfo netInfo) throws Exception {
        super.onFail(netInfo);
        switch (netInfo.cmd){
            case 407:
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissWaitingDialog();
                        // Shows the failure reason carried in the reply and leaves the form filled
                        // so the user can retry.
                        sTShort(netInfo.reason);
                    }
                });
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back goes through onLeft, which finishes the activity.
        onLeft();
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UpPictureUtil, which started the picture picking.
        upPictureUtil.onActivityResult(requestCode, resultCode, data);

    }
}
