/*
 * Stand-in for FirebaseUI's adapter, which the registries here do not serve: startListening()
 * reads the node's children (an object's values or an array's elements, in order), maps each to
 * the model class with Gson, shows them and calls onDataChanged(). A missing node gives no rows.
 * stopListening() drops the rows.
 */
package com.firebase.ui.database;

import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final Gson GSON = new Gson();
    private final FirebaseRecyclerOptions<T> options;
    private final List<T> models = new ArrayList<>();

    public FirebaseRecyclerAdapter(FirebaseRecyclerOptions<T> options) {
        this.options = options;
    }

    /**
     * Reads once per call. Real FirebaseUI keeps a live listener and updates the rows as data
     * changes.
     */
    public void startListening() {
        models.clear();
        JsonElement node = options.query.read();
        Iterable<JsonElement> children = node == null ? Collections.<JsonElement>emptyList()
                : node.isJsonArray() ? node.getAsJsonArray()
                : node.isJsonObject() ? node.getAsJsonObject().asMap().values() : Collections.<JsonElement>emptyList();
        for (JsonElement child : children) {
            if (!child.isJsonNull()) {
                models.add(GSON.fromJson(child, options.modelClass));
            }
        }
        notifyDataSetChanged();
        onDataChanged();
    }

    public void stopListening() {
        models.clear();
        notifyDataSetChanged();
    }

    public void onDataChanged() {
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, models.get(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);
}
