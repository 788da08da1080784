/*
 * Base for the app's activities. In onCreate it creates a Handler, picks a random request id and
 * binds NetService. When the binder arrives it is kept as a ServiceWritable and wrapped in a
 * ServiceHelper; after short delays the activity may ask for an upload token and then calls the
 * subclass's onServiceBinded. The account checks and login handling read that ServiceWritable,
 * which is null until the service connects and is cleared again in onDestroy. Shared helpers cover
 * activity launches with a slide transition, toasts, tip and waiting dialogs, a lazily created
 * MediaMusicHelper, a wake lock, the soft keyboard and a fade-out animation.
 */
package com.kk.trip.base;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.trip.R;
import com.kk.trip.aui.LoginWaitActivity;
import com.kk.trip.db.AccoundDao;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.net.Cmd;
import com.kk.trip.pop.PopConfirmProgress;
import com.kk.trip.pop.PopConfirmSigle;
import com.kk.trip.service.NetService;
import com.kk.trip.service.ServiceCallback;
import com.kk.trip.service.ServiceHelper;
import com.kk.trip.service.ServiceWritable;
import com.kk.trip.util.MediaMusicHelper;
import com.kk.trip.util.MyFinalUtil;
import com.kk.trip.util.Util;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements ViewPropertyAnimatorListener, Cmd, MyFinalUtil {
    public Context mContext;

    public BaseActivity mActivity;

    /**
     * Fragment currently hosted. It is package-private so BaseFragmentActivity can set it and pass
     * callbacks, back presses and activity results on to it.
     */
    BaseFragment baseActivityFragment;

    /**
     * Callback captured in bindService; onServiceConnected only checks whether it is non-null.
     */
    private ServiceCallback mCallback;
    /**
     * Binder of the connected NetService, cast to ServiceWritable. It is null until
     * onServiceConnected and again after onDestroy, which is why isServiceBinded, the account
     * checks, onResume and loginSucc all test it.
     */
    private ServiceWritable mWritable;
    private ServiceHelper helper;
    /**
     * Created in onCreate on the activity's thread. post, postDelayed, removeCallbacks and
     * getHandler all go through it, so they must not be called before onCreate.
     */
    private Handler handler;

    /**
     * Non-null while bound. bindService does nothing when it is already set, and onDestroy unbinds
     * with it and clears it.
     */
    private ServiceConnection connection;
    private PowerManager.WakeLock mWakelock;

    private Dialog popupDialog;
    private boolean isShow = false;

    /**
     * Supplies the callback given to the service on connect and on every onResume. It is called
     * again each time, so an implementation may return a new object on each call.
     */
    protected abstract ServiceCallback getServiceCallback();

    /**
     * Returns the shared player, creating it first only when isCreat is true; with false the
     * result may be null.
     */
    public MediaMusicHelper getMediaPlayer(boolean isCreat) {
        if (mediaPlayer == null && isCreat) {
            createPlayer();
        }
        return mediaPlayer;
    }

    public MediaMusicHelper getMediaPlayer() {
        return getMediaPlayer(true);
    }

    /**
     * Returns getAccountStatus and, when that is false, also opens LoginWaitActivity. Callers can
     * therefore write if (loging()) { ... } and let the login screen take over otherwise.
     */
    public boolean loging() {
        boolean isLogining = getAccountStatus();
        if (!isLogining) {
            sA(LoginWaitActivity.class);
        }
        return isLogining;
    }

    /**
     * Fades the view to fully transparent with this activity as the listener, so onAnimationEnd
     * then sets the view to GONE.
     */
    public void startAlphaAnimate(View v) {
        ViewCompat.animate(v).setListener(this).alpha(0.0f);
    }

    /**
     * The listener is cleared before cancelling, so this activity's onAnimationEnd is not called
     * for the cancelled fade and the view keeps its visibility.
     */
    public void cancelAlphaAnimate(View v) {
        ViewCompat.animate(v).setListener(null).cancel();
    }

    /**
     * Drops the listener so a later animation on this view does not call back here unless it sets
     * the listener again, then hides the view.
     */
    public void onAnimationEnd(View view) {
        ViewCompat.animate(view).setListener(null);
        view.setVisibility(View.GONE);
    }

    public void onAnimationCancel(View view) {

    }

    public void onAnimationStart(View view) {

    }

    /**
     * Does nothing when the layout has no action_title view. Concatenating with an empty string
     * turns a null title into the text "null" instead of passing null to setText.
     */
    public void setTitle(String title) {
        if (findViewById(R.id.action_title) != null) {
            ((TextView) findViewById(R.id.action_title)).setText("" + title);
        }
    }

    private MediaMusicHelper mediaPlayer;

    /**
     * Built on demand by getMediaPlayer. mediaRelease releases it and clears the field, so the
     * next getMediaPlayer(true) builds a new player.
     */
    private void createPlayer() {
        mediaPlayer = new MediaMusicHelper(this);
    }

    public void mediaRelease() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * True from onServiceConnected until onDestroy. The runnables posted on connect check it, so
     * they do nothing if the activity was destroyed before they ran.
     */
    protected boolean isServiceBinded() {
        return mWritable != null;
    }

    public boolean isAccountAvailable() {
        return mWritable != null && mWritable.isAccountAvailable();
    }

    PopConfirmProgress progressDialog;

    /**
     * Checks, in order, that the service is bound, has an account, the account is available and
     * the account is logged in. It returns true only when all four hold; each failing step logs
     * its own marker under the TAGG tag and returns false.
     */
    public boolean getAccountStatus() {
        if (mWritable == null) {
            Log.e("TAGG", "##121## 【BaseActivity.getAccountStatus】  ***1***");
        } else if (mWritable.getAccount() == null) {
            Log.e("TAGG", "##126## 【BaseActivity.getAccountStatus】  ***2***");
        } else if (!mWritable.isAccountAvailable()) {
            Log.e("TAGG", "##130## 【BaseActivity.getAccountStatus】  ***3***");
        } else if (!mWritable.isAccountLogined()) {
            Log.e("TAGG", "##134## 【BaseActivity.getAccountStatus】  ***4***");
        } else {
            return true;
        }
        return false;
    }

    /**
     * When Util.isNotBlank rejects mWritable, a new UserInfo is returned instead of asking the
     * service.
     */
    public UserInfo getAccount() {
        return Util.isNotBlank(mWritable) ?
                mWritable.getAccount() : new UserInfo();
    }

    public com.kk.trip.service.ServiceHelper getServiceHelper() {
        return Util.isNotBlank(helper) ? helper : null;
    }

    public ServiceWritable getServiceWritable() {
        return Util.isNotBlank(mWritable) ? mWritable : null;
    }

    public MyApplication getMyApplication() {
        return (MyApplication) getApplication();
    }

    public void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public Handler getHandler() {
        return handler;
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    /**
     * Hide the input method of soft keyboard
     *
     * @param editBox EditText to hide
     */
    public final void hideInputMethod(EditText editBox) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editBox.getWindowToken(), 0);
        }
    }

    public final void showInputMethod(EditText editBox) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editBox, 0);
        }
    }

    /**
     * Binds through the application context with BIND_AUTO_CREATE, so NetService is created if it
     * is not already running. The binder arrives later in ConnectionImpl.
     */
    private void bindService() {
        if (connection == null) {
            final Intent service = new Intent(getApplicationContext(), NetService.class);
            mCallback = getServiceCallback();
            connection = new ConnectionImpl();
            this.bindService(service, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Receives the NetService binder and sets up everything that depends on it.
     */
    private final class ConnectionImpl implements ServiceConnection {

        @Override
        public void onServiceConnected(final ComponentName name,
                                       final IBinder service) {
            if (service != null) {
                // The cast requires that NetService returns a binder implementing ServiceWritable.
                mWritable = (ServiceWritable) service;
                mWritable.setServiceCallback(getServiceCallback());
                if (mCallback != null) {
                    mWritable.setServiceCallback(getServiceCallback());
                }
                // The helper receives the current requestId as an int value, so a later
                // setRequestId does not change what this helper holds.
                helper = new ServiceHelper(mWritable, requestId);
                // An upload token is requested only when MyApplication.upTokenImage is blank, one
                // second after connection. The isServiceBinded check skips the request if the
                // activity was destroyed in the meantime.
                if(Util.isBlank(MyApplication.upTokenImage))
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isServiceBinded()) {
                            helper.getUploadToken();
                        }
                    }
                },1000);
                // onServiceBinded runs 100 ms later on the handler rather than inside this
                // callback, and again only if the service is still bound at that moment.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isServiceBinded()) {
                            onServiceBinded();
                        }
                    }
                }, 100);
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {

        }

    }

    protected abstract void onServiceBinded();


    /**
     * Set in onCreate from Math.random() * 100000000 and cast to int, so it lies in 0 to 99999999;
     * for example, 0.25 gives 25000000. It is passed to ServiceHelper and to subclass callbacks
     * such as SimpleCallback.
     */
    private int requestId = 0;

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        mActivity = this;
        // The handler must exist before bindService runs, because onServiceConnected posts through
        // it.
        handler = new Handler();
        requestId = (int) (Math.random() * 100000000);
        bindService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands this activity's callback to the service again on every resume. This is skipped
        // when the binder has not arrived yet, as on a first resume right after onCreate.
        if (Util.isNotBlank(mWritable)) {
            mWritable.onResume(getServiceCallback());
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unbinds and clears the binder, callback and connection. isServiceBinded then turns
        // false, so delayed runnables still pending do nothing.
        if (connection != null) {
            unbindService(connection);
            mWritable = null;
            mCallback = null;
            connection = null;
        }
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Every launch for a result gets the forward slide transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Starts cls through the application context and, when isFinish is true, finishes this
     * activity. The forward slide is set last so it replaces the reverse transition that the
     * finish override sets.
     */
    public void sA(Class<?> cls, boolean isFinish) {
        startActivity(new Intent(this.getApplicationContext(), cls));
        if (isFinish) {
            finish();
        }
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public void sAPop(Class<?> cls, boolean isFinish) {
        startActivity(new Intent(this.getApplicationContext(), cls));
        if (isFinish) {
            finish();
        }
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public void sA(Class<?> cls) {
        sA(cls, false);
    }

    public void sA(Intent intent, boolean isFinish) {
        startActivity(intent);
        if (isFinish) {
            finish();
        }
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public void sA4Result(Intent intent, int req) {
        startActivityForResult(intent, req);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public void sA(Intent intent) {
        sA(intent, false);
    }

    public void sTShort(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the String form, shows the toast only while Util.isRunningForeground reports the app
     * in front.
     */
    public void sTShort(int str) {
        if (Util.isRunningForeground(this)) {
            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Click handler for a back control in the layout; it behaves like the system back key.
     */
    public void onLeft(View v) {
        onBackPressed();
    }

    public void onRight(View v) {

    }

    /**
     * Every finish plays the reverse slide transition; finishC finishes without it.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * Calls the superclass finish directly, bypassing the transition set by the override above.
     */
    public void finishC() {
        super.finish();
    }

    /**
     * 获取电源锁，保持屏幕与CPU运行
     */
    @SuppressWarnings("deprecation")
    public void acquireWakeLock() {
        // A new FULL_WAKE_LOCK, tagged with the subclass's canonical name, is created only when no
        // lock is held, so repeated calls do not stack locks.
        if (null == mWakelock || !mWakelock.isHeld()) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass().getCanonicalName());
            if (!mWakelock.isHeld())
                mWakelock.acquire();
        }

    }

    /**
     * Releases the lock only if it is held, but always forgets it, so a later acquireWakeLock
     * starts fresh.
     */
    public void releaseWakeLock() {
        if (null != mWakelock) {
            if (mWakelock.isHeld())
                mWakelock.release();
        }
        mWakelock = null;
    }

    /**
     * Any current waiting dialog is dismissed first, so only one PopConfirmProgress is referenced
     * at a time; the no-argument form uses the msg_sending text.
     */
    public void showWaitingDialog(int resId) {
        dissmissWaitingDialog();
        progressDialog = new PopConfirmProgress(this,
                Util.getString(this, resId));
    }

    public void showWaitingDialog() {
        dissmissWaitingDialog();
        progressDialog = new PopConfirmProgress(this,
                Util.getString(this, R.string.msg_sending));
    }

    public void dissmissWaitingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    /**
     * Each tip call builds a new PopConfirmSigle. The rote argument is passed on as the first
     * argument of showText, and the forms without rote pass 0.
     */
    public void showTipDialog(int resId) {
        new PopConfirmSigle(this).showText(0, Util.getString(this, resId));

    }

    public void showTipDialog(String msg) {
        new PopConfirmSigle(this).showText(0, msg);

    }

    public void showTipDialog(String msg, int rote) {
        new PopConfirmSigle(this).showText(rote, msg);

    }

    public void showTipShotDialog(String msg, int rote) {
        new PopConfirmSigle(this).showTextShot(rote, msg);

    }

    public void showTipImageDialog(int resid, int rote) {
        new PopConfirmSigle(this).showImage(rote, resid);

    }

    /**
     * Stores username in userinfo and saves it through AccoundDao. Then, only if the service is
     * bound, it calls upadateAccound on the service.
     */
    public void loginSucc(UserInfo userinfo, String username) {
        userinfo.setUsername(username);
        AccoundDao accoundDao = new AccoundDao(mContext);
        accoundDao.updateUserInfo(userinfo);
        if (mWritable != null) {
            mWritable.upadateAccound();
        }
    }
}
