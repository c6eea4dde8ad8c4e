/*
 * Checks the category picker: its list fills about one second after the screen opens, a tapped
 * category opens MainActivity with that category's id and name, and the clear and cancel buttons
 * differ in whether the picker closes.
 */
package com.home.apps4dev.hub;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @Before
    public void setUp() throws Exception {
        StubApi.start();
    }

    @Test
    public void loadsAfterOneSecondAndTapOpensMainActivityForTheCategory() throws Exception {
        Categories activity = Robolectric.buildActivity(Categories.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        View progressBar = activity.findViewById(R.id.progressBar);
        // At 900 ms of looper time the list is still empty; the next 100 ms reach the one-second
        // mark when loading begins.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertEquals(0, list.getAdapter().getItemCount());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        StubApi.waitFor(() -> list.getChildCount() == 3);
        assertEquals(View.INVISIBLE, progressBar.getVisibility());
        // Row 1 is the second category, and its row view is itself the TextView.
        assertEquals("Fruit", ((TextView) list.getChildAt(1)).getText().toString());

        StubApi.tap(list, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("category_id"));
        assertEquals("Fruit", started.getStringExtra("category"));
        // Picking a category also closes the picker.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearOpensMainActivityWithNoExtrasAndCancelCloses() {
        Categories activity = Robolectric.buildActivity(Categories.class).setup().get();
        activity.findViewById(R.id.clear).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Clear starts MainActivity with no extras and leaves the picker open, while cancel only
        // finishes it.
        assertNull(started.getExtras());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
