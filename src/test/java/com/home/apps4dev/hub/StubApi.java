package com.home.apps4dev.hub;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import api.ApiStub;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: starts the API stand-in from stubs/ once per JVM and points the app's Config at it,
 * and drives the main looper while the app waits for the network.
 */
public class StubApi {

    /** Call before Config is first loaded, so its URLs name the stand-in. */
    public static void start() throws Exception {
        if (System.getProperty("hub.api") == null) {
            System.setProperty("hub.api", new ApiStub(0).base());
        }
    }

    /** The first element of the stand-in's reply to a GET of the endpoint. */
    public static JSONObject get(String endpoint) throws Exception {
        try (InputStream in = new URL(System.getProperty("hub.api") + endpoint).openStream()) {
            // The \A delimiter makes Scanner return the whole body as one token; the reply must be
            // an object with a non-empty "result" array.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("result").getJSONObject(0);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 10 ms looper time plus 40 ms real sleep, about ten seconds of wall
        // time; the sleep lets Volley's background threads deliver.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(40);
        }
        assertTrue("timed out", condition.call());
    }

    /** Taps the row at the position as a finger would. */
    public static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP at one point and time read as a single tap, which RecyclerTouchListener
        // turns into onClick.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Runs work the click posted, such as starting an activity, before the test looks for it.
        shadowOf(getMainLooper()).idle();
    }
}
