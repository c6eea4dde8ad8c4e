package com.home.apps4dev.hub;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BusinessDetailTest {

    private static String text(BusinessDetail activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBusinessAndSevenStockItemsFollowsAndGoesBack() throws Exception {
        StubApi.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessDetail.class).putExtra("id", "1");
        final BusinessDetail activity = Robolectric.buildActivity(BusinessDetail.class, intent).setup().get();
        final RecyclerView stock = (RecyclerView) activity.findViewById(R.id.directory_view);
        // Waits for three things: all seven stock items in the adapter, the company name filled
        // in, and at least three rows laid out so that position 2 has a holder.
        StubApi.waitFor(() -> stock.getAdapter().getItemCount() == 7 && text(activity, R.id.company).length() > 0
                && stock.getChildCount() > 2);

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals("Masaka Farm Supplies", text(activity, R.id.company));
        assertEquals("Masaka Farm Supplies", toolbar.getTitle().toString());
        assertEquals("0414222333", text(activity, R.id.phone));
        assertEquals("Seeds, tools and feeds since 2009", text(activity, R.id.profile));
        assertEquals("Grace Namata", text(activity, R.id.contact));
        RecyclerView.ViewHolder longName = stock.findViewHolderForAdapterPosition(2);
        // Position 2 has a long item name, which the strip shows cut short with a trailing
        // ellipsis.
        assertEquals("Knapsack sprayer with spare nozzles...",
                ((TextView) longName.itemView.findViewById(R.id.title)).getText().toString());
        assertEquals("Ugx 120000", ((TextView) longName.itemView.findViewById(R.id.details)).getText().toString());

        TextView follow = (TextView) activity.findViewById(R.id.follow);
        // The label and colours are checked straight after the click with no wait, so the screen
        // changes them on the click itself.
        follow.performClick();
        assertEquals("Unfollow", follow.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.title), follow.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.backColor),
                ((ColorDrawable) activity.findViewById(R.id.followLayout).getBackground()).getColor());

        // The toolbar's up arrow is found by type rather than by id; clicking it is expected to
        // finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
