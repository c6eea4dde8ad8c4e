/*
 * Fragment listing offers from URL_OFFERS in a vertical RecyclerView with custom dividers.
 * onCreateView checks the Volley cache under the request URL: a hit is removed and parsed at once,
 * and a miss queues a GET whose listener calls setData. setData clears and refills the static
 * postArrayList that ListAdapter was given, then refreshes the adapter. A tap on a row is
 * forwarded to onItemClick, which opens OfferDetail with that row's id, title and image.
 */
package com.home.apps4dev.hub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.home.apps4dev.ConnectivityReceiver;
import com.home.apps4dev.app.AppController;
import com.home.apps4dev.hub.adapters.ListAdapter;
import com.home.apps4dev.utils.Config;
import com.home.apps4dev.utils.RecyclerTouchListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketSeller extends Fragment implements
        AdapterView.OnItemClickListener,
        ConnectivityReceiver.ConnectivityReceiverListener {

    private RecyclerView recyclerView;
    private ListAdapter mAdapter;

    private Context context;

    boolean isConnected;

    private static String TAG = MarketSeller.class.getSimpleName();

    /**
     * Static, so one list is shared by every instance of this fragment and remains after a
     * fragment is destroyed; setData clears it before refilling.
     */
    public static ArrayList<DataModel> postArrayList = new ArrayList<DataModel>();

    String expiry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_market_seller, container, false);
        context = getActivity();

        // A single reading taken when the view is created; it is not refreshed here when
        // connectivity changes.
        isConnected = ConnectivityReceiver.isConnected();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        // Replaces the default divider drawable with the border_style resource.
        dividerItemDecoration.setDrawable(getActivity().getResources().getDrawable(R.drawable.border_style));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new ListAdapter(context, postArrayList);
        recyclerView.setAdapter(mAdapter);
        // Taps are routed through onItemClick with a null AdapterView and the position passed as
        // both position and id, since onItemClick reads only the position.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                onItemClick(null, view, position, position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // The cache lookup runs on every onCreateView, so recreating the view reloads the list
        // from cache or network.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        // Volley caches GET responses under their URL, so this key must match the request URL in
        // callJsonObjectRequest.
        Cache.Entry entry = cache.get(Config.URL_OFFERS);

        if (entry != null) {
            // Shown from cache with no network call this time. Removing the entry sends the next
            // request for this URL to the server.
            AppController.getInstance().getRequestQueue().getCache().remove(Config.URL_OFFERS);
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

        return view;
    }

    public void callJsonObjectRequest() {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                Config.URL_OFFERS, null,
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
     * Each entry of "result" becomes a DataModel with id, title, quantity, price, image and expiry
     * fields.
     */
    private void setData(JSONObject response, Boolean isCache) {

        Log.d(TAG, response.toString());

        try {
            JSONObject obj = new JSONObject(String.valueOf(response));

            JSONArray result = obj.getJSONArray("result");

            // Cleared only after "result" is found, so a response without that array leaves the
            // old offers showing.
            postArrayList.clear();

            for (int i = 0; i < result.length(); i++) {

                JSONObject jo = result.getJSONObject(i);

                // Read first and appended to the quantity, so quantity "5" with unit "kg" becomes
                // "5 kg".
                String unit = jo.getString("unit");

                DataModel items = new DataModel();

                items.setId(jo.getString("id"));
                items.setTitle(jo.getString("title"));
                items.setQuantity(jo.getString("quantity") + " " + unit);
                // Price gets a "Ugx " prefix and the created value an "Exp: " prefix, e.g. "Exp: 2
                // days" from "2 days".
                items.setDetail("Ugx " + jo.getString("details"));
                items.setImage(jo.getString("image"));
                items.setCreated("Exp: " + jo.getString("created"));
                postArrayList.add(items);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Outside the try, so the list refreshes even when parsing stops partway, showing the
        // items added before the failure.
        mAdapter.notifyDataSetChanged();

        if (!isCache){

        }

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, View view, int position, long id) {

        // The position indexes postArrayList directly, so it relies on the list still matching
        // what the adapter shows.
        final String id_key = postArrayList.get(position).getId();

        // OfferDetail gets the offer id plus the title and image already loaded for this row.
        Intent intent = new Intent(getActivity(), OfferDetail.class);
        intent.putExtra("id", id_key);
        intent.putExtra("title", postArrayList.get(position).getTitle());
        intent.putExtra("image", postArrayList.get(position).getImage());
        startActivity(intent);
    }

}
