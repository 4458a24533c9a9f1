package com.galteria.brightcareercoaching.studentsection.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.studentsection.Models.ActivityModel;
import com.galteria.brightcareercoaching.studentsection.interfaces.ActivityIntemClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.AVH> {
    private ArrayList<ActivityModel> arrayList;
    private Context context;
    private ActivityIntemClick click;
    private JSONObject activities;
    private String activity_name="";
    public ActivityAdapter(ArrayList<ActivityModel> arrayList, ActivityIntemClick click) {
        this.arrayList = arrayList;
        this.click = click;
    }

    @NonNull
    @Override
    public AVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new AVH(LayoutInflater.from(context).inflate(R.layout.student_cource_acctivity, parent, false));
    }

    /**
     * The name is read from the activity's JSON text under the key activity_name. A failed parse
     * or a missing key is logged, and the row then shows no name.
     */
    @Override
    public void onBindViewHolder(@NonNull AVH holder, int position) {
        ActivityModel activityModel = arrayList.get(position);
        try {
            activities=new JSONObject(activityModel.coursechapteractivity.activities);
        } catch (JSONException e) {
            activities=new JSONObject();
            e.printStackTrace();
        }
        try {
            activity_name=activities.getString("activity_name");
        } catch (JSONException e) {
            activity_name="";
            e.printStackTrace();
        }

        holder.startactivity_name.setText(activity_name);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class AVH extends RecyclerView.ViewHolder {
        TextView  startactivity_name;
        MaterialCardView card;

        AVH(@NonNull View itemView) {
            super(itemView);
            startactivity_name=itemView.findViewById(R.id.startactivity_name);
            // The click hands over the model's coursechapteractivity. That is null for models
            // built with the name-only constructor. A row being removed or rebound has no position.
            itemView.setOnClickListener(v -> { if (getAdapterPosition() != RecyclerView.NO_POSITION) click.click(getAdapterPosition(), arrayList.get(getAdapterPosition()).coursechapteractivity); });
        }
    }
}
