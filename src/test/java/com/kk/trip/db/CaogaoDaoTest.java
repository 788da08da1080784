/*
 * Checks that the draft DAO returns drafts newest first and deletes a single draft by its id,
 * leaving the others in order.
 */
package com.kk.trip.db;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.kk.trip.modle.bean.Caogao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CaogaoDaoTest {

    @After
    public void tearDown() {
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void listsDraftsNewestFirstAndDeletesOne() {
        CaogaoDao dao = new CaogaoDao(RuntimeEnvironment.getApplication());
        dao.add(new Caogao());
        dao.add(new Caogao());
        dao.add(new Caogao());

        List<Caogao> drafts = dao.getCaogao();
        assertEquals(3, drafts.size());
        // Ids rise in insert order, so the list reads n+2, n+1, n, each id one above the next.
        assertEquals(drafts.get(1).getId() + 1, drafts.get(0).getId());

        // Deleting the middle draft leaves the first and the third, in the same newest-first
        // order.
        dao.deleteCaogao(drafts.get(1).getId());
        List<Caogao> left = dao.getCaogao();
        assertEquals(2, left.size());
        assertEquals(drafts.get(0).getId(), left.get(0).getId());
        assertEquals(drafts.get(2).getId(), left.get(1).getId());
    }
}
