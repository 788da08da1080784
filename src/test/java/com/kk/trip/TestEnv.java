package com.kk.trip;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kk.trip.db.AccoundDao;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.service.NetService;
import com.kk.trip.stub.server.TripServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the screen tests and the start: the replacement server with its sample data
 * on this machine, the setting pointed at it, NetService registered for binding (Robolectric does
 * not create bound services by itself), and the main looper advanced as real time passes.
 */
public final class TestEnv {

    public static final String SAMPLE_DATA = "stubs/com/kk/trip/stub/server/sample-data.json";

    public interface Condition {
        boolean holds();
    }

    private TestEnv() {
    }

    /**
     * Starts the server (a fresh one, on free ports), sets "trip.server" and registers a newly
     * created NetService's binder for BaseActivity's bindService. Frames come every 16 ms of the
     * looper's clock, so endless animations (the splash logo, spinners) do not stall idling.
     */
    public static void start() throws IOException {
        start(SAMPLE_DATA);
    }

    /** The same with another data file (the operators' data, e.g. another version). */
    public static void start(String dataFile) throws IOException {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        int[] ports = TripServer.start(0, dataFile);
        System.setProperty("trip.server", "127.0.0.1:" + ports[0] + ":" + ports[1]);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetService.class),
                Robolectric.buildService(NetService.class).create().get().onBind(null));
    }

    public static void stop() {
        TripServer.stop();
        System.clearProperty("trip.server");
    }

    /** Stores the account of an earlier login, which NetService logs in with as it is created. */
    public static UserInfo store(int userId, String username) {
        UserInfo u = new UserInfo();
        u.setUserId(userId);
        u.setUsername(username);
        new AccoundDao(RuntimeEnvironment.getApplication()).updateUserInfo(u);
        return u;
    }

    /**
     * Idles the main looper, moving its clock on with real time (delayed posts come due as on a
     * phone, replies from the socket threads get handled), until the condition holds or timeoutMs
     * of real time pass. Returns whether it holds.
     */
    public static boolean idleUntil(Condition condition, long timeoutMs) {
        long start = System.currentTimeMillis();
        long last = start;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.holds()) {
            long now = System.currentTimeMillis();
            if (now - start > timeoutMs) {
                return false;
            }
            if (!nap()) {
                return false;
            }
            now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
        return true;
    }

    /** Ten milliseconds of real time; false when interrupted. */
    private static boolean nap() {
        try {
            Thread.sleep(10);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * For a screen just set up: runs it until it has bound and added its fragment (onServiceBinded
     * adds it 100 ms after connecting; it sends its requests) and the reply has filled its list past
     * ownRows (refresh header, page header, footer), or timeoutMs pass for an empty list.
     */
    public static void awaitList(final Activity screen, final int ownRows, long timeoutMs) {
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                View rv = screen.findViewById(R.id.rv);
                return screen.getFragmentManager().findFragmentById(R.id.fl_content) != null
                        && !(rv instanceof RecyclerView && ((RecyclerView) rv).getAdapter() != null
                        && ((RecyclerView) rv).getAdapter().getItemCount() <= ownRows);
            }
        }, timeoutMs);
    }

    /**
     * Advances the main looper by ms of real time, and its clock by at least ms (on a busy machine
     * the looper's work takes real time that the clock would otherwise lose).
     */
    public static void idleFor(final long ms) {
        final long end = System.currentTimeMillis() + ms;
        long clockEnd = SystemClock.uptimeMillis() + ms;
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return System.currentTimeMillis() >= end;
            }
        }, ms + 1000);
        if (SystemClock.uptimeMillis() < clockEnd) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockEnd - SystemClock.uptimeMillis()));
        }
    }
}
