/*
 * Exercises RecorderActivity's effect page under Robolectric with native graphics, with TestEnv
 * started and stopped around each test. Two imported pictures lead to FragmentEffect, the GL
 * renderer is driven by hand, and the filter, caption and cover pages are reached through clicks.
 * What reached the engine is read from static fields of ShotEngine by reflection, while the
 * activity's mShotEffectInfo shows which choices were kept. The helpers are static so other tests
 * can share them; open, click, idle, until and file come from RecorderShotTest.
 */
package me.ixnovik.shot.ui;

import android.opengl.GLSurfaceView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kk.trip.R;
import com.kk.trip.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static me.ixnovik.shot.ui.RecorderShotTest.click;
import static me.ixnovik.shot.ui.RecorderShotTest.file;
import static me.ixnovik.shot.ui.RecorderShotTest.idle;
import static me.ixnovik.shot.ui.RecorderShotTest.open;
import static me.ixnovik.shot.ui.RecorderShotTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The effect page (preview, filters, captions) and the cover, with the engine's shadows;
 * what the engine stand-in was handed is read from ShotEngine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecorderEffectTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    /**
     * Looks ShotEngine up by name through this test's class loader and returns one of its static
     * fields, where the values the engine was handed are kept.
     */
    static Object engine(String field) {
        return ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
                RecorderEffectTest.class.getClassLoader(), "me.ixnovik.stub.ShotEngine"), field);
    }

    /** The effect page with two imported pictures of 3 s, the preview's surface made. */
    static RecorderActivity effect() throws Exception {
        // Each picture lasts 3000 and is 480 × 854; the wait allows 10 s for FragmentEffect and
        // its action_next to appear.
        RecorderActivity act = open(2);
        ArrayList<MediaHolder> picks = new ArrayList<>();
        picks.add(new MediaHolder(file("p.jpg"), 3000, 480, 854, null, 0, 1));
        picks.add(new MediaHolder(file("q.jpg"), 3000, 480, 854, null, 0, 1));
        act.toImport(picks, 1);
        assertTrue(until(() -> act.getmCurrFragment() instanceof FragmentEffect
                && act.findViewById(R.id.action_next) != null, 10000));
        return act;
    }

    /** What the GL thread does: the surface gets its size, then frames are drawn. */
    static GLSurfaceView.Renderer surface(GLSurfaceView glsurface) throws Exception {
        // The renderer is a private field of GLSurfaceView, so it is read by reflection and called
        // directly, taking the GL thread's place.
        GLSurfaceView.Renderer r = ReflectionHelpers.getField(glsurface, "mRenderer");
        // A 720 × 1280 surface, then up to 3 s for the engine to report playing.
        r.onSurfaceChanged(null, 720, 1280);
        assertTrue(until(() -> (Boolean) engine("playing"), 3000));
        return r;
    }

    @Test
    public void previewDrawsFramesAndATapPausesAndPlays() throws Exception {
        RecorderActivity act = effect();
        FragmentEffect page = (FragmentEffect) act.getmCurrFragment();
        GLSurfaceView.Renderer r = surface(page.glsurface);
        // Two frames move the position to 80. A frame drawn while paused leaves it there, and one
        // more frame after play brings it to 120, so each playing frame adds 40.
        r.onDrawFrame(null);
        r.onDrawFrame(null);
        assertEquals(80, engine("position"));
        View play = act.findViewById(R.id.shot_play_pause);
        // A tap on the surface pauses and shows the play button, and the button resumes and hides
        // itself; the last two taps check that the surface toggles both ways.
        click(act, R.id.jni_surface_view);
        assertEquals(View.VISIBLE, play.getVisibility());
        r.onDrawFrame(null);
        assertEquals(80, engine("position"));
        click(act, R.id.shot_play_pause);
        assertEquals(View.GONE, play.getVisibility());
        r.onDrawFrame(null);
        assertEquals(120, engine("position"));
        click(act, R.id.jni_surface_view);
        assertEquals(View.VISIBLE, play.getVisibility());
        click(act, R.id.jni_surface_view);
        assertEquals(View.GONE, play.getVisibility());
    }

    /**
     * Scrolls first so the row's holder exists, idles 100 ms for layout, then clicks that row's
     * iv1 image.
     */
    static void pickFilter(RecorderActivity act, int row) {
        RecyclerView rv = (RecyclerView) act.findViewById(R.id.id_recyclerview_horizontal);
        rv.scrollToPosition(row);
        idle(100);
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv1).performClick();
    }

    @Test
    public void filtersApplyToThePreviewAndAreKept() throws Exception {
        RecorderActivity act = effect();
        click(act, R.id.tv_filter);
        assertTrue(act.getmCurrFragment() instanceof FragmentEffectFilter);
        idle(100);
        // Seven filter rows. Row 3 hands type 32 and file filter3 to the engine at once, and
        // action_next keeps it in mShotEffectInfo.
        assertEquals(7, ((RecyclerView) act.findViewById(R.id.id_recyclerview_horizontal)).getAdapter().getItemCount());
        pickFilter(act, 3);
        assertEquals(32, engine("filterType"));
        assertEquals("filter3", engine("filterFile"));
        click(act, R.id.action_next);
        idle(100);
        assertTrue(act.getmCurrFragment() instanceof FragmentEffect);
        assertEquals("filter3", act.mShotEffectInfo.getFilter().getFilename());

        // leaving with action_up keeps the earlier choice; none is row 0
        click(act, R.id.tv_filter);
        idle(100);
        pickFilter(act, 6);
        assertEquals("filter6", engine("filterFile"));
        // action_up goes back without keeping filter6, even though the engine already got it.
        click(act, R.id.action_up);
        idle(100);
        assertEquals("filter3", act.mShotEffectInfo.getFilter().getFilename());
        click(act, R.id.tv_filter);
        idle(100);
        // Row 0 hands "none" to the engine, and action_next stores it.
        pickFilter(act, 0);
        assertEquals("none", engine("filterFile"));
        click(act, R.id.action_next);
        assertEquals("none", act.mShotEffectInfo.getFilter().getFilename());
    }

    @Test
    public void captionsGoOverThePreviewAndToTheEngine() throws Exception {
        RecorderActivity act = effect();
        click(act, R.id.tv_text);
        FragmentEffectText page = (FragmentEffectText) act.getmCurrFragment();
        idle(300);
        // Each tv_add adds a caption. Between the two, onTouch sets the first caption's font
        // color, and onCursorChanged sets its start to 1000 and its offset to 2000.
        click(act, R.id.tv_add);
        idle(300);
        page.onTouch(0xFFFF0000, 0xFFFFFFFF);
        page.onCursorChanged(1000, 2000, 1000, true);
        idle(100);
        click(act, R.id.tv_add);
        idle(300);
        assertEquals(2, page.textViews.size());
        assertEquals(View.VISIBLE, page.textViews.get(1).getVisibility());
        assertEquals(0xFFFF0000, page.textContexts.get(0).fontColor);
        assertEquals(1000, page.textContexts.get(0).start);
        // The second caption's offset of 6000 matches the two 3000 pictures together.
        assertEquals(6000, page.textContexts.get(1).offset);

        // action_next stores both captions and hands them to the engine with the same start and
        // offset values.
        click(act, R.id.action_next);
        assertTrue(act.getmCurrFragment() instanceof FragmentEffect);
        assertEquals(2, act.mShotEffectInfo.getTextContexts().size());
        List<?> given = (List<?>) engine("descriptions");
        assertEquals(2, given.size());
        assertEquals(1000, (int) ReflectionHelpers.getField(given.get(0), "start"));
        assertEquals(2000, (int) ReflectionHelpers.getField(given.get(0), "offset"));
        assertEquals(6000, (int) ReflectionHelpers.getField(given.get(1), "offset"));
    }

    @Test
    public void coverIsTheChosenFrame() throws Exception {
        RecorderActivity act = effect();
        // the publish page shows the place found once the service is bound
        assertTrue(until(() -> act.mLocationInfo != null, 10000));
        click(act, R.id.action_next);
        assertTrue(until(() -> act.getmCurrFragment() instanceof FragmentPublish, 10000));
        click(act, R.id.shot_select_cover);
        idle(100);
        assertTrue(act.getmCurrFragment() instanceof FragmentCover);
        FragmentCover page = (FragmentCover) act.getmCurrFragment();
        idle(300);
        // Here the third argument becomes the page's offset.
        page.onCursorChanged(0, 0, 4000, true);
        idle(100);
        assertEquals(4000, page.offset);
        // the cover page lies over the publish page, which has its own action_next
        page.getView().findViewById(R.id.action_next).performClick();
        // The chosen offset is stored as the cover offset, and the publish page comes back.
        assertEquals(4000, act.mShotEffectInfo.getCoverOffset());
        assertTrue(act.getmCurrFragment() instanceof FragmentPublish);
    }
}
