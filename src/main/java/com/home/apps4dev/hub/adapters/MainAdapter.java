/*
 * Binds a strip of items, each a strip_item view with a title, a detail line and an image, from a
 * shared list of rows; only those three fields are read.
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
 * Draws a horizontal strip of items (a business's stock or similar offers): image, title, price.
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<DataModel> postArrayList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Cached per holder so recycled views are rebound without another lookup.
         */
        TextView title, details;
        ImageView image;

        MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            details = (TextView) view.findViewById(R.id.details);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }

    public MainAdapter(Context context, ArrayList<DataModel> postArrayList) {
        this.context = context;
        this.postArrayList = postArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.strip_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DataModel model = postArrayList.get(position);
        holder.title.setText(model.getTitle());
        // The detail string is shown as stored, so a price label such as a currency must already
        // be part of it.
        holder.details.setText(model.getDetail());
        // Picasso fetches in the background and replaces any earlier load for this view, which
        // matters when a recycled holder is rebound while its old image is still loading.
        Picasso.with(context).load(model.getImage()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return postArrayList.size();
    }
}
