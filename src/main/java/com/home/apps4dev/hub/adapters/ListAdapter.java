/*
 * Binds offer rows to a RecyclerView: each holder caches the five views of one offer_row, and each
 * bind copies title, quantity, detail and created into text views and hands the image URL to
 * Picasso.
 */
package com.home.apps4dev.hub.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.home.apps4dev.hub.DataModel;
import com.home.apps4dev.hub.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Draws the offers list: title, quantity, price, expiry and image of each offer.
 */
public class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> {

    /**
     * Needed only by Picasso to load images.
     */
    private Context context;
    /**
     * Shared with the caller by reference, so its changes show once the adapter is notified.
     */
    private ArrayList<DataModel> postArrayList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, quantity, details, created;
        ImageView image;

        MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            quantity = (TextView) view.findViewById(R.id.quantity);
            details = (TextView) view.findViewById(R.id.details);
            created = (TextView) view.findViewById(R.id.created);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }

    public ListAdapter(Context context, ArrayList<DataModel> postArrayList) {
        this.context = context;
        this.postArrayList = postArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DataModel model = postArrayList.get(position);
        holder.title.setText(model.getTitle());
        holder.quantity.setText(model.getQuantity());
        // The detail field feeds the view with id details and created feeds the view with id
        // created; all strings are shown exactly as stored.
        holder.details.setText(model.getDetail());
        holder.created.setText(model.getCreated());
        // Picasso ties the load to this ImageView, so a recycled row's earlier load is replaced
        // instead of landing on the wrong offer.
        Picasso.with(context).load(model.getImage()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return postArrayList.size();
    }
}
