/*
 * Checks that the account DAO keeps a single account row: a second updateUserInfo replaces the
 * first, and after cleanUserInfo the DAO still returns an account, with user id 0.
 */
package com.kk.trip.db;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.kk.trip.modle.bean.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccoundDaoTest {

    @After
    public void tearDown() {
        // Releases ORMLite's shared helper after each test so the next test opens its own
        // database.
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void keepsOneAccountRowUntilCleaned() {
        AccoundDao dao = new AccoundDao(RuntimeEnvironment.getApplication());
        dao.updateUserInfo(account(1, "13800000001"));
        dao.updateUserInfo(account(2, "13800000002"));

        // User 2, written last, is the one getUserInfo returns.
        assertEquals(2, dao.getUserInfo().getUserId());
        assertEquals("13800000002", dao.getUserInfo().getUsername());

        dao.cleanUserInfo();
        assertEquals(0, dao.getUserInfo().getUserId());
    }

    private static UserInfo account(int userId, String username) {
        UserInfo u = new UserInfo();
        u.setUserId(userId);
        u.setUsername(username);
        return u;
    }
}
