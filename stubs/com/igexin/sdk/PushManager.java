// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): there is no push service here.
// initialize() hands the app a client id the way the push service does, as a broadcast with the
// int extra "action" 10002 and the String extra "clientid", sent to the app's receiver for the
// action "com.igexin.sdk.action.<package name>". A payload reaches the same receiver when a run
// sends that action with "action" 10001 and a byte[] "payload".
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class PushManager {

    private static PushManager instance;

    private int count;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        final Context app = context.getApplicationContext();
        count++;
        // the client id is made from the package name and the number of this start
        final String cid = Integer.toHexString(app.getPackageName().hashCode()) + String.format("%08x", count);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.igexin.sdk.action." + app.getPackageName());
                intent.setPackage(app.getPackageName());
                intent.putExtra("action", 10002);
                intent.putExtra("clientid", cid);
                app.sendBroadcast(intent);
            }
        });
    }

    /**
     * There is no service to stop: nothing more is sent until the next initialize().
     */
    public void stopService(Context context) {
    }
}
