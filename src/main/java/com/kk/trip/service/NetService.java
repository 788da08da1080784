/*
 * Bound service that owns the socket connection and relays requests and replies between UI clients
 * and a Socketable, doing its work on a private HandlerThread. Clients call ServiceBinder: write2
 * sends commands, and onResume or setServiceCallback registers a single ServiceCallback. Replies
 * arrive at SocketCallbackImpl, which updates service state in execute and then passes them to the
 * binder, which forwards only those whose request id the callback claims. mAccount, mSocketable
 * and the upload module are shared by the binder, the socket callback and a receiver watching
 * connectivity and the home key. checkAndOpenSocket creates the socket lazily, so it can be closed
 * and rebuilt while the service lives.
 */
package com.kk.trip.service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.blue.util.mobile.json.JSONUtil;
import com.igexin.sdk.PushManager;
import com.kk.trip.R;
import com.kk.trip.aui.WelcomeActivity;
import com.kk.trip.base.MyApplication;
import com.kk.trip.db.AccoundDao;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.request.ReqGettui;
import com.kk.trip.modle.request.ReqLoginout;
import com.kk.trip.modle.request.ReqVideoUpload;
import com.kk.trip.modle.response.ResLogin;
import com.kk.trip.modle.response.ResVideoUpload;
import com.kk.trip.net.BaseReq;
import com.kk.trip.net.Cmd;
import com.kk.trip.net.MsgBody;
import com.kk.trip.net.NetInfo;
import com.kk.trip.net.SocketCallback;
import com.kk.trip.net.Socketable;
import com.kk.trip.util.Logcat;
import com.kk.trip.util.Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.List;

import me.ixnovik.shot.ui.ShotResult;

import org.apache.commons.lang.StringUtils;

public final class NetService extends Service implements Cmd {

    private final Logcat log = new Logcat(NetService.class);
    /**
     * Current account, loaded from AccoundDao in onCreate and replaced by upadateAccound or by
     * execute after a matching login reply; logout and reply status 301 clear it in place.
     */
    private UserInfo mAccount;
    /**
     * Handler on the NetService HandlerThread; init, reupload, pushbind, exitrunnable, crash
     * recovery and runnables dispatched by the socket all run there.
     */
    private Handler handler;
    private BroadcastReceiver receiver;
    private final ServiceBinder binder = new ServiceBinder();
    /**
     * Null until checkAndOpenSocket builds it; set back to null on the home key (when no uploads
     * are running), on destroy and on a workspace-thread crash, so the next check creates a fresh
     * one.
     */
    private Socketable mSocketable;

    /**
     * Upload queue built with this service; command 501 results are handed back to it through
     * onWriteResult.
     */
    VideoUploadModule module;

    @Override
    public IBinder onBind(Intent intent) {
        log.e("onBind");
        // Every bind returns the same binder instance, so its callback c is shared by all bound
        // clients and the last one to register wins.
        return binder;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        log.e("unbindService---" + conn.getClass().getName());
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        log.e("onRebind");
    }

