/*
 * A small working replacement for an outside library that no registry serves: the holder of one
 * row of a BaseQuickAdapter, with shortcuts to its views.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /** The adapter whose child listener hears the clicks of views given to addOnClickListener. */
    BaseQuickAdapter<?, ?> adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // Looks the view up on every call, where the library's holder caches found views by id.
        return (V) itemView.findViewById(viewId);
    }

    public BaseViewHolder addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.onChildClick(BaseViewHolder.this, v);
                }
            }
        });
        return this;
    }
}
