/*
 * Shows one business's details and a horizontal strip of its stock items, both looked up by the
 * "id" extra of the launching intent. Each of the two endpoints follows the same cache-or-fetch
 * path: the Volley cache is checked under the exact URL string the GET would use. On a hit the
 * entry is removed and its bytes are parsed at once; on a miss a request is queued and the parsing
 * happens in its listener. setBusiness fills the header views and toolbar title, while setData
 * refills the list that MainAdapter was given. Tapping follow changes only the button's look and
 * text.
 */
package com.home.apps4dev.hub;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.home.apps4dev.app.AppController;
import com.home.apps4dev.hub.adapters.MainAdapter;
import com.home.apps4dev.utils.Config;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessDetail extends AppCompatActivity {
    /**
     * Used as the tag for log and VolleyLog output from this activity.
     */
    private static String TAG = BusinessDetail.class.getSimpleName();

    Context context;

    TextView company, phone, profile, contact, follow;
    ImageView image;

    LinearLayout followLayout;

    private String id;

    /**
     * Handed to MainAdapter when the adapter is created; setData clears and refills this same list
     * rather than replacing it, then notifies the adapter.
     */
    private ArrayList<DataModel> postArrayList = new ArrayList<DataModel>();
    Toolbar toolbar;

    MainAdapter mAdapter;

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_detail);
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // With the toolbar set as the support action bar, a tap on this navigation icon arrives in
        // onOptionsItemSelected as android.R.id.home.
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_white_24dp);
        setSupportActionBar(toolbar);

        phone = (TextView) findViewById(R.id.phone);
        profile = (TextView) findViewById(R.id.profile);
        company = (TextView) findViewById(R.id.company);
        contact = (TextView) findViewById(R.id.contact);
        image = (ImageView) findViewById(R.id.image);
        follow = (TextView) findViewById(R.id.follow);

        followLayout = (LinearLayout) findViewById(R.id.followLayout);

        // Only local view state changes here; the label becomes "Unfollow" and both colours switch
        // to resource values.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followLayout.setBackgroundColor(getResources().getColor(R.color.backColor));
                follow.setTextColor(getResources().getColor(R.color.title));
                follow.setText("Unfollow");
            }
        });

        // Read before either request URL is built; if the extra is missing, string concatenation
        // turns the null into the text "null" in both URLs.
        id = getIntent().getStringExtra("id");

        recyclerView = (RecyclerView) findViewById(R.id.directory_view);

        // Horizontal, non-reversed layout, so stock items scroll side by side.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new MainAdapter(context, postArrayList);
        recyclerView.setAdapter(mAdapter);

        // The key must equal the URL built in fetchBusiness, for example URL_DIRECTORY_DETAIL +
        // "?id=12" when id is "12", or the lookup always misses.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(Config.URL_DIRECTORY_DETAIL+"?id="+id);

        if (entry != null) {
            // Cached data is shown with no network call in this run. Removing the entry makes
            // the next request for this URL go to the server.
            AppController.getInstance().getRequestQueue().getCache().remove(Config.URL_DIRECTORY_DETAIL+"?id="+id);
            try {
                // entry.data holds the raw response bytes; they are decoded as UTF-8 before JSON
                // parsing.
                String data = new String(entry.data, "UTF-8");
                Log.d("CACHE DATA", data);
                JSONObject jsonObject = new JSONObject(data);

                setBusiness(jsonObject, true);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // making fresh volley request and getting json
            fetchBusiness();
        }

        // Runs whichever path the business details took, so the stock lookup and its cache check
        // are independent of the details lookup.
        getStock();
    }

    /**
     * Queues an asynchronous GET; Volley delivers the parsed object to setBusiness on the main
     * thread, and on error only a log line is written, so the views keep their layout defaults.
     */
    public void fetchBusiness() {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                Config.URL_DIRECTORY_DETAIL+"?id="+id, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        setBusiness(response, false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * All five strings are read from the first element of "result" before any view is set, so a
     * missing key, a missing array or an empty array throws and leaves every view unchanged.
     */
    private void setBusiness(JSONObject response, Boolean isCache) {

        Log.d(TAG, response.toString());

        try {

            // Builds a separate object by re-parsing the response's string form before reading
            // from it.
            JSONObject obj = new JSONObject(String.valueOf(response));

            JSONArray result = obj.getJSONArray("result");

            JSONObject c = result.getJSONObject(0);

            final String img, business, mobile, desc, user;

            desc = c.getString("detail");
            img = c.getString("image");
            business = c.getString("company");
            mobile = c.getString("phone");
            user = c.getString("contact");

            company.setText(business);
            phone.setText(mobile);
            profile.setText(desc);
            contact.setText(user);

            toolbar.setTitle(business);

            // An empty image string skips Picasso, so the image view keeps whatever the layout
            // gave it.
            if (!img.isEmpty()){
                Picasso.with(BusinessDetail.this)
                        .load(img)
                        .into(image);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!isCache){

        }

    }

    /**
     * Same cache-or-fetch steps as onCreate uses for the details, but with URL_STOCK plus the id
     * as both cache key and request URL.
     */
    private void getStock() {
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(Config.URL_STOCK+"?id="+id);

        if (entry != null) {
            AppController.getInstance().getRequestQueue().getCache().remove(Config.URL_STOCK+"?id="+id);
            try {
                String data = new String(entry.data, "UTF-8");
                Log.d("CACHE DATA", data);
                JSONObject jsonObject = new JSONObject(data);

                setData(jsonObject, true);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // making fresh volley request and getting json
            callJsonObjectRequest();
        }
    }

    /**
     * Asynchronous GET for the stock list; results go to setData, errors are only logged.
     */
    private void callJsonObjectRequest() {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                Config.URL_STOCK+"?id="+id, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        setData(response, false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Clears the shared list, then builds one DataModel per stock entry from "id", "item",
     * "details" and "image".
     */
    private void setData(JSONObject response, Boolean isCache) {

        Log.d(TAG, response.toString());

        try {
            JSONObject obj = new JSONObject(String.valueOf(response));

            JSONArray result = obj.getJSONArray("result");

            postArrayList.clear();

            // only the first seven stock items are shown
            int max = 7;

            // The loop bound is fixed rather than taken from result.length(); with four entries,
            // indices 0 to 3 are added and index 4 throws, which is caught, so the four added
            // items remain.
            for (int i = 0; i < max; i++) {

                JSONObject jo = result.getJSONObject(i);

                DataModel items = new DataModel();

                items.setId(jo.getString("id"));

                // Titles longer than 35 characters keep their first 35 followed by "...", so a
                // 40-character name is shown as 38 characters.
                if (jo.getString("item").length() > 35) {
                    items.setTitle(jo.getString("item").substring(0, 35) + "...");
                } else {
                    items.setTitle(jo.getString("item"));
                }

                // The price string gets a "Ugx " prefix, e.g. "5000" becomes "Ugx 5000".
                items.setDetail("Ugx " + jo.getString("details"));
                items.setImage(jo.getString("image"));
                postArrayList.add(items);

                // Called after each item, so items added before an exception are already shown.
                mAdapter.notifyDataSetChanged();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!isCache){

        }

    }

    /**
     * The toolbar's back arrow closes this activity; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
