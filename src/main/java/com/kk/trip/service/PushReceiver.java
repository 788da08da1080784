/*
 * Broadcast receiver for push SDK events: it turns payload messages into notifications and records
 * the client id that NetService reports to the server. The id is kept in a static field shared
 * across the process, so NetService reads it directly without a binding.
 */
package com.kk.trip.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.blue.util.mobile.json.JSONUtil;
import com.kk.trip.R;
import com.kk.trip.aui.WelcomeActivity;
import com.kk.trip.modle.bean.ApsBean;
import com.kk.trip.modle.response.ResAps;
import com.kk.trip.util.Util;

/**
 * 接收个推广播：透传消息与 clientid
 */
public class PushReceiver extends BroadcastReceiver {

	/**
	 * Empty until action 10002 arrives; NetService's pushbind treats a blank value as not yet
	 * received and retries.
	 */
	public static  String cliendId = "";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null){
			// Intents without extras are ignored, and unknown actions fall through to default.
			switch (bundle.getInt("action")) {

			case 10001:
				// 获取透传（payload）数据
				byte[] payload = bundle.getByteArray("payload");
				if (payload != null) {
					// Decoded with the platform default charset, which is UTF-8 on Android.
					String data = new String(payload);
					Log.e("TAGG", "##36## 【PushReceiver.onReceive】  ***" + data+ "***");
                    ResAps aps = JSONUtil.fromJson(data, ResAps.class);
                    if (aps != null) {
                        sendMessage(context, aps.getAps());
                    }
				}
				break;

			case 10002:
				// 获取ClientID(CID)
				String cid = bundle.getString("clientid");
				PushReceiver.cliendId = cid;
				break;

			default:
				break;
			}
		}
	}
    
    private void sendMessage(Context context, ApsBean aps) {
    	// Notifies only when the payload parsed into an ApsBean and the app is not in the
    	// foreground.
    	if (aps != null && !Util.isRunningForeground(context)) {
			NotificationManager manger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			long when = System.currentTimeMillis();
			NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
			notification
				.setWhen(when)
				.setAutoCancel(true)
				.setContentTitle(aps.getPetname())
				.setContentText(aps.getAlert())
				.setSmallIcon(R.mipmap.ic_launcher);
			Intent intent2 = new Intent(context, WelcomeActivity.class);
			intent2.putExtra("101", aps);
			// One value serves as both request code and notification id, so distinct values keep
			// each notification and its one-shot PendingIntent apart.
			int count = Util.createMsgId();
			PendingIntent contentIntent = PendingIntent.getActivity(context, count, intent2, PendingIntent.FLAG_ONE_SHOT);
			notification.setContentIntent(contentIntent);

			manger.notify(count, notification.build());
		}
    }
}