    // 停止服务
    private Runnable exitrunnable = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };
    // 上报个推clientId，未取到时10秒后重试
    private Runnable pushbind = new Runnable() {
        @Override
        public void run() {
            log.e("check push bind");
            if (StringUtils.isNotBlank(PushReceiver.cliendId)) {
                    // If an id exists but there is no socket, the report is dropped and not
                    // rescheduled; it is posted again only from SocketCallbackImpl.onSucc.
                    if (mSocketable != null) {
                        // Goes through write2, so command 617 is posted only when the account is
                        // available and the socket reports a login.
                        binder.write2(617, 0, 0, new ReqGettui(PushReceiver.cliendId));
                    }
            } else {
                handler.postDelayed(this, 10000l);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The thread only supplies the Looper behind handler; onDestroy quits that Looper.
        HandlerThread t = new HandlerThread("NetService");

        t.start();

        // Read before init is posted, so mAccount is set before the socket is created or any
        // socket callback can use it.
        mAccount = new AccoundDao(this).getUserInfo();

        handler = new Handler(t.getLooper());

        module = new VideoUploadModule(this);

        // Socket opening and receiver registration run on the service thread, so onCreate returns
        // without waiting on them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }


    /**
     * Runs on the service thread. The socket opens only for an available account, but the
     * receiver is always created. Module is created in onCreate before this is posted.
     */
    private void init() {
        if (mAccount.isAvailableAccount()) {
            checkAndOpenSocket();
        }

        receiver = new ActionMonitorReceiver();

        IntentFilter f = new IntentFilter();

        // ActionMonitorReceiver reads this broadcast's reason extra and acts only on homekey.
        f.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Registered without a Handler, so onReceive runs on the main thread, not the service
        // thread.
        registerReceiver(receiver, f);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log.e("onStartCommand");

        // The system does not recreate the service on its own after its process is killed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.e("onDestroy");

        // Shutdown order: close the socket, bring up the home screen, drop a pending exitrunnable,
        // unregister the receiver, stop the service thread, then end the process.
        if (mSocketable != null) {
            mSocketable.close();
            mSocketable = null;
        }
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        handler.removeCallbacks(exitrunnable);

        unregisterReceiver(receiver);

        handler.getLooper().quit();

        ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityMgr.killBackgroundProcesses("com.ixnovik.com");
        // Killing its own pid ends this whole app process, including any activities still running
        // in it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Turns system broadcasts into socket actions: the home key may close the socket, and
     * connectivity changes are forwarded to it.
     */
    private class ActionMonitorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            log.e("action: " + action);

            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");

                if (reason != null) {
                    log.e("reason: " + reason);

                    // Only homekey has an effect; recentapps and lock are matched but do nothing.
                    if (reason.equals("homekey")) {

                        onHomeKeyPressed(true);
                    } else if (reason.equals("recentapps")) {
                    } else if (reason.equals("lock")) {
                    }
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                onNetworkConnectionChanged();
            }
        }
    }


    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    }

    private WifiManager getWifiManager() {
        return (WifiManager) getSystemService(WIFI_SERVICE);
    }

    /**
     * synchronized because it is reached from binder callers' threads (write2, onResume) and from
     * the service thread (init, crash recovery); without it two callers could each build a
     * Socketable. A new socket is given the current network state before open(mAccount) is called.
     */
    private synchronized void checkAndOpenSocket() {
        if (mSocketable == null) {
            Context ctx = getApplicationContext();

            mSocketable = Socketable.Creator.newWorkspace(ctx, new SocketCallbackImpl());

            if (Util.isNetworkConnected(ctx)) {
                mSocketable.onNetworkConnected();
            } else {
                mSocketable.onNetworkDisconnected();
            }

            mSocketable.open(mAccount);
        }
    }

    /**
     * Reads the active network when the broadcast arrives; with no socket the change is ignored,
     * and checkAndOpenSocket seeds the state when one is built.
     */
    private void onNetworkConnectionChanged() {
        if (mSocketable != null) {
            NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();

            if (info != null && info.isConnected()) {
                mSocketable.onNetworkConnected();
            } else {
                mSocketable.onNetworkDisconnected();
            }
        }
    }

    private void exitDelayed() {
        // A plain post, so stopSelf runs on the service thread after any work already queued
        // there.
        handler.post(exitrunnable);
    }


    private void openLauncher() {
    }


    private void onHomeKeyPressed(boolean ishome) {
        // Closes the socket on the home key unless the upload module reports handling tasks, so
        // running uploads keep their connection; the next write2 or onResume rebuilds it through
        // checkAndOpenSocket.
        if (ishome && mSocketable != null && !module.hasHandlingTasks()) {
            mSocketable.close();
            mSocketable = null;
        }
    }

    /**
     * Binder handed to clients; its interface methods run on the caller's thread, while onSucc,
     * onFail, onRefrashUpload and onNetworkUnavailable are called from the service side and
     * forward to the one registered ServiceCallback c.
     */
    private class ServiceBinder extends Binder implements ServiceWritable {
        /**
         * Replaced on each onResume or setServiceCallback; while it is null, replies are dropped.
         */
        ServiceCallback c;

        @Override
        public void onResume(ServiceCallback c) {
            // Registering here also reopens the socket for an available account, so a connection
            // closed by the home key is restored when a client resumes.
            this.c = c;

            if (mAccount.isAvailableAccount()) {
                checkAndOpenSocket();
            }
        }

        @Override
        public void setServiceCallback(ServiceCallback c) {
            this.c = c;
        }


        @Override
        public void exit() {
            exitDelayed();
        }

        @Override
        public boolean isAccountAvailable() {
            return mAccount.isAvailableAccount();

        }

        @Override
        public boolean isAccountLogined() {
            // False whenever there is no socket, for example after the home key closed it.
            return mSocketable != null && mSocketable.isAccountLogined();
        }


        @Override
        public boolean hasHandlingTasks() {
            return module.hasHandlingTasks();
        }

        @Override
        public UserInfo getAccount() {
            return mAccount;
        }

        @Override
        public void logout() {
            // Server logout is sent only if a socket exists and the account is available;
            // ReqLoginout takes the old user id before setUserId(0) clears it. mAccount is cleared
            // in place, so SocketCallbackImpl.getAccount sees the same cleared object.
            if (mSocketable != null && mAccount.isAvailableAccount()) {
                MyApplication.wx_flag = false;
                ReqLoginout loginout = new ReqLoginout(mAccount.getUserId());
                mAccount.setUserId(0);
                mAccount.setPetname("");
                mAccount.setUsername("");
                AccoundDao dao = new AccoundDao(NetService.this);
                dao.cleanUserInfo();
                // Posted directly, without write2's login checks.
                mSocketable.post(new MsgBody(106, loginout));
            }
            // Uploads are cleared and push is stopped even when there is no socket or account.
            module.clearAll();
            PushManager.getInstance().stopService(getApplicationContext());
        }

        @Override
        public void write2(int cmd, int rid, int reqid, BaseReq c) {

            // The request id is set before dispatch; the callbacks below deliver a reply to the
            // client only when c.isSelf accepts bean.requestId.
            c.setRequestId(reqid);
            // Commands in the listed group need an available account and are posted only once the
            // socket reports a login; any other command is posted when logged in and otherwise
            // goes to verify.
            switch (cmd) {
                case 106:
                case 202:
                case 204:
                case 205:
                case 206:
                case 207:
                case 208:
                case 210:
                case 211:
                case 401:
                case 402:
                case 403:
                case 405:
                case 501:
                case 502:
                case 508:
                case 601:
                case 606:
                case 610:
                case 611:
                case 612:
                case 613:
                case 614:
                case 617:
                case 618:
                case 621:
                    // Unlike init and onResume, this call does not check the account, so a socket
                    // may be created for an unavailable account; the account test below then
                    // decides whether anything is sent.
                    checkAndOpenSocket();

                    if (mSocketable != null) {
                        if (mAccount != null && mAccount.isAvailableAccount()) {
                            if (mSocketable.isAccountLogined()) {
                                mSocketable.post(new MsgBody(cmd, rid, c));
                            } else {
                                // open(mAccount) is tried again, and the message is posted only if
                                // a login is reported as soon as open returns; otherwise this
                                // message is not sent.
                                mSocketable.open(mAccount);

                                if (mSocketable.isAccountLogined()) {
                                    mSocketable.post(new MsgBody(cmd, rid, c));
                                }
                            }
                        }
                    } else {
                        checkAndOpenSocket();
                    }
                    break;
                default:
                    checkAndOpenSocket();
                    if (mSocketable != null) {
                        if (mSocketable.isAccountLogined()) {
                            mSocketable.post(new MsgBody(cmd, rid, c));
                        } else {
                            // Commands outside the list do not wait for login: without it the
                            // message goes to verify instead of post.
                            mSocketable.verify(new MsgBody(cmd, rid, c));
                        }
                    }
                    break;
            }

        }


        public void onSucc(NetInfo bean) {

            // Exceptions from the client callback are caught and printed so they do not travel
            // back into the socket layer.
            try {
                if (c != null && c.isSelf(bean.requestId)) {
                    c.onSucc(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onFail(NetInfo bean) {

            try {
                if (c != null && c.isSelf(bean.requestId)) {
                    c.onFail(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Upload refreshes carry no request id, so they reach c without an isSelf check.
         */
        public void onRefrashUpload(VideoUploadHolder h) {
            try {
                if (c != null) {
                    c.onRefrashUpload(h);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onNetworkUnavailable(NetInfo bean) {

            try {
                if (c != null && c.isSelf(bean.requestId)) {
                    // The client gets onNetworkUnavailable and then onFail for the same reply, so
                    // its onFail handling also covers a lost network.
                    c.onNetworkUnavailable(bean);
                    c.onFail(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void upadateAccound() {
            // Reloads the stored account for clients that changed it in the database.
            mAccount = new AccoundDao(NetService.this).getUserInfo();
        }

        @Override
        public void publishVideo(ShotResult shotResult) {
            module.add(shotResult);
        }

        @Override
        public void reupload(long session) {
            final long s = session;
            // Re-upload runs on the service thread, while publishVideo, cancelupload and
            // getVideoUploadHolderList call the module on the caller's thread.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    module.reupload(s);
                }
            });

        }

        @Override
        public void cancelupload(long session) {
            module.remove(session);
        }

        @Override
        public List<VideoUploadHolder> getVideoUploadHolderList() {
            return module.getVideoUploadHolders();
        }
    }

    class MsgTimer implements Runnable {
        Handler handler;
        long msgId;
        int type;

        public MsgTimer(Handler handler, long msgId, int type) {
            super();
            this.handler = handler;
            this.msgId = msgId;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Receives replies and lifecycle events from the socket, updating service state before
     * notifying the binder.
     */
    private class SocketCallbackImpl implements SocketCallback {

        @Override
        public String getMacAddress() {
            WifiInfo info = getWifiManager().getConnectionInfo();

            // Empty string when there is no Wi-Fi connection info.
            return info != null ? info.getMacAddress() : "";
        }

        @Override
        public void onNetworkUnavailable(NetInfo bean) throws Exception {
            binder.onNetworkUnavailable(bean);
        }


        @Override
        public UserInfo getAccount() {
            return mAccount;
        }

        @Override
        public void onAccountChecked(boolean available) {
        }

        @Override
        public void onPerformLogout() {
        }

        @Override
        public void dispatchRunnable(Runnable r) {
            // Lets the socket run work on the service thread.
            handler.post(r);
        }

        @Override
        public void onWorkspaceThreadCrashed() {
            // Recovery runs on the service thread: for an available account the crashed socket
            // reference is dropped without close and a new one is built; otherwise mSocketable is
            // left as it was.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAccount.isAvailableAccount()) {
                        mSocketable = null;

                        checkAndOpenSocket();
                    }
                }
            });
        }

        @Override
        public void onSucc(NetInfo bean) throws Exception {
            // execute runs first so mAccount, tokens and upload state are updated before the
            // client sees the reply.
            execute(bean);
            if (bean.cmd == 102 || bean.cmd == 105 || bean.cmd == 104
                    || bean.cmd == 103) {
                // Any success of commands 102, 103, 104 or 105 schedules the push client id report
                // 10 s later; pushbind then retries every 10 s until PushReceiver has an id.
                handler.postDelayed(pushbind, 10 * 1000);
            }
            binder.onSucc(bean);
        }

        @Override
        public void onFail(NetInfo bean) throws Exception {
            // A failed command 501 reports a failed write to the upload module with video id 0 and
            // the rid that onUploadVideo built from the session.
            if (bean.cmd == 501)
                module.onWriteResult(false, 0, bean.rid);
            // Status 301 wipes the account in memory and in the database, clears uploads and stops
            // push, then shows a dialog that cannot be canceled, built on the service thread.
            if (bean.statu == 301) {
                mAccount.setUserId(0);
                mAccount.setPetname("");
                mAccount.setUsername("");
                AccoundDao dao = new AccoundDao(NetService.this);
                dao.cleanUserInfo();
                module.clearAll();
                PushManager.getInstance().stopService(getApplicationContext());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A dialog built from the application context has no activity window, so
                        // its window type is set to TYPE_SYSTEM_ALERT before show.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext(), R.style.dialog);
                        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_login_other, null);
                        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                exitDelayed();
                                Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                System.exit(0);
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        dialog.setCancelable(false);
                        dialog.show();
                        // The dialog_login_other view replaces the window content after show; its
                        // tv_ok button is the only way to dismiss it.
                        dialog.getWindow().setContentView(view);
                    }
                });
            }


            // Every failure, 301 included, still goes to binder.onFail and reaches the client only
            // if isSelf accepts it.
            binder.onFail(bean);
        }


    }

    /**
     * Applies reply side effects before clients see them. For 105 and 601 the server's user is
     * used only when its id matches mAccount: a reply for user 42 while mAccount holds 42 updates
     * the database and mAccount, and a reply for user 7 is ignored.
     */
    private void execute(NetInfo bean) {
        switch (bean.cmd) {
            case 105:
            case 601:

                ResLogin res = JSONUtil.fromJson(bean.json, ResLogin.class);
                if (res != null) {
                    UserInfo u = res.getUserInfo();
                    if (u != null && u.getUserId() == mAccount.getUserId()) {
                        AccoundDao dao = new AccoundDao(NetService.this);
                        UserInfo dbu = dao.getUserInfo();
                        // 105 goes through hihn and 601 through getUserInfo on the stored record;
                        // both then persist it and make it the new mAccount.
                        if (bean.cmd == 105)
                            dbu.hihn(u);
                        else if (bean.cmd == 601)
                            dbu.getUserInfo(u);
                        dao.updateUserInfo(dbu);
                        mAccount = dbu;
                    }
                }

                break;
            case 501:
                ResVideoUpload resvd = JSONUtil.fromJson(bean.json, ResVideoUpload.class);
                // Passes the returned video id and the rid back to the module, mirroring the
                // failure path in onFail.
                module.onWriteResult(true, resvd.getVideoId(), bean.rid);
                break;
            case 503:

                // The whole JSON body of command 503 is handed to MyApplication.setUpTokens.
                MyApplication.setUpTokens(bean.json);
                break;
            default:
                break;
        }
    }

    /**
     * Logs in to the NIM client with the LoginInfo built from userInfo; all three callback methods
     * are empty, so the outcome is not acted on here.
     */
    public void doLogin(UserInfo userInfo) {
        final LoginInfo info = userInfo.get163LoginBody();

        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                };

        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);


    }

    public void onRefrashUpload(VideoUploadHolder h) {
        // Forwards to the registered client through the binder, with no request-id filter.
        binder.onRefrashUpload(h);
    }

    public void onUploadVideo(VideoUploadHolder h) {
        // Sends command 501 through write2 with request id 0 and the upload session narrowed to
        // int as rid; module.onWriteResult later receives bean.rid, which ties the result to this
        // session. For example, session 12 goes out as rid 12.
        binder.write2(501, (int) h.getSession(), 0, new ReqVideoUpload(h.getShot()));
    }

    void dispatchRunnable(Runnable r) {
        // Package-level hook for running work on the service thread.
        handler.post(r);
    }
}
