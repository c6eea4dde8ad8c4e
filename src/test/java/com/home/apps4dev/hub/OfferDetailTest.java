package com.home.apps4dev.hub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.home.apps4dev.app.AppController;
import com.home.apps4dev.utils.Config;
import com.home.apps4dev.utils.RequestHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfferDetailTest {

    /**
     * Set by open and read by text and the assertions, so open must run first in each test.
     */
    private OfferDetail activity;
    private RecyclerView similar;

    @Before
    public void setUp() throws Exception {
        StubApi.start();
    }

    /** Opens the offer as the offers list does, and waits until the details, follow state and similar offers are shown. */
    private void open(String id, String categoryId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferDetail.class)
                .putExtra("id", id).putExtra("category_id", categoryId)
                .putExtra("image", System.getProperty("hub.api") + "images/offers" + id + ".png")
                .putExtra("title", "Offer " + id);
        activity = Robolectric.buildActivity(OfferDetail.class, intent).setup().get();
        similar = (RecyclerView) activity.findViewById(R.id.directory_view);
        // Waits until the detail block is visible, the follow label is set, and at least one
        // similar offer has been bound.
        StubApi.waitFor(() -> activity.findViewById(R.id.offerDetail).getVisibility() == View.VISIBLE
                && text(R.id.follow).length() > 0 && similar.getAdapter().getItemCount() > 0 && similar.getChildCount() > 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsOfferCountsTheViewAndListsSimilarOffersOfItsCategory() throws Exception {
        final int views = StubApi.get("offerDetails.php?id=1").getInt("views");
        final long dispatchers = networkDispatchers();
        open("1", "1");

        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals("Maize", text(R.id.item));
        assertEquals("5", text(R.id.quantity));
        assertEquals("Dry white maize, sorted", text(R.id.description));
        assertEquals("Ugx 1500", text(R.id.price));
        assertEquals("0700111222", text(R.id.phone));
        assertEquals("2027-01-10", text(R.id.expiry_date));
        assertEquals("Masaka", text(R.id.location));
        assertEquals(Integer.toString(views + 1), text(R.id.views));
        assertEquals("Follow this offer", text(R.id.follow));
        // The screen stores the offer's description under "title" and its image URL in a second
        // preferences file.
        SharedPreferences saved = activity.getSharedPreferences(OfferDetail.PREFS_NAME2, Context.MODE_PRIVATE);
        assertEquals("Dry white maize, sorted", saved.getString("title", null));
        assertTrue(saved.getString("image", null).endsWith("/images/offers1.png"));

        assertEquals(2, similar.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = similar.findViewHolderForAdapterPosition(0);
        assertEquals("Beans in bulk", ((TextView) first.itemView.findViewById(R.id.title)).getText().toString());
        assertEquals("Ugx 3200", ((TextView) first.itemView.findViewById(R.id.details)).getText().toString());

        // The increment is sent in the background, so the server count is polled until it matches
        // what the screen shows.
        StubApi.waitFor(() -> StubApi.get("offerDetails.php?id=1").getInt("views") == views + 1);
        // The view count went through the app's own queue, which started no more threads.
        assertEquals(dispatchers, networkDispatchers());
    }

    private static long networkDispatchers() {
        // Creating the queue first makes its dispatcher threads exist already, so only threads
        // started later show up as a difference.
        AppController.getInstance().getRequestQueue();
        // Volley's NetworkDispatcher is a Thread, so counting live threads of that type counts the
        // queues' workers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void followPostsToTheApiAndTheLabelFollowsItsState() throws Exception {
        // The follow action needs a user id under the "id" key of the first preferences file, so
        // "u1" is stored before the screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences(OfferDetail.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("id", "u1").commit();
        open("2", "1");
        assertEquals("Follow this offer", text(R.id.follow));

        activity.findViewById(R.id.following).performClick();
        // Two seconds of looper time pass the follow delay; the reply then arrives from a
        // background thread, hence the waitFor.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        StubApi.waitFor(() -> text(R.id.follow).equals("Unfollow"));
        assertEquals("1", StubApi.get("follow.php?offer_id=2&user_id=u1").getString("status"));

        activity.findViewById(R.id.following).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        StubApi.waitFor(() -> text(R.id.follow).equals("Follow this offer"));
        assertEquals("0", StubApi.get("follow.php?offer_id=2&user_id=u1").getString("status"));

        // Followed elsewhere: the next opening shows the cached state once, the one after asks the server.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "u1");
        params.put("offer_id", "2");
        // A direct post to the follow endpoint, outside the app and its cache, turns the server
        // state back to followed after the second click left it at 0.
        new RequestHandler().sendPostRequest(Config.URL_FOLLOW, params);
        open("2", "1");
        assertEquals("Follow this offer", text(R.id.follow));
        open("2", "1");
        StubApi.waitFor(() -> text(R.id.follow).equals("Unfollow"));
    }

    @Test
    public void followWithoutAStoredUserIdSendsNothing() throws Exception {
        open("2", "1");
        activity.findViewById(R.id.following).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // No user id is stored in this test, so after the delay the screen shows a missing-details
        // toast instead.
        assertEquals("Missing details...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followOfflineOnlyWarnsAfterTwoSeconds() throws Exception {
        open("2", "1");
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityReceiver.isConnected return false.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.findViewById(R.id.following).performClick();
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        // At 1.9 s there is no toast yet; the warning and the hidden progress indicator appear at
        // the two-second mark.
        assertNull(ShadowToast.getLatestToast());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Check your Internet connection..", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.followProgress).getVisibility());
    }

    @Test
    public void shareOpensAChooserWithTheOfferText() throws Exception {
        open("1", "1");
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text lists category, description, location, quantity, price and phone one per
        // line, with a blank line after the description.
        assertEquals("Category: Maize\nDry white maize, sorted\n\nLocation: Masaka\nQuantity: 5\nUnit price: Ugx 1500\nCall: 0700111222",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void phoneOpensTheDiallerWithTheNumber() throws Exception {
        open("1", "1");
        activity.findViewById(R.id.phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0700111222", dial.getDataString());
    }

    @Test
    public void imageOpensFullImageWhichShowsIt() throws Exception {
        open("1", "1");
        activity.findViewById(R.id.image).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullImage.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("id"));
        assertTrue(started.getStringExtra("image").endsWith("/images/offers1.png"));

        // FullImage is started with the very intent OfferDetail sent, and the test waits for
        // Picasso to put a drawable on its view.
        final ImageView image = (ImageView) Robolectric.buildActivity(FullImage.class, started).setup().get().findViewById(R.id.image);
        StubApi.waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void tappingASimilarOfferRelaunchesTheScreenForIt() throws Exception {
        open("1", "1");
        StubApi.tap(similar, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfferDetail.class.getName(), started.getComponent().getClassName());
        // Row 1 of the similar strip is offer 4; the new screen is launched with CLEAR_TOP and the
        // current one finishes rather than staying under it.
        assertEquals("4", started.getStringExtra("id"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(activity.isFinishing());
    }
}
