/*
 * Shows one row inflated from single_item for each string in the list passed to the constructor.
 */
package com.galteria.brightcareercoaching.studentsection.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galteria.brightcareercoaching.R;

import java.util.ArrayList;

public class mAdapter extends RecyclerView.Adapter<mAdapter.mVH> {
        /**
         * Held by reference, so the row count always follows the caller's list size.
         */
        ArrayList<String> arrayList;
    public mAdapter(ArrayList<String> arrayList)
    {
        this.arrayList = arrayList;
    }

    @Override
    public mVH onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item, parent, false);
        return new mVH(v);
    }

    @Override
    public void onBindViewHolder(mVH holder, int position) {

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class mVH extends RecyclerView.ViewHolder{
        TextView textView;
        mVH(View itemview)
        {
            super(itemview);
        }
    }
}
