/*
 * Shares a downloaded video to the MeiPai app, handling only the SHARE command. If the installed
 * app supports the API, toShare sends a video message that points to a local file. If no local
 * copy exists yet, the file is first downloaded to a temporary file with a progress popup, then
 * copied to its final path before the same request is sent. Without API support, a download page
 * is opened instead. The context is cast to Activity and BaseActivity, so it must be a
 * BaseActivity.
 */
package com.kk.trip.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.kk.trip.base.BaseActivity;
import com.kk.trip.pop.PopConfirmProgressPoint;
import com.kk.trip.util.Util;
import com.meitu.meipaimv.sdk.modelmsg.MeipaiMessage;
import com.meitu.meipaimv.sdk.modelmsg.MeipaiSendMessageRequest;
import com.meitu.meipaimv.sdk.modelmsg.MeipaiVideoObject;
import com.meitu.meipaimv.sdk.openapi.IMeipaiAPI;
import com.meitu.meipaimv.sdk.openapi.MeipaiAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class MeiPaiShare extends BaseShare{
	IMeipaiAPI mMeiPai;
	Bundle bundle;
	public static final String APP_ID = "YOUR_MEIPAI_APP_ID";
	public static final String Scope="all";
	MeiPaiShare(Context context,BaseShareListener listener) {
		super(context, listener);
		type = MediaType.MEIPAI;
		mMeiPai = MeipaiAPIFactory.createMeipaiApi(context, APP_ID, true);
	}

	@Override
	public boolean isAuthorizationReady() {
		// Always reports not ready, since execute has no AUTH or LOGIN case to obtain
		// authorization.
		return false;
	}

	@Override
	public void execute(int cmd, Object... para) {
		// Only SHARE is handled; every other command code leaves the switch without doing anything
		// or calling back.
		switch (cmd) {
		case SHARE:
			// para must be (ShareBean, Integer). A null bean returns silently, and para[1] must be
			// a non-null Integer because it is unboxed.
			if(para==null||para[0]==null)return;
			if(mMeiPai.isMeipaiAppSupportAPI()){
				toShare((ShareBean)para[0],(Integer)para[1]);
			}else{
				// Without API support, the page at this URL is opened with an ACTION_VIEW intent,
				// and the share itself is dropped.
				String url = "http://meipai.dl.meitu.com/meipai_kfpt.apk";
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(intent);
			}
			break;
		}
	}

	public void toShare(final ShareBean link,int shareType) {
		// Only the MEIPAI target code proceeds; any other code makes the call do nothing.
		if (shareType == BaseShareListener.MEIPAI) {
			// With isInduce set, a Umeng social event with fixed values is logged before the share
			// goes on.
			if(isInduce){
				UMPlatformData umPlatform = new UMPlatformData(UMPlatformData.UMedia.DOUBAN, "user_id");
				umPlatform.setGender(UMPlatformData.GENDER.MALE);
				umPlatform.setWeiboId("qqId");
				MobclickAgent.onSocialEvent(context, umPlatform);
			}
			// Looks for the local copy that Util derives from the download directory and the video
			// URL; the else branch creates it.
			if(Util.isExist(Util.getDownVedioDir(), link.getVideo_url(),true)){
				MeipaiMessage mMessage = new MeipaiMessage();
				MeipaiVideoObject moMeipaiVideoObject=new MeipaiVideoObject();
				moMeipaiVideoObject.videoPath=Util.getAbsolutePath(Util.getDownVedioDir(), link.getVideo_url(),true);
				mMessage.setMediaObject(moMeipaiVideoObject);
				// 初始化请求
				MeipaiSendMessageRequest meipaiSendMessageRequest = new MeipaiSendMessageRequest();
				meipaiSendMessageRequest.setMessage(mMessage);
				// The current time in milliseconds serves as a per-request transaction string.
				meipaiSendMessageRequest.setTransaction(String.valueOf(System.currentTimeMillis()));
				meipaiSendMessageRequest.setScene(0);
				// The cast means the share can only be started from an Activity context.
				mMeiPai.sendRequest((Activity) context, meipaiSendMessageRequest);
			}else{
				// The popup needs the BaseActivity and its handler; it is updated from inProgress
				// and dismissed on error or success.
				final PopConfirmProgressPoint updatable=new PopConfirmProgressPoint(((BaseActivity)context), "视频需要保存到相册才能分享到美拍,保存中...", 
						((BaseActivity)context).getHandler(), 0);
				  // The download goes to the URL-based name plus ".temp", and only a complete file
				  // is copied to the final path. That way an interrupted download is not found by
				  // the existence check above.
				  OkHttpUtils.get().url(link.getVideo_url())
				            .build()
				            .execute(new FileCallBack(Util.getDownVedioDir().getAbsolutePath(),Util.createFile(Util.getDownVedioDir(), link.getVideo_url()+".temp",true))//
				            {
				                @Override
				                public void inProgress(float progress, long total, int id)
				                {
				                	super.inProgress(progress, total, id);
				                	// Progress is scaled to a percentage and truncated; for
				                	// example, 0.427 becomes 42.
				                	updatable.update((int)(progress*100));
				                }

				                @Override
				                public void onError(Call call, Exception e, int id)
				                {
				                	((BaseActivity)context).post(new Runnable() {
				                        public void run() {
				                        	updatable.dismiss();
				                        	Toast.makeText(context, "视频保存失败,无法分享到美拍", Toast.LENGTH_SHORT).show();
				                        }
				                    });
				                }

						        @Override
						        public void onResponse(File response, int id) {
						        	// Copies the finished temp file to the final path the
						        	// existence check uses, then deletes the temp file.
						        	Util.copyfile(response.getAbsolutePath(), Util.getAbsolutePath(Util.getDownVedioDir(), link.getVideo_url(),true), true);
						        	response.delete();
						        	((BaseActivity) context).post(new Runnable() {
								        	public void run() {
								        		updatable.dismiss();
							        		    // 初始化一个MeipaiVideoObject并填充视频路径
											   MeipaiMessage mMessage = new MeipaiMessage();
											   MeipaiVideoObject moMeipaiVideoObject=new MeipaiVideoObject();
											   moMeipaiVideoObject.videoPath=Util.getAbsolutePath(Util.getDownVedioDir(), link.getVideo_url(),true);
											   mMessage.setMediaObject(moMeipaiVideoObject);
											   // 初始化请求
											   MeipaiSendMessageRequest meipaiSendMessageRequest = new MeipaiSendMessageRequest();
											   meipaiSendMessageRequest.setMessage(mMessage);
											   meipaiSendMessageRequest.setTransaction(String.valueOf(System.currentTimeMillis()));
											   meipaiSendMessageRequest.setScene(0);
											   mMeiPai.sendRequest((Activity) context, meipaiSendMessageRequest);
										    }
									    });
						        }
				            });
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
