/*
 * Reports taps on a RecyclerView's rows to one listener, with the tapped row's adapter position.
 * One click listener is shared by all rows and is set on each row view as the RecyclerView
 * attaches it. Rows that are recycled and attached again get it again. Taps made before a listener
 * is set are dropped.
 */
package com.telneria.videotoaudio.classes;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps on the rows of a RecyclerView with the tapped row's adapter position.
 */
public class ItemClickSupport {
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The holder is looked up at tap time, so the position is current.
                // getAdapterPosition gives NO_POSITION (-1) while an adapter change is still
                // pending layout.
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                mOnItemClickListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Setting the listener on attach covers new and reused row views alike; detaching
                // needs no cleanup.
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        // Each call builds a new helper and registers another attach listener on the RecyclerView.
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
