/*
 * Checks that search history is kept separately per type, newest first and without duplicates, and
 * that deleting one type's history leaves the other type's untouched.
 */
package com.kk.trip.db;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.kk.trip.modle.bean.SearchHistory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchDaoTest {

    @After
    public void tearDown() {
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void keepsHistoryPerTypeNewestFirstWithoutDuplicates() {
        SearchDao dao = new SearchDao(RuntimeEnvironment.getApplication());
        dao.add(new SearchHistory(0, "beach"));
        dao.add(new SearchHistory(0, "mountain"));
        dao.add(new SearchHistory(1, "beach"));
        // Re-adding "beach" to type 0 moves it ahead of "mountain" instead of storing a second
        // row.
        dao.add(new SearchHistory(0, "beach"));

        assertEquals(Arrays.asList("beach", "mountain"), dao.getHistory(0));
        assertEquals(Collections.singletonList("beach"), dao.getHistory(1));

        // Only type 1 is cleared; type 0 still has its two entries.
        dao.deleteHistory(1);
        assertEquals(Collections.emptyList(), dao.getHistory(1));
        assertEquals(2, dao.getHistory(0).size());
    }
}
