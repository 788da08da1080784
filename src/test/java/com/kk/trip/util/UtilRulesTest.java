/*
 * Checks the wording DateUtil.format gives for times formatted to the minute, from "刚刚" through
 * minutes, hours, "昨天" and days to a plain date. Also checks SharedHelper's first-tip flag and tip
 * count, which are kept separately for each tag.
 */
package com.kk.trip.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    private static final long MINUTE = 60 * 1000L;

    /**
     * Formats the moment ms before now in the yyyy-MM-dd HH:mm form that DateUtil.format parses.
     */
    private static String ago(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - ms));
    }

    @Test
    public void dateFormatGoesFromJustNowToTheDate() {
        assertEquals("刚刚", DateUtil.format(ago(0)));
        assertEquals("10分钟前", DateUtil.format(ago(10 * MINUTE)));
        // 45 minutes and more count in hours
        assertEquals("1小时前", DateUtil.format(ago(50 * MINUTE)));
        assertEquals("昨天", DateUtil.format(ago(30 * 60 * MINUTE)));
        assertEquals("5天前", DateUtil.format(ago(5 * 24 * 60 * MINUTE + MINUTE)));
        long old = 40 * 24 * 60 * MINUTE;
        // Forty days back is past the relative wording, so the expected text is the plain date of
        // that day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - old)), DateUtil.format(ago(old)));
        // A string that does not parse gives an empty result.
        assertEquals("", DateUtil.format("yesterday"));
    }

    @Test
    public void aTipIsFirstOnlyOnceAndPerTag() {
        // Every call counts: the first for a tag is true and the second false, so page_main_1's
        // count reaches 2, while page_main_2 still gets its own first.
        assertTrue(SharedHelper.isFirstTip(RuntimeEnvironment.getApplication(), SharedHelper.page_main_1));
        assertFalse(SharedHelper.isFirstTip(RuntimeEnvironment.getApplication(), SharedHelper.page_main_1));
        assertTrue(SharedHelper.isFirstTip(RuntimeEnvironment.getApplication(), SharedHelper.page_main_2));
        assertEquals(2, SharedHelper.getTipCount(RuntimeEnvironment.getApplication(), SharedHelper.page_main_1));
    }
}
