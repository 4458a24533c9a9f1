/*
 * Stand-in for ShimmerRecyclerView, written for this app: a RecyclerView that, instead of a
 * shimmering placeholder, shows itself dimmed while its content loads.
 */
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerView extends RecyclerView {

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showShimmerAdapter() {
        setAlpha(0.4f);
    }

    public void hideShimmerAdapter() {
        setAlpha(1f);
    }
}
