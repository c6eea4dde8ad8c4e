/*
 * Waits for the first rows, then walks every adapter position, scrolling each into view and
 * waiting for its holder before reading its four text views and printing them on one line.
 */
package com.home.apps4dev.hub;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its users would here: the API stand-in on this machine and MainActivity under
 * Robolectric, then prints the offer rows that the list shows. Left out of the plain test run; the
 * README's Run command names it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        StubApi.start();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // At least one row must be bound before the loop, or the count could still be zero and
        // nothing would print.
        StubApi.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            final int position = i;
            // Only rows on screen have holders, so each position is scrolled into view and bound
            // before it is read.
            list.scrollToPosition(position);
            StubApi.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            System.out.println(text(row, R.id.title) + " | " + text(row, R.id.quantity) + " | "
                    + text(row, R.id.details) + " | " + text(row, R.id.created));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
