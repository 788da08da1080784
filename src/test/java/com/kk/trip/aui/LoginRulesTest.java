/*
 * Checks single rules under Robolectric, each against a server that TestEnv starts before and
 * stops after every test. These are UserInfo.isAvailableAccount, the countdown on
 * LoginWaitActivity's code button, the byte limit on PhoneLoginActivity's nickname, and the
 * third-party branch of the login callback. The activity tests open screens and wait for their
 * service before acting.
 */
package com.kk.trip.aui;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.kk.trip.R;
import com.kk.trip.TestEnv;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.net.NetInfo;
import com.kk.trip.share.BaseShare;
import com.kk.trip.share.ShareUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the login jobs rest on: an available account, the code button's countdown, the
 * nickname's length and the extras of the statu-200 branch.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @After
    public void tearDown() {
        TestEnv.stop();
        // Clearing OrmLite's shared helper keeps the next test from reusing this one's database
        // helper.
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void availableAccountNeedsUserIdAndUsername() {
        UserInfo u = new UserInfo();
        u.setUserId(3);
        // Both a nonzero user id and a username are needed: id 3 alone fails, with the username it
        // passes, and id 0 fails again.
        assertFalse(u.isAvailableAccount());
        u.setUsername("13800000003");
        assertTrue(u.isAvailableAccount());
        u.setUserId(0);
        assertFalse(u.isAvailableAccount());
    }

    @Test
    public void codeButtonCountsDown() {
        LoginWaitActivity act = open();
        LoginTest.type(act, R.id.input_username, "13800000001");
        Button b = (Button) act.findViewById(R.id.btn_getcode);
        String label = act.getString(R.string._code_send);
        b.performClick();
        assertEquals(label + "(60)", b.getText().toString());
        // While counting, the button has no click listener, so taps do nothing.
        assertFalse(b.hasOnClickListeners());
        assertTrue(TestEnv.idleUntil(() -> (label + "(59)").equals(b.getText().toString()), 3000));

        // Setting count to 0 ends the countdown at the next tick: the label comes back, the
        // listener returns and count is reset to 60 for the next send.
        act.count = 0;
        assertTrue(TestEnv.idleUntil(() -> label.equals(b.getText().toString()), 3000));
        assertTrue(b.hasOnClickListeners());
        assertEquals(60, act.count);
    }

    @Test
    public void nicknameKeepsTwentyGbkBytes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class);
        intent.putExtra("101", 5);
        PhoneLoginActivity act = Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().get();
        EditText name = (EditText) act.findViewById(R.id.input_nickname);
        // Eleven 旅 are typed but ten kept: GBK takes 2 bytes per Chinese character, and 10 × 2 is
        // the 20-byte limit.
        for (int i = 0; i < 11; i++) {
            name.getText().insert(name.getSelectionStart(), "旅");
        }
        assertEquals("旅旅旅旅旅旅旅旅旅旅", name.getText().toString());
        // the cursor stays where the typing goes on
        assertEquals(10, name.getSelectionStart());

        name.setText("");
        // ASCII letters take 1 byte each, so 21 typed leave 20.
        for (int i = 0; i < 21; i++) {
            name.getText().insert(name.getSelectionStart(), "a");
        }
        assertEquals(20, name.getText().length());
    }

    @Test
    public void newThirdPartyUserCarriesItsId() throws Exception {
        LoginWaitActivity act = open();
        act.thirdShare = BaseShare.create(act, act, BaseShare.MediaType.QZONE);
        act.thirdShare.setUserInfo(new ShareUser(1, 20, "QQOPENID01", "qq", "", "qqdenglu", 0, ""));
        // The reply goes to onFail, yet its response_header status of 200 starts
        // PhoneLoginActivity for result, with the reply's userId under 101 and the third-party id
        // under 102.
        act.getServiceCallback().onFail(new NetInfo(104, 200, 0, act.getRequestId(), "",
                "{\"response_header\":{\"status\":200},\"response\":{\"userId\":1234}}"));
        // The one-element array lets the lambda hand back the intent it polled.
        final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        assertTrue(TestEnv.idleUntil(() -> (next[0] = shadowOf(act).getNextStartedActivityForResult()) != null, 3000));
        assertEquals(PhoneLoginActivity.class.getName(), next[0].intent.getComponent().getClassName());
        assertEquals(1234, next[0].intent.getIntExtra("101", 0));
        assertEquals("QQOPENID01", next[0].intent.getStringExtra("102"));
    }

    private LoginWaitActivity open() {
        LoginWaitActivity act = Robolectric.buildActivity(LoginWaitActivity.class).setup().get();
        // The service binds in the background; tests wait for it before clicking.
        assertTrue(TestEnv.idleUntil(() -> act.getServiceHelper() != null, 5000));
        return act;
    }
}
