/*
 * Checks that a third-party sign-in on LoginWaitActivity ends in one request written to the bound
 * service, carrying the signed-in profile's fields. SentRequests is registered as the binder for
 * NetService before the activity is built, so the activity's bind receives it and every write2
 * call lands in its two fields. The test then taps the sign-in button, drains the main looper so
 * the sign-in and user-info replies arrive, and compares the recorded request, read back as JSON,
 * with the profile held by the activity's thirdShare.
 */
package com.kk.trip.aui;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kk.trip.R;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.net.BaseReq;
import com.kk.trip.service.NetService;
import com.kk.trip.service.ServiceCallback;
import com.kk.trip.service.ServiceWritable;
import com.kk.trip.service.VideoUploadHolder;
import com.kk.trip.share.ShareUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import me.ixnovik.shot.ui.ShotResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginWaitThirdTest {

    /** Takes NetService's place behind the binder and keeps what the screen sends. */
    static class SentRequests extends Binder implements ServiceWritable {
        /**
         * Only the last write2 call is kept, since each call overwrites both fields; act stays 0
         * until a write arrives, so the 104 check also proves a request was sent.
         */
        int act;
        BaseReq req;

        /**
         * uHandler and requestID are dropped, so the test cannot check them.
         */
        public void write2(int act, int uHandler, int requestID, BaseReq req) {
            this.act = act;
            this.req = req;
        }

        /**
         * The remaining methods do nothing or return null or false, so the screen always sees an
         * account that is neither available nor logged in.
         */
        public void setServiceCallback(ServiceCallback impl) {}
        public void onResume(ServiceCallback impl) {}
        public UserInfo getAccount() { return null; }
        public void upadateAccound() {}
        public void logout() {}
        public boolean isAccountAvailable() { return false; }
        public boolean isAccountLogined() { return false; }
        public void publishVideo(ShotResult shotResult) {}
        public void reupload(long session) {}
        public void cancelupload(long session) {}
        public List<VideoUploadHolder> getVideoUploadHolderList() { return null; }
        public boolean hasHandlingTasks() { return false; }
        public void exit() {}
    }

    @Test
    public void qqLoginBecomesThirdLoginRequest() {
        Application app = RuntimeEnvironment.getApplication();
        SentRequests service = new SentRequests();
        // This must come before buildActivity, because the activity binds during setup and
        // Robolectric hands back whatever binder is registered for that component at that moment.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetService.class), service);
        LoginWaitActivity act = Robolectric.buildActivity(LoginWaitActivity.class).setup().get();
        // Draining the looper delivers the service connection, so the screen holds the binder
        // before the button is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        act.findViewById(R.id.ib_qq).performClick();
        // the QQ sign-in answers, then its user info call answers
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(104, service.act);
        ShareUser user = act.thirdShare.getUserInfo();
        // The request is read through its toString output parsed as JSON, so the field checks
        // below depend on that output being a JSON object with these keys.
        JSONObject req = JSON.parseObject(service.req.toString());
        // Without this check, two empty usernames would make the next equality pass.
        assertFalse(user.getUsername().isEmpty());
        assertEquals(user.getUsername(), req.getString("username"));
        assertEquals(user.getNickname(), req.getString("petname"));
        assertEquals(user.getSex(), req.getIntValue("sex"));
        // the larger picture is taken when the profile has one
        assertEquals(user.getHeadUrl(), req.getString("pic"));
        assertEquals(true, user.getHeadUrl().endsWith("/100"));
        assertEquals("qqdenglu", req.getString("userType"));
        assertEquals(1, req.getIntValue("userState"));
    }
}
