/*
 * Lists categories from URL_CATEGORIES in a vertical RecyclerView and, when one is tapped, opens
 * MainActivity with that category's id and name and then finishes. Loading starts 1000 ms after
 * onCreate through a main-thread Handler and uses the same cache-or-fetch steps as elsewhere: a
 * cached entry is removed and parsed at once, otherwise a GET is queued. setData clears and
 * refills the list passed to CategoryAdapter, then hides the progress bar. Cancel just finishes,
 * and clear opens MainActivity with no extras while leaving this activity in place.
 */
package com.home.apps4dev.hub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.home.apps4dev.app.AppController;
import com.home.apps4dev.hub.adapters.CategoryAdapter;
import com.home.apps4dev.utils.Config;
import com.home.apps4dev.utils.RecyclerTouchListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Categories extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    public static final String PREFS_NAME = "MyPrefsFile";

    private CategoryAdapter adapter;
    private RecyclerView recyclerView;
    private TextView cancel, category, clear;

    private GridView gridView;

    private FragmentManager fragmentManager;

    private String cat;

    private static String TAG = Categories.class.getSimpleName();

    ProgressBar progressBar;

    /**
     * Passed to CategoryAdapter and refilled in place by setData; the click handler indexes it by
     * the tapped position.
     */
    private ArrayList<DataModel> postArrayList = new ArrayList<DataModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        cancel = (TextView) findViewById(R.id.cancel);
        clear = (TextView) findViewById(R.id.clear);
        category = (TextView) findViewById(R.id.category);

        fragmentManager = getSupportFragmentManager();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Stays visible until setData finishes parsing; if parsing throws, it is never hidden.
        progressBar.setVisibility(View.VISIBLE);

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);

            adapter = new CategoryAdapter(postArrayList);
            recyclerView.setAdapter(adapter);

            // RecyclerView has no item click callback of its own, so taps are detected by this
            // touch listener, which reports the adapter position.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(Categories.this, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int position) {

                    Trading fragment = new Trading();

                    String category = postArrayList.get(position).getCategory();
                    String id = postArrayList.get(position).getId();

                    Bundle cat_data = new Bundle();
                    cat_data.putString("category", category);

                    fragment.setArguments(cat_data);

                    // Carries both "category_id" and "category"; finish() removes this screen so
                    // going back from MainActivity does not return here.
                    Intent i = new Intent(Categories.this, MainActivity.class);
                    i.putExtra("category_id", id);
                    i.putExtra("category", category);
                    startActivity(i);
                    finish();


                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

        // The Handler is bound to the main thread's looper, so getCategories and any cache parse
        // it does run on the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                getCategories();
            }
        }, 1000);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike a row tap, this passes no category extras and does not finish this
                // activity.
                Intent i = new Intent(Categories.this, MainActivity.class);
                startActivity(i);
            }
        });

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        postArrayList.clear();
        Toast.makeText(getApplicationContext(), category + " Selected" , Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Called from the delayed runnable; the key has no query string because the category request
     * takes no parameters.
     */
    public void getCategories() {
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        // Volley caches GET responses under their URL, so this key must match the URL used in
        // callJsonObjectRequest.
        Cache.Entry entry = cache.get(Config.URL_CATEGORIES);

        if (entry != null) {
            // Cached data is shown with no network call. Removing the entry sends the next
            // request for this URL to the server.
            AppController.getInstance().getRequestQueue().getCache().remove(Config.URL_CATEGORIES);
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
     * Asynchronous GET for all categories; the response goes to setData with isCache false, errors
     * are only logged and leave the progress bar showing.
     */
    public void callJsonObjectRequest() {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                Config.URL_CATEGORIES, null,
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
     * Each entry of "result" becomes a DataModel holding only its "id" and "category".
     */
    private void setData(JSONObject response, Boolean isCache) {

        Log.d(TAG, response.toString());

        try {
            JSONObject obj = new JSONObject(String.valueOf(response));

            JSONArray result = obj.getJSONArray("result");

            // Cleared only after "result" is found, so a response without that array leaves the
            // previous list in place.
            postArrayList.clear();

            for (int i = 0; i < result.length(); i++) {

                JSONObject jo = result.getJSONObject(i);

                DataModel items = new DataModel();

                items.setId(jo.getString("id"));
                items.setCategory(jo.getString("category"));

                postArrayList.add(items);

                adapter.notifyDataSetChanged();

            }

            // Reached only if every entry parsed; an exception skips it and the bar stays visible.
            progressBar.setVisibility(View.INVISIBLE);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Outside the try, so the adapter is refreshed even when parsing stopped partway and only
        // some rows were added.
        adapter.notifyDataSetChanged();

        if (!isCache){

        }

    }

}
