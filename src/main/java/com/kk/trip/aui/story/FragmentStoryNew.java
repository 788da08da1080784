/*
 * Creates a new story: the user must pick a cover and enter a title and detail, then submit
 * uploads the picture first and sends storyNew from the upload callback with the uploaded url.
 * picfilepath, set by showPicture, gates submitting, and iconurl only ever holds the uploaded url.
 * The waiting dialog opened on submit is closed by a failed upload or by the cmd 610 reply, and
 * success finishes the activity through onLeft.
 */
package com.kk.trip.aui.story;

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

public final class FragmentStoryNew extends BaseFragment {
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

    @Override
    public void onLeft() {
        super.onLeft();
        // There is no close listener here, so leaving always finishes the host activity.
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
                // Characters left out of 16, e.g. 4 typed gives 12.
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
                // Characters left out of 80, e.g. 80 typed gives 0.
                tvDetailTotal.setText("" + (80 - s.length()));
            }
        });

        // showPicture records the picked file that submit requires, and onUploaded carries the
        // submit on once the upload ends.
        upPictureUtil = new UpPictureUtil(mActivity, new UpPictureUtil.Callback2() {
			@Override
			public void showPicture(Bitmap bitmap, String filepath) {


				ivPic.setImageBitmap(bitmap);
				// A non-blank path here is what lets submit pass the cover check.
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
			public void onUploaded(boolean succ,String url, String filepath) {
				// Success sends storyNew with the uploaded url and the title and detail as they
				// read now; its reply arrives in onSucc or onFail as cmd 610.
				if (succ) {
					iconurl = url;
					getServiceHelper().storyNew(etTitle.getText().toString(),iconurl, etDetail.getText().toString());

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

                // Starts picture picking; the result is forwarded through onActivityResult below.
                upPictureUtil.switchModle();
            }
        });

        view.findViewById(R.id.action_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cover is checked first, so with nothing filled in the user sees the cover
                // message before the title one.
                if(Util.isBlank(picfilepath)){
                    sTShort(getString(R.string.check_cover));
                    return;
                }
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

                // Dismissed in onSucc or onFail when cmd 610 comes back, or when the upload fails.
                showWaitingDialog(R.string.msg_sending);
                // The story itself is sent only after the upload reports back in onUploaded.
                upPictureUtil.uploadPicture();
            }
        });

    }
    private String picfilepath;
    private String iconurl;
    /**
     * cmd 610 is the storyNew reply; the dialog closes and onLeft finishes the activity, posted to
     * the activity.
     */
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        switch (netInfo.cmd) {
            case 610:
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
     * Closes the dialog and shows the server reason; the entered text and picked picture stay, so
     * the user can submit again.
     */
    public void onFail(final NetInfo netInfo) throws Exception {
        super.onFail(netInfo);
        switch (netInfo.cmd) {
            case 610:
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
		// Back leaves through onLeft, which finishes the activity, and returns true.
		onLeft();
		 return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to UpPictureUtil so picked pictures reach showPicture.
		upPictureUtil.onActivityResult(requestCode, resultCode, data);
	}
}
