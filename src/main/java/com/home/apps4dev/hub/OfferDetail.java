/*
 * Shows one offer in detail, with a follow toggle, sharing and a strip of similar offers. onCreate
 * reads the user id from the MyPrefsFile preferences and the offer id, category, image URL and
 * title from the launching intent, then requests the offer detail. setData fills the views from
 * the reply and then chains three steps: followLocal reads the follow status from Volley's cache
 * or the server, fetchSimilar loads the similar-offers list, and updateViews posts the view count.
 * A follow tap waits two seconds, posts the toggle on a background task, then re-reads the status
 * from the server.
 */
package com.home.apps4dev.hub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.home.apps4dev.ConnectivityReceiver;
import com.home.apps4dev.app.AppController;
import com.home.apps4dev.hub.adapters.MainAdapter;
import com.home.apps4dev.utils.Config;
import com.home.apps4dev.utils.RecyclerTouchListener;
import com.home.apps4dev.utils.RequestHandler;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferDetail extends AppCompatActivity implements View.OnClickListener {
    /**
     * Preferences file from which the signed-in user's id is read under the key "id".
     */
    public static final String PREFS_NAME = "MyPrefsFile";
    /**
     * Preferences file that setData overwrites with the current offer's image URL and description,
     * under the keys "image" and "title".
     */
    public static final String PREFS_NAME2 = "ImagePrefs";
    private static String TAG = OfferDetail.class.getSimpleName();
    Context context;
    /**
     * Holds the same "id" extra as id; only updateViews sends this copy.
     */
    String offer_id;
    /**
     * Backs mAdapter; setOffers clears and refills it, and preferences reads the tapped position
     * from it.
     */
    private ArrayList<DataModel> postArrayList = new ArrayList<>();
    RecyclerView recyclerView;
    MainAdapter mAdapter;
    RelativeLayout following;
    LinearLayout share, offerDetail, similar;
    private String id, category_id;
    private String user_id,title, offerimage;
    ProgressBar progressBar, followProgress;
    private TextView quantity, item, price, phone, contact, description, expiry, location,follow;
    private TextView views;
    /**
     * Phone number from the detail response; it stays null until setData runs, and the phone tap
     * dials whatever it holds at that moment.
     */
    private String mobile;
    String strDate;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_detail);
        context = this;

        following = (RelativeLayout) findViewById(R.id.following);
        share = (LinearLayout) findViewById(R.id.share);
        offerDetail = (LinearLayout) findViewById(R.id.offerDetail);
        similar = (LinearLayout) findViewById(R.id.similar);
        // The details stay hidden behind progressBar until setData has filled them; if the request
        // or parsing fails they stay hidden.
        offerDetail.setVisibility(View.GONE);
        followProgress = (ProgressBar) findViewById(R.id.followProgress);
        followProgress.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // With no stored id, user_id stays null, and follow() later refuses to send anything.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        user_id = settings.getString("id", null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // category_id is used only to query similar offers.
        category_id = intent.getStringExtra("category_id");
        offer_id=intent.getStringExtra("id");
        offerimage = intent.getStringExtra("image");
        title = intent.getStringExtra("title");
        quantity = (TextView) findViewById(R.id.quantity);
        item = (TextView) findViewById(R.id.item);
        price = (TextView) findViewById(R.id.price);
        contact = (TextView) findViewById(R.id.contact);
        description = (TextView) findViewById(R.id.description);
        expiry = (TextView) findViewById(R.id.expiry_date);
        location = (TextView) findViewById(R.id.location);
        follow = (TextView) findViewById(R.id.follow);
        phone = (TextView) findViewById(R.id.phone);
        views= (TextView) findViewById(R.id.views);
        image = (ImageView) findViewById(R.id.image);
        following.setOnClickListener(this);
        share.setOnClickListener(this);
        image.setOnClickListener(this);
        // The intent's title and image appear at once; the title sits in description only until
        // setData replaces it with the server's description.
        description.setText(title);
        Picasso.with(context).load(offerimage).into(image);
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call, so
        // no call permission is needed.
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + mobile));
                startActivity(callIntent);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.directory_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MainAdapter(context, postArrayList);
        recyclerView.setAdapter(mAdapter);
        // A tap relaunches this screen for the tapped offer; long presses do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                preferences(position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("dd MMMM", Locale.ENGLISH);
        strDate = mdformat.format(calendar.getTime());

        // Starts the chain: the detail reply triggers the follow-status, similar-offers and
        // view-count requests.
        callJsonObjectRequest();
    }
    public void callJsonObjectRequest() {
        // GET with the offer id as a query parameter; on failure the error is only logged, so the
        // spinner keeps showing and the details stay hidden.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, Config.URL_OFFER_DETAIL+"?id="+id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                setData(response, false);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle Error
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    private void setData(JSONObject response, Boolean isCache) {
        Log.d(TAG, response.toString());
        try {
            JSONObject jObj = new JSONObject(String.valueOf(response));
            JSONArray result = jObj.getJSONArray("result");
            // Only the first object of the "result" array is read; an empty array or any missing
            // field throws JSONException before the first setText, so on a bad reply no view is
            // filled and the details stay hidden.
            JSONObject c = result.getJSONObject(0);
            String itm = c.getString("item");
            String qty = c.getString("quantity");
            String desc = c.getString("description");
            final String img = c.getString("image");
            String pric = c.getString("price");
            String date = c.getString("created");
            String locate = c.getString("location");
            mobile = c.getString("phone");
            // The displayed count is one more than the server's, counting this visit: a stored 12
            // shows as 13, while updateViews reports the visit to the server.
            String view = Integer.toString(c.getInt("views")+1);

            item.setText(itm);
            quantity.setText(qty);
            description.setText(desc);
            // The price carries the currency label from here on, so the shared text includes it
            // too.
            price.setText("Ugx " + pric);
            phone.setText(mobile);
            expiry.setText(date);
            location.setText(locate);
            views.setText(view);

            offerDetail.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            // Overwrites the last-viewed image and description in ImagePrefs on every successful
            // parse.
            SharedPreferences settings = getSharedPreferences(PREFS_NAME2, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("image", img);
            editor.putString("title", desc);
            editor.apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!isCache){
        }
        // These three calls sit after the try block, so they start even when parsing failed.
        followLocal();
        fetchSimilar();
        updateViews();

    }

    private void updateViews(){
        // Form POST carrying only the offer id; both success and error responses are ignored.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL_UPDATEVIEWS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }){
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String,String> params = new HashMap<>();

                //Adding parameters
                params.put("id", offer_id);

                //returning parameters
                return params;
            }
        };

        //Adding request to the app's request queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }
    public void onShareItem() {
        // Values are read back from the views, so sharing shares whatever the screen currently
        // shows, including the prefixed price.
        String com1 = item.getText().toString().trim();
        String cost = price.getText().toString().trim();
        String tel = phone.getText().toString().trim();
        String loca = location.getText().toString().trim();
        String qty = quantity.getText().toString().trim();
        String desc = description.getText().toString().trim();

        // The item text is labelled Category in the shared message.
        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setText( "Category: " + com1 + "\n" + desc + "\n\nLocation: " + loca + "\nQuantity: " + qty
                        + "\nUnit price: " + cost + "\nCall: " + tel)
                .setChooserTitle("Share via").startChooser();
    }
    //get following status
    private void followLocal(){
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        // The key must match the URL that followStatus requests, because Volley caches a GET
        // response under its URL.
        Cache.Entry entry = cache.get(Config.URL_FOLLOW + "?offer_id="+id+"&user_id="+user_id);
        if (entry != null) {
            // The entry is removed, so the next lookup of the same key goes back to the server
            // instead of reusing this response.
            AppController.getInstance().getRequestQueue().getCache().remove(Config.URL_FOLLOW + "?offer_id="+id+"&user_id="+user_id);
            try {
                // The cached bytes are decoded as UTF-8 and handled exactly like a network reply.
                String data = new String(entry.data, "UTF-8");
                Log.d("CACHE DATA",data);
                JSONObject jsonObject = new JSONObject(data);
                followData(jsonObject, true);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Nothing cached, so the status is fetched from the server.
            followStatus();
        }
    }

    //get follow status
    private void followStatus() {
        // Same URL as the cache key in followLocal; errors are only logged, leaving the follow
        // label unchanged.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, Config.URL_FOLLOW +"?offer_id="+id+"&user_id="+user_id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                followData(response, false);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle Error
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void followData(JSONObject response, Boolean isCache) {
        Log.d(TAG, response.toString());
        try {
            // A missing array or element throws here, before the label is touched, so it keeps its
            // previous text.
            JSONObject c = new JSONObject(String.valueOf(response)).getJSONArray("result").getJSONObject(0);
            follow.setText("");
            // Status "1" means followed, so the button offers Unfollow with swapped colours; any
            // other value shows the follow prompt, and a missing status field throws after the
            // label was cleared. The spinner is tinted to the text colour so it stays visible on
            // the new background.
            if (c.getString("status").equals("1")) {
                follow.setText("Unfollow");
                following.setBackgroundColor(getResources().getColor(R.color.title));
                follow.setTextColor(getResources().getColor(R.color.backColor));
                followProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(OfferDetail.this, R.color.backColor), PorterDuff.Mode.SRC_IN);
            }else{
                follow.setText("Follow this offer");
                following.setBackgroundColor(getResources().getColor(R.color.backColor));
                follow.setTextColor(getResources().getColor(R.color.title));
                followProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(OfferDetail.this, R.color.title), PorterDuff.Mode.SRC_IN);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!isCache) {
        }
    }

    public void onClick(View v) {
        if (v ==following){
            // Both branches show the spinner and wait two seconds; offline, the wait ends in a
            // toast and the spinner is hidden, and online it ends in follow().
            boolean isConnected = ConnectivityReceiver.isConnected();
            if (!isConnected){
                followProgress.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Check your Internet connection..", Toast.LENGTH_SHORT).show();
                        followProgress.setVisibility(View.GONE);
                    }
                }, 2000);
            }else{
                followProgress.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        follow();
                    }
                }, 2000);
            }
        }
        else if (v== share){
            onShareItem();
        }
        else if (v==image){
            // FullImage gets the offer id and the image URL from the launching intent, not the one
            // from the detail response.
            Intent intent = new Intent(OfferDetail.this,FullImage.class);
            intent.putExtra("id", id);
            intent.putExtra("image", offerimage);
            startActivity(intent);
        }
    }
    /**
     * Sends the follow toggle for this user and offer; onPostExecute hides the spinner and calls
     * followStatus, which goes straight to the server rather than the cache, so the label shows
     * the new state.
     */
    private void follow(){
        final String offer_id = id;
        final String use_id = user_id;
        // Without an offer id or a signed-in user id nothing is sent, and the spinner shown by
        // onClick is hidden.
        if (offer_id == null || offer_id.isEmpty() || user_id == null || user_id.isEmpty()) {
            Toast.makeText(this, "Missing details...", Toast.LENGTH_LONG).show();
            followProgress.setVisibility(View.GONE);
        } else {
            class FollowTask extends AsyncTask<Void, Void, String> {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    followProgress.setVisibility(View.VISIBLE);
                }
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    followProgress.setVisibility(View.GONE);
                    followStatus();
                }

                @Override
                protected String doInBackground(Void... v) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_id", use_id);
                    params.put("offer_id", offer_id);

                    RequestHandler rh = new RequestHandler();
                    // Runs off the main thread; the reply text reaches onPostExecute but is not
                    // inspected there.
                    String res = rh.sendPostRequest(Config.URL_FOLLOW, params);
                    //returing the response
                    return res;
                }
            }
            FollowTask followTask = new FollowTask();
            followTask.execute();

            Toast.makeText(this, "User id is " + user_id + ", offer is " + offer_id, Toast.LENGTH_LONG).show();
        }
    }

    private void fetchSimilar(){
        // Sends the category from the launching intent and the current offer id; errors are only
        // logged, leaving the list as it was.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, Config.URL_SIMILAR_OFFERS+"?category_id="+category_id+"&id="+id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                setOffers(response, false);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle Error
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void setOffers(JSONObject response, Boolean isCache) {
        Log.d(TAG, response.toString());
        try {
            JSONArray result = new JSONObject(String.valueOf(response)).getJSONArray("result");
            postArrayList.clear();
            // Reads exactly seven entries: with fewer, getJSONObject throws at the first missing
            // index and the items already added stay shown, so four results give four cards;
            // results beyond seven are ignored.
            for (int i = 0; i < 7; i++) {
                JSONObject jo = result.getJSONObject(i);
                DataModel items = new DataModel();
                items.setId(jo.getString("id"));
                items.setTitle(jo.getString("title"));
                // The details field is shown as a price with the currency prefix, and category_id
                // goes into the comments slot.
                items.setDetail("Ugx " + jo.getString("details"));
                items.setImage(jo.getString("image"));
                items.setComments(jo.getString("category_id"));
                postArrayList.add(items);
                // The adapter is notified per item, so the list updates even if a later entry
                // throws.
                mAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!isCache) {
        }
    }

    private void preferences(int position) {
        // Reuses this activity's own intent, so category_id, image and title keep the previous
        // offer's values while id is replaced.
        Intent intent = getIntent();
        String Id = postArrayList.get(position).getId();
        String item = postArrayList.get(position).getItem();

        intent.putExtra("id", Id);
        intent.putExtra("item", item);
        // Together with finish(), the previous offer's screen does not remain behind the new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Toast.makeText(getApplicationContext(), Id, Toast.LENGTH_SHORT).show();
        startActivity(intent);
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow just closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
