package com.home.apps4dev.hub;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketSellerTest {

    @Before
    public void setUp() throws Exception {
        StubApi.start();
    }

    @Test
    public void listShowsOffersOpensTappedOneAndIsCachedForTheNextOpeningOnly() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Five offers in the adapter and at least two rows laid out, so positions 0 and 1 have
        // holders.
        StubApi.waitFor(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() > 1);

        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Maize from Masaka", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        assertEquals("5 kg", ((TextView) row.itemView.findViewById(R.id.quantity)).getText().toString());
        assertEquals("Ugx 1500", ((TextView) row.itemView.findViewById(R.id.details)).getText().toString());
        // The adapter shows strings as stored, so the "Ugx" and "Exp:" prefixes come from whatever
        // filled the model.
        assertEquals("Exp: 2027-01-10", ((TextView) row.itemView.findViewById(R.id.created)).getText().toString());

        StubApi.tap(list, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfferDetail.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("id"));
        assertEquals("Beans in bulk", started.getStringExtra("title"));
        assertTrue(started.getStringExtra("image").endsWith("/images/offers2.png"));

        // A second opening fills the list from Volley's cache while it is being created.
        MarketSeller.postArrayList.clear();
        // Only create runs, not the full setup, so the count is checked with no network wait; the
        // list is MarketSeller's static one, shared by every instance, hence the clear before each
        // opening.
        Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(5, MarketSeller.postArrayList.size());

        // Showing the cached copy used it up, so the third opening asks the server again.
        MarketSeller.postArrayList.clear();
        Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(0, MarketSeller.postArrayList.size());
        StubApi.waitFor(() -> MarketSeller.postArrayList.size() == 5);
    }
}
