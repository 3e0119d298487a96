/*
 * Feeds a RecyclerView from a JSONArray of cells, each showing an image resource and a name, and
 * passes taps to an optional ItemClickListener. setData swaps in the whole array and redraws every
 * cell, so the grid stays empty until it is called.
 */
package com.obvelin.learnenglish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obvelin.learnenglish.R;

/**
 * The home grid's cells: each item's "imgId" icon above its "name".
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.Holder> {
    private final Context context;
    /**
     * Starts as an empty array so getItemCount works before setData.
     */
    private JSONArray data = new JSONArray();
    private ItemClickListener listener;

    public MainAdapter(Context context) {
        this.context = context;
    }

    public void setData(JSONArray data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_main, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        JSONObject item = data.getJSONObject(position);
        // imgId is used as a drawable resource id; getIntValue gives 0 when the key is missing.
        holder.icon.setImageResource(item.getIntValue("imgId"));
        holder.name.setText(item.getString("name"));
        // A new click listener on every bind replaces the one left by the cell's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays right after items move.
                    listener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
