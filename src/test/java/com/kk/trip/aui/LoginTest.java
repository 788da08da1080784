/*
 * Runs the login screen's flows end to end under Robolectric against the server TestEnv starts:
 * phone and SMS code, new users completing their profile with an avatar upload, QQ, Weibo and
 * WeChat sign-in, and the hidden login at start from a stored account. It also covers a logout
 * when the same account logs in elsewhere, a second login after a 303 reply, and the rules screen.
 * The helpers open screens, wait for their service and keep its ServiceWritable, so logOut and
 * tearDown can end the latest session. frame, write and read speak the app's socket format, a
 * 12-byte little-endian header and a UTF-8 JSON body. loggedInAgainAfter303 points the app at an
 * in-test ServerSocket through the trip.server property.
 */
package com.kk.trip.aui;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.kk.trip.R;
import com.kk.trip.TestEnv;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.base.MyApplication;
import com.kk.trip.db.AccoundDao;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.service.NetService;
import com.kk.trip.service.ServiceWritable;
import com.kk.trip.stub.server.TripServer;
import com.kk.trip.wxapi.WXEntryActivity;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs from the login screen against the replacement server and the sign-in stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The path is relative to the working directory; the file serves as the camera's photo and is
     * later compared by size with the uploaded avatar.
     */
    private static final String AVATAR = "stubs/com/kk/trip/stub/server/media/avatar.png";

    /**
     * The session of the last screen opened; logOut and tearDown end it through here.
     */
    private ServiceWritable writable;

    @After
    public void tearDown() {
        // no account left behind to log in again against the next test's server
        if (writable != null) {
            writable.logout();
        }
        // Stops the server this test started.
        TestEnv.stop();
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void phoneAndCode() throws Exception {
        TestEnv.start();
        LoginWaitActivity act = open();
        // A seven-digit number is refused at once with the error_phone toast.
        type(act, R.id.input_username, "1380000");
        act.findViewById(R.id.btn_getcode).performClick();
        assertEquals(act.getString(R.string.error_phone), ShadowToast.getTextOfLatestToast());

        getCode(act, "13800000001");
        // The server's code with a digit appended is refused, and the screen stays open.
        type(act, R.id.input_code, TripServer.codeFor("13800000001") + "1");
        act.findViewById(R.id.btn_reg).performClick();
        assertTrue(TestEnv.idleUntil(() -> "验证码校验失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(act.isFinishing());

        // The code fetched above is sent unchanged and logs in.
        logIn(act, "13800000001");
        assertTrue(TestEnv.idleUntil(act::isFinishing, 10000));
        // The account read back from the database carries the nickname the server holds for this
        // phone.
        assertEquals("小鹿", stored().getPetname());
        assertEquals("13800000001", stored().getUsername());

        // the Mine tab shows the user
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.idleFor(500);
        // The Mine tab's name view may not exist until its fragment is created, hence the null
        // check in the wait.
        main.findViewById(R.id.r5).performClick();
        assertTrue(TestEnv.idleUntil(() -> {
            TextView name = (TextView) main.findViewById(R.id.mineinfo_tv_name);
            return name != null && "小鹿".equals(name.getText().toString());
        }, 10000));

        // The first account is logged out before a second logs in on a new login screen.
        logOut();
        LoginWaitActivity second = open();
        getCode(second, "13800000002");
        logIn(second, "13800000002");
        assertTrue(TestEnv.idleUntil(second::isFinishing, 10000));
        assertEquals("阿山", stored().getPetname());
    }

    @Test
    public void newPhoneUserCompletesProfile() throws Exception {
        // an upload token from an earlier test's server would be refused by this one
        MyApplication.upTokenImage = null;
        TestEnv.start();
        String[] phones = {"13912345601", "13912345602"};
        String[] names = {"旅人", "Walker"};
        // Two phones the server does not know, each taken through the profile screen; only the
        // second sets an avatar.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                logOut();
            }
            LoginWaitActivity act = open();
            getCode(act, phones[i]);
            logIn(act, phones[i]);
            // A new phone user gets PhoneLoginActivity started for result with request code 101
            // and the phone under 102.
            ShadowActivity.IntentForResult started = nextForResult(act);
            assertEquals(101, started.requestCode);
            assertEquals(phones[i], started.intent.getStringExtra("102"));

            PhoneLoginActivity detail = Robolectric.buildActivity(PhoneLoginActivity.class, started.intent)
                    .setup().get();
            assertTrue(TestEnv.idleUntil(() -> detail.getServiceHelper() != null, 5000));
            if (i == 0) {
                // an empty nickname is refused
                detail.findViewById(R.id.btn_into).performClick();
                assertEquals(act.getString(R.string.inputnickname), ShadowToast.getTextOfLatestToast());
            }
            if (i == 1) {
                // the second picks an avatar (once the screen has its upload token): the camera's
                // shot, then the crop, both written in place
                assertTrue(TestEnv.idleUntil(() -> MyApplication.upTokenImage != null, 5000));
                // tv_1 in the photo popup opens the camera.
                detail.findViewById(R.id.iv_icon).performClick();
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                        .findViewById(R.id.tv_1).performClick();
                ShadowActivity.IntentForResult camera = nextForResult(detail);
                // The camera intent names the file to write under MediaStore.EXTRA_OUTPUT; the
                // avatar is copied there as the shot.
                Path shot = Paths.get(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
                Files.createDirectories(shot.getParent());
                Files.copy(Paths.get(AVATAR), shot);
                shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);
                // The crop is the next intent started for result; it gets RESULT_OK with no data,
                // since the crop is written in place.
                shadowOf(detail).receiveResult(nextForResult(detail).intent, Activity.RESULT_OK, null);
            }
            type(detail, R.id.input_nickname, names[i]);
            // r2 for the first and r1 for the second, stored as sex 2 and 1.
            detail.findViewById(i == 0 ? R.id.r2 : R.id.r1).performClick();
            detail.findViewById(R.id.btn_into).performClick();
            assertTrue(TestEnv.idleUntil(detail::isFinishing, 10000));
            assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
            // RESULT_OK for request 101 makes the login screen finish.
            shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, null);
            assertTrue(act.isFinishing());

            UserInfo u = stored();
            assertEquals(phones[i], u.getUsername());
            assertEquals(names[i], u.getPetname());
            assertEquals(i == 0 ? 2 : 1, u.getSex());
            assertTrue(u.isAvailableAccount());
        }
        // the avatar was uploaded and is served at the link stored
        try (InputStream in = new URL(stored().getPic()).openStream()) {
            assertEquals(Files.size(Paths.get(AVATAR)), Files.copy(in, Files.createTempFile("avatar", ".png"),
                    StandardCopyOption.REPLACE_EXISTING));
        }
    }

    @Test
    public void qqWeiboAndWechat() throws Exception {
        TestEnv.start();
        String[] names = {"QQ旅人", "微博旅人"};
        // Keeps the QQ user's id for the repeat sign-in below.
        String qq = null;
        for (int i = 0; i < 2; i++) {
            // In the first round writable is still null and logOut does nothing.
            logOut();
            LoginWaitActivity act = open();
            act.findViewById(i == 0 ? R.id.ib_qq : R.id.iv_weibo).performClick();
            // a new user completes the profile and is stored under the third-party id
            ShadowActivity.IntentForResult started = nextForResult(act);
            // The id the third-party sign-in returned: the profile screen gets it under 102 and
            // the account is stored under it.
            String id = act.thirdShare.getUserInfo().getUsername();
            assertEquals(id, started.intent.getStringExtra("102"));
            PhoneLoginActivity detail = Robolectric.buildActivity(PhoneLoginActivity.class, started.intent)
                    .setup().get();
            assertTrue(TestEnv.idleUntil(() -> detail.getServiceHelper() != null, 5000));
            type(detail, R.id.input_nickname, names[i]);
            detail.findViewById(R.id.r1).performClick();
            detail.findViewById(R.id.btn_into).performClick();
            assertTrue(TestEnv.idleUntil(detail::isFinishing, 10000));
            shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, null);
            assertTrue(act.isFinishing());
            assertEquals(id, stored().getUsername());
            assertEquals(names[i], stored().getPetname());
            assertTrue(stored().isAvailableAccount());
            qq = i == 0 ? id : qq;
        }
        // the same QQ account signs in again (the stand-in's counter one back) and is logged in at once
        logOut();
        // Tencent's static count is stepped back by one through reflection, after which the next
        // QQ sign-in returns the first QQ id again, as the username check below shows.
        Field count = Tencent.class.getDeclaredField("count");
        count.setAccessible(true);
        count.setInt(null, count.getInt(null) - 1);
        LoginWaitActivity again = open();
        again.findViewById(R.id.ib_qq).performClick();
        assertTrue(TestEnv.idleUntil(again::isFinishing, 10000));
        // A known account needs no profile screen: nothing is started for result.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        assertEquals(qq, stored().getUsername());
        assertEquals(names[0], stored().getPetname());

        logOut();
        ActivityController<LoginWaitActivity> c = Robolectric.buildActivity(LoginWaitActivity.class).setup();
        LoginWaitActivity act = c.get();
        assertTrue(TestEnv.idleUntil(() -> act.getServiceHelper() != null, 5000));
        // the profile screens started above are not WeChat's answer
        while (shadowOf(act).getNextStartedActivity() != null) {
        }
        // The loop above drains Robolectric's shared queue of started intents, which still holds
        // the profile screens, so the next read is this click's.
        act.findViewById(R.id.ib_weixin).performClick();
        Intent wx = shadowOf(act).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        // The login screen is paused while WeChat's entry runs and resumed after; on resume it is
        // found finished.
        c.pause();
        // The entry built from this request leads to the answer, a new start of WXEntryActivity
        // read from the same shared queue.
        Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
        // WeChat answers by starting the entry activity again with the sign-in code
        Intent[] answer = new Intent[1];
        assertTrue(TestEnv.idleUntil(() -> (answer[0] = shadowOf(act).getNextStartedActivity()) != null, 5000));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer[0]).setup().get();
        // The answering entry activity finishes once the login with WeChat's code is done.
        assertTrue(TestEnv.idleUntil(entry::isFinishing, 10000));
        c.resume();
        assertTrue(act.isFinishing());
        assertTrue(stored().isAvailableAccount());
    }

    @Test
    public void hiddenLoginOnStart() throws Exception {
        // a stored account with a username the server does not know stays logged out
        TestEnv.store(7, "13700000000");
        TestEnv.start();
        BaseFragmentActivity rules = rulesScreen();
        // 1.5 s gives a hidden login time to complete, or not, before the check.
        TestEnv.idleFor(1500);
        assertFalse(writable.isAccountLogined());
        // Each part runs against a fresh server, so the next account is stored while none runs.
        TestEnv.stop();

        for (String phone : new String[]{"13800000001", "13800000002"}) {
            // 13800000001 is stored as user 1 and 13800000002 as user 2.
            UserInfo u = TestEnv.store(phone.endsWith("1") ? 1 : 2, phone);
            TestEnv.start();
            rules = rulesScreen();
            assertTrue(TestEnv.idleUntil(() -> writable.isAccountLogined(), 10000));
            assertTrue(rules.getAccountStatus());
            assertEquals(u.getUserId(), writable.getAccount().getUserId());
            TestEnv.stop();
        }
    }

    @Test
    public void loggedInElsewhere() throws Exception {
        TestEnv.store(2, "13800000002");
        TestEnv.start();
        BaseFragmentActivity rules = rulesScreen();
        assertTrue(TestEnv.idleUntil(() -> writable.isAccountLogined(), 10000));

        // the same account logs in on another phone
        String[] setting = System.getProperty("trip.server").split(":");
        try (Socket other = new Socket(setting[0], Integer.parseInt(setting[1]))) {
            // Command 105 with this username logs the same account in from the other socket; its
            // reply carries status 0.
            assertTrue(frame(other, 105, "{\"username\":\"13800000002\"}").contains("\"status\":0"));
            // getUserInfo sends a request after the other login; its outcome is the dialog awaited
            // below.
            rules.getServiceHelper().getUserInfo();
            // the service's thread builds and shows the dialog: it is read once it shows
            assertTrue(TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null, 10000));
        }
        // The account is no longer available, in memory nor in the stored record.
        assertFalse(writable.isAccountAvailable());
        assertFalse(new AccoundDao(rules).getUserInfo().isAvailableAccount());

        // its button restarts at WelcomeActivity; the process's exit that follows is held back here
        SecurityManager before = System.getSecurityManager();
        // Every permission is allowed, but System.exit throws with its status, so the JVM running
        // the tests keeps running and the status can be checked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            // Reached only if the click never calls exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The earlier manager is restored even when an assertion fails.
            System.setSecurityManager(before);
        }
        // The restart's intent was recorded before exit was called.
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInAgainAfter303() throws Exception {
        // a bare backend that refuses the first 601 with 303 and counts the hidden logins
        TestEnv.store(2, "13800000002");
        // logins counts 105 requests; refused records that a 601 has been answered with 303.
        AtomicInteger logins = new AtomicInteger();
        AtomicBoolean refused = new AtomicBoolean();
        // Port 0 takes a free port on the loopback address, with a backlog of 50.
        ServerSocket fake = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // The accept loop serves each connection on its own thread and ends when fake.close makes
        // accept throw.
        new Thread(() -> {
            while (true) {
                try {
                    Socket s = fake.accept();
                    new Thread(() -> {
                        try {
                            while (true) {
                                // head receives length, command and request id of each frame.
                                int[] head = new int[3];
                                JSONObject req = new JSONObject(read(s, head));
                                // The reply header copies the request's requestId; %d takes the
                                // status.
                                String rh = "{\"status\":%d,\"requestId\":" + req.optInt("requestId") + ",\"errorInfo\":\"x\"}";
                                if (head[1] == 105) {
                                    logins.incrementAndGet();
                                    write(s, head, "{\"response_header\":" + String.format(rh, 0)
                                            + ",\"response\":{\"userInfo\":{\"userId\":2,\"petname\":\"p\"}}}");
                                } else {
                                    // getAndSet returns false only the first time, so the first
                                    // 601 gets 303 and every later request status 0.
                                    int statu = head[1] == 601 && !refused.getAndSet(true) ? 303 : 0;
                                    write(s, head, "{\"response_header\":" + String.format(rh, statu) + ",\"response\":{}}");
                                }
                            }
                        } catch (Exception e) {
                            // connection closed
                        }
                    }).start();
                } catch (Exception e) {
                    return;
                }
            }
        }).start();
        try {
            System.setProperty("trip.server", "127.0.0.1:" + fake.getLocalPort() + ":1");
            Application app = RuntimeEnvironment.getApplication();
            // bindService for NetService is answered with the binder of a NetService built here.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetService.class),
                    Robolectric.buildService(NetService.class).create().get().onBind(null));
            BaseFragmentActivity rules = rulesScreen();
            assertTrue(TestEnv.idleUntil(() -> writable.isAccountLogined(), 10000));
            // One hidden login at start logged the stored account in.
            assertEquals(1, logins.get());
            rules.getServiceHelper().getUserInfo();
            // The refused 601 is followed by a second 105 login, after which the session is logged
            // in again.
            assertTrue(TestEnv.idleUntil(() -> logins.get() == 2 && writable.isAccountLogined(), 10000));
            assertTrue(refused.get());
        } finally {
            fake.close();
        }
    }

    @Test
    public void rulesFromLoginScreen() throws Exception {
        TestEnv.start();
        LoginWaitActivity act = open();
        act.findViewById(R.id.tv_rule_detail).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        // Extra 46456 is 15, the same value rulesScreen builds its screen with.
        assertEquals(15, intent.getIntExtra("46456", 0));
        BaseFragmentActivity rules = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        // Lets the fragment be added before its action_up is looked up.
        TestEnv.idleFor(300);
        assertNotNull(rules.findViewById(R.id.action_up));
        rules.findViewById(R.id.action_up).performClick();
        assertTrue(rules.isFinishing());
    }

    private LoginWaitActivity open() {
        LoginWaitActivity act = Robolectric.buildActivity(LoginWaitActivity.class).setup().get();
        assertTrue(TestEnv.idleUntil(() -> act.getServiceHelper() != null, 5000));
        // Each new login screen replaces writable, so logOut and tearDown act on the latest
        // session.
        writable = act.getServiceWritable();
        return act;
    }

    /** As the settings' log-out does, before another account logs in. */
    private void logOut() {
        if (writable != null) {
            writable.logout();
            // The logout completes in the background, hence the wait.
            assertTrue(TestEnv.idleUntil(() -> !writable.isAccountLogined(), 5000));
        }
    }

    private BaseFragmentActivity rulesScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
        intent.putExtra("46456", 15);
        BaseFragmentActivity act = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        assertTrue(TestEnv.idleUntil(() -> act.getServiceHelper() != null, 5000));
        writable = act.getServiceWritable();
        return act;
    }

    /**
     * Package-private so LoginRulesTest can use it too.
     */
    static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    private void getCode(LoginWaitActivity act, String phone) {
        type(act, R.id.input_username, phone);
        act.findViewById(R.id.btn_getcode).performClick();
        // Waits until the server has issued the phone's code and the app has shown the success
        // toast.
        assertTrue(TestEnv.idleUntil(() -> TripServer.codeFor(phone) != null
                && act.getString(R.string.code_send_succ).equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    private void logIn(LoginWaitActivity act, String phone) {
        type(act, R.id.input_code, TripServer.codeFor(phone));
        act.findViewById(R.id.btn_reg).performClick();
    }

    private ShadowActivity.IntentForResult nextForResult(Activity act) {
        final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Intents started for result arrive in the background; the array hands the polled one out
        // of the lambda.
        assertTrue(TestEnv.idleUntil(() -> (next[0] = shadowOf(act).getNextStartedActivityForResult()) != null, 10000));
        return next[0];
    }

    private UserInfo stored() {
        // A new AccoundDao reads the account currently stored in the app's database.
        return new AccoundDao(RuntimeEnvironment.getApplication()).getUserInfo();
    }

    /** One request on a raw connection, as another phone would send it; returns the reply body. */
    private static String frame(Socket s, int cmd, String json) throws Exception {
        // The length slot of head is unused, since write computes it; the request id is 0.
        write(s, new int[]{0, cmd, 0}, json);
        return read(s, new int[3]);
    }

    /** Writes one frame: 12-byte little-endian header (length, cmd, rid) and the JSON body. */
    private static void write(Socket s, int[] head, String json) throws Exception {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer f = ByteBuffer.allocate(12 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        // The length counts the header's own 12 bytes: a body "{}" of 2 bytes gives 14.
        f.putInt(12 + body.length).putInt(head[1]).putInt(head[2]).put(body);
        OutputStream out = s.getOutputStream();
        out.write(f.array());
        out.flush();
    }

    /** Reads one frame; head gets length, cmd and rid. */
    private static String read(Socket s, int[] head) throws Exception {
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] h = new byte[12];
        in.readFully(h);
        ByteBuffer b = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 3; i++) {
            head[i] = b.getInt();
        }
        // The body is the length less the 12 header bytes; readFully throws EOFException if the
        // peer closes first, which ends the in-test server's connection loops.
        byte[] body = new byte[head[0] - 12];
        in.readFully(body);
        return new String(body, StandardCharsets.UTF_8);
    }
}
