/*
 * Binds a list of rows to a RecyclerView, inflating one category_row view per holder and showing
 * only each row's category field.
 */
package com.home.apps4dev.hub.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.home.apps4dev.hub.DataModel;
import com.home.apps4dev.hub.R;

import java.util.ArrayList;

/**
 * Draws the category names.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    /**
     * Kept by reference, not copied, so rows the owner adds or removes show once the adapter is
     * notified.
     */
    private ArrayList<DataModel> postArrayList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so rebinding a recycled row skips findViewById.
         */
        TextView category;

        MyViewHolder(View view) {
            super(view);
            category = (TextView) view.findViewById(R.id.category);
        }
    }

    public CategoryAdapter(ArrayList<DataModel> postArrayList) {
        this.postArrayList = postArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.category.setText(postArrayList.get(position).getCategory());
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows; a null list would throw here.
        return postArrayList.size();
    }
}
