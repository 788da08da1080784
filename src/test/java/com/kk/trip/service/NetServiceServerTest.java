/*
 * Runs NetService under Robolectric against a local TripServer loaded from a sample data file, and
 * drives it through ServiceHelper. A phone code is requested and checked, the returned user is
 * saved and the account reloaded, and then the user info and one page of the recommend feed are
 * fetched. Replies reach the test only through the ServiceCallback, which queues successes and
 * failures alike, and next picks them out by command. The server must be running and the
 * trip.server property set before the service is created.
 */
package com.kk.trip.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.blue.util.mobile.json.JSONUtil;
import com.kk.trip.db.AccoundDao;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.response.ResLogin;
import com.kk.trip.modle.response.ResVideoList;
import com.kk.trip.net.Cmd;
import com.kk.trip.net.NetInfo;
import com.kk.trip.stub.server.TripServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * NetService and ServiceHelper against the stand-in server: phone-code login, the account read
 * back, and a paged feed reaching the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class NetServiceServerTest {
    /**
     * Filled by the callback and drained by next with a timed poll, so replies can cross threads.
     */
    private final BlockingQueue<NetInfo> replies = new LinkedBlockingQueue<>();

    /**
     * Stops the server and clears the property after each test, so a later test's service does not
     * read the address of a stopped server.
     */
    @After
    public void stopServer() {
        TripServer.stop();
        System.clearProperty("trip.server");
    }

    @Test
    public void logsInByPhoneCodeThenPagesTheFeed() throws Exception {
        // The two returned ports go into the trip.server property as host:port:port; the feed's
        // video URLs are expected on ports[1], as the last assertion checks.
        int[] ports = TripServer.start(0, "stubs/com/kk/trip/stub/server/sample-data.json");
        System.setProperty("trip.server", "127.0.0.1:" + ports[0] + ":" + ports[1]);
        NetService service = Robolectric.buildService(NetService.class).create().get();
        ServiceWritable writable = (ServiceWritable) service.onBind(null);
        writable.setServiceCallback(new ServiceCallback() {
            // Only replies for request id 7, the id given to ServiceHelper below, count as this
            // client's.
            public boolean isSelf(int requestId) {
                return requestId == 7;
            }

            public void onFail(NetInfo bean) {
                replies.add(bean);
            }

            public void onNetworkUnavailable(NetInfo bean) {
            }

            public void onRefrashUpload(VideoUploadHolder s) {
            }

            public void onSucc(NetInfo bean) {
                replies.add(bean);
            }
        });
        ServiceHelper helper = new ServiceHelper(writable, 7);

        helper.getPhone_code("13800000001");
        assertEquals(0, next(101).statu);
        // TripServer.codeFor supplies the code the server issued for this number.
        helper.checkCode("13800000001", TripServer.codeFor("13800000001"));
        NetInfo login = next(102);
        assertEquals(0, login.statu);
        UserInfo user = JSONUtil.fromJson(login.json, ResLogin.class).getUserInfo();
        // stored as BaseActivity.loginSucc stores it
        user.setUsername("13800000001");
        new AccoundDao(service).updateUserInfo(user);
        writable.upadateAccound();
        // Waits up to 100 × 50 ms = 5 s for the reloaded account to show as logged in before user
        // info is asked for.
        for (int i = 0; i < 100 && !writable.isAccountLogined(); i++) {
            Thread.sleep(50);
        }

        helper.getUserInfo();
        assertEquals(0, next(Cmd.userinfo).statu);
        assertEquals(user.getUserId(), writable.getAccount().getUserId());
        assertEquals("小鹿", writable.getAccount().getPetname());

        helper.getRecommendList(Cmd.recommendlist, 1, 563924);
        NetInfo feed = next(Cmd.recommendlist);
        assertEquals(563924, feed.rid);
        ResVideoList page = JSONUtil.fromJson(feed.json, ResVideoList.class);
        assertEquals(1, page.getPageInfo().getCurrentPage());
        assertEquals(1, page.getPageInfo().getTotalPage());
        assertEquals(3, page.getVideoList().size());
        assertTrue(page.getVideoList().get(0).getVideoInfo().getUrl().startsWith("http://127.0.0.1:" + ports[1] + "/"));
    }

    /**
     * Polls up to 10 s for each reply and skips replies to other commands, so an unrelated reply
     * arriving first does not fail the test; a timeout fails with the command in the message.
     */
    private NetInfo next(int cmd) throws InterruptedException {
        NetInfo info;
        do {
            info = replies.poll(10, TimeUnit.SECONDS);
            assertNotNull("no reply to " + cmd, info);
        } while (info.cmd != cmd);
        return info;
    }
}
