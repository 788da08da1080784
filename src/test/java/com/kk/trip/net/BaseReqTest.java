/*
 * Builds request JSON through MsgBody.buildJson with a SimpleNioNetwork and checks the common
 * fields each request gets, and which value wins when they clash. The network's callback is a
 * dynamic proxy: getAccount returns user 42, getMacAddress returns a fixed MAC, and every other
 * method returns null. The telephony shadow supplies the line number, and isWorkspace is
 * overridden to return false.
 */
package com.kk.trip.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.request.ReqBindPhone;
import com.kk.trip.modle.request.ReqLoginout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseReqTest {

    private SimpleNioNetwork network;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // This line number is the phone value that requests without a phone of their own send, as
        // in the logout test.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("10000000000");
        final UserInfo account = new UserInfo();
        account.setUserId(42);
        // Any other callback method returns null, and a method with a primitive return type would
        // fail on unboxing.
        SocketCallback callback = (SocketCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SocketCallback.class}, (proxy, method, args) ->
                        method.getName().equals("getAccount") ? account
                                : method.getName().equals("getMacAddress") ? "02:00:00:00:00:01" : null);
        // The override works only from this package, since isWorkspace has no access modifier.
        network = new SimpleNioNetwork(context, callback) {
            @Override
            boolean isWorkspace() {
                return false;
            }
        };
    }

    @Test
    public void requestSendsCommonFieldsAndItsOwnFieldWinsOnAClash() throws Exception {
        ReqBindPhone req = new ReqBindPhone("13800000000", "1234");
        req.setRequestId(7);

        // The phone field clashes: the common field would carry the line number 10000000000, but
        // the request's own 13800000000 is sent. The common loginUserId (42, from the account),
        // agreeId, device, mac and version are added alongside the request's fields.
        JSONObject json = JSON.parseObject(new MsgBody(628, req).buildJson(network));

        assertEquals("13800000000", json.getString("phone"));
        assertEquals("1234", json.getString("code"));
        assertEquals(7, json.getIntValue("requestId"));
        assertEquals(42, json.getIntValue("loginUserId"));
        assertEquals("1", json.getString("agreeId"));
        assertEquals("Android", json.getString("device"));
        assertEquals("02:00:00:00:00:01", json.getString("mac"));
        assertEquals(network.version, json.getString("version"));
    }

    @Test
    public void logoutSendsTheUserBeingLoggedOut() throws Exception {
        // ReqLoginout(99) beats the account's 42: both user id fields carry 99, and phone falls
        // back to the line number because the request sets none.
        JSONObject json = JSON.parseObject(new MsgBody(Cmd.logout, new ReqLoginout(99)).buildJson(network));

        assertEquals(99, json.getIntValue("loginUserId"));
        assertEquals(99, json.getIntValue("putlogintUserId"));
        assertEquals("10000000000", json.getString("phone"));
    }
}
