/*
 * Defines the common shape of a social-platform share client. The static create maps a MediaType
 * to one of four platform subclasses. The public auth, login, share, shareQuiet and sharePic calls
 * each forward a BaseShareListener command code to the subclass's execute. Results flow back
 * through the listener's authResult as media type, result code and command. If no listener is
 * given, the object listens to itself through its empty authResult and waitting. A static helper
 * builds the localized share text for each target, and subclasses also expect the host Activity to
 * forward onActivityResult.
 */
package com.kk.trip.share;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;

public abstract class BaseShare implements BaseShareListener{
	/**
	 * When true, which is the default, subclasses log a social analytics event before sharing;
	 * setInduce changes it and returns this for chaining.
	 */
	boolean isInduce = true;
	/**
	 * Each constant carries a string returned by toString and an int returned by toCode; for
	 * example, WEIXIN gives 2.
	 */
	public enum MediaType {
		QZONE("qqdenglu", 1), SINAWEIBO("sinaweibo", 3), WEIXIN("weixin", 2),MEIPAI("meipai", 4);
		private String value;
		private int state;

		private MediaType(String value, int state) {
			this.value = value;
			this.state = state;
		}

		public String toString() {
			return value;
		}

		public int toCode() {
			return state;
		}
	}

	Context context;
	MediaType type;
	BaseShareListener listener;
	ShareUser userInfo;

	BaseShare(Context context, BaseShareListener listener) {
		this.context = context;
		// A null listener is replaced by this object, whose authResult and waitting do nothing, so
		// subclasses can always call back.
		this.listener = listener == null ? this : listener;
	}

	public static BaseShare create(Context context, BaseShareListener listener,
			MediaType type) {
		if (type == MediaType.QZONE) {
			return new TencentShare(context, listener);
		} else if (type == MediaType.SINAWEIBO) {
			return new SinaShare(context, listener);
		} else if (type == MediaType.WEIXIN) {
			return new WechatShare(context, listener);
		}else if (type == MediaType.MEIPAI) {
			return new MeiPaiShare(context, listener);
		}
		// Any other value, including null, yields null, so callers must check the result before
		// use.
		return null;
	}

	 /**
	  * Picks a string resource by share target and author flag, then fills it with String.format.
	  * A target code without a case here, such as MEIPAI, returns the empty string.
	  */
	 public static String getContent(BaseActivity activity,boolean isAuthor,int sharetype,String content,String url,String nickname){
		String finalShareContent="";
		switch (sharetype) {
		case BaseShareListener.QQ: {
			if(isAuthor){
				finalShareContent = String.format(activity.getResources().getString(R.string.share_content_me_qq),content);
			}else{
				finalShareContent = String.format(activity.getResources().getString(R.string.share_content_other_qq),content,nickname);
			}
		}
		break;
		case BaseShareListener.WX: {
			if(isAuthor){
				finalShareContent = String.format(activity.getResources().getString(R.string.share_content_me_wx), content);
			}else{
				finalShareContent = String.format(activity.getResources().getString(R.string.share_content_other_wx),content,nickname);
			}
		}
		break;
		case BaseShareListener.QZONE: {
			if(isAuthor){
				finalShareContent = String.format(activity.getResources().getString(R.string.share_content_me_qzone),content);
			}else{
				finalShareContent = String.format(activity.getResources().getString(R.string.share_content_other_qzone),content,nickname);
			}
		}
		break;
		case BaseShareListener.PYQ: {
			if(isAuthor){
				finalShareContent = String.format(activity.getResources().getString(R.string.share_content_me_pyq), content);
			}else{
				finalShareContent = String.format(activity.getResources().getString(R.string.share_content_other_pyq),content,nickname);
			}
		}
		break;
		case BaseShareListener.SINA: {
			if(isAuthor){
				// Sina templates also take the URL: the author's template takes content then url,
				// the other one takes nickname, content, url.
				finalShareContent = String.format(activity.getResources().getString(R.string.share_content_me_sina),content,url);
			}else{
				finalShareContent = String.format(activity.getResources().getString(R.string.share_content_other_sina),nickname,content,url);
			}
		}
		break;
		}
		return finalShareContent;
	}
	 
	public BaseShare setInduce(boolean isInduce) {
		this.isInduce = isInduce;
		return this;
	}
	 
	public abstract boolean isAuthorizationReady();

	public MediaType getType() {
		return type;
	}

	public ShareUser getUserInfo() {
		return userInfo;
	}
	
	public void setUserInfo(ShareUser userInfo) {
		this.userInfo = userInfo;
	}

	public void auth() {
		execute(AUTH);
	}

	public void login() {
		execute(LOGIN);
	}

	/**
	 * shareType travels as para[1]; MeiPaiShare unboxes it, while SinaShare reads only para[0].
	 */
	public void share(ShareBean sb,int shareType) {
		execute(SHARE,sb,shareType);
	}

	public void shareQuiet(ShareBean sb,int shareType) {
		execute(SHAREQUIET,sb,shareType);
	}

	public void sharePic(ShareBean sb,int shareType) {
		execute(SHAREPIC,sb,shareType);
	}

	public abstract void execute(int cmd, Object... para);

	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data);
	
	/**
	 * Empty default so that BaseShare itself satisfies BaseShareListener when it serves as its own
	 * listener.
	 */
	public void authResult(MediaType type,  int result,int cmd) {
	}
	
	public void waitting(boolean flag) {
	}

	/**
	 * 显示提示信息的线程
	 * 
	 */
	class LooperThread extends Thread {
		private String text;
		private int id;

		private LooperThread(String text) {
			this.text = text;
		}

		private LooperThread(int id) {
			this.id = id;
		}

		/**
		 * A Looper is prepared on this background thread so a Toast can be made there. A positive
		 * id shows that string resource, otherwise text is shown, and Looper.loop() then blocks to
		 * keep the thread alive.
		 */
		public void run() {
			Looper.prepare();
			if(id>0){
				Toast.makeText(context, id, Toast.LENGTH_SHORT).show();;
			}else{
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();;
			}
			Looper.loop();
		}
	}
}
