/*
 * Shows a list of assignments and reports row taps to a RecyclerItemClick listener.
 * onCreateViewHolder inflates assignment_item. onBindViewHolder parses the model's
 * assmentname.assignments JSON text and copies three of its keys into the row. The holder wires
 * the click. arrayList is held by reference from the caller and is read by position at both bind
 * time and click time.
 */
package com.galteria.brightcareercoaching.studentsection.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.studentsection.Models.AssignmentModel;
import com.galteria.brightcareercoaching.studentsection.interfaces.RecyclerItemClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentAdapter extends RecyclerView.Adapter<AssignmentAdapter.AVH> {
    private ArrayList<AssignmentModel> arrayList;
    private RecyclerItemClick click;

    public AssignmentAdapter(ArrayList<AssignmentModel> arrayList, RecyclerItemClick click) {
        this.arrayList = arrayList;
        this.click = click;
    }

    @NonNull
    @Override
    public AVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.assignment_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AVH holder, int position) {
        AssignmentModel assignmentModel=arrayList.get(position);
        // The JSON text is parsed again on every bind; nothing is cached between binds.
        JSONObject assignments_d = null;
        try {
            assignments_d= new JSONObject(assignmentModel.assmentname.assignments);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each field is read in its own try. A missing key therefore leaves only that TextView
        // unchanged, and it keeps whatever text a recycled holder last showed.
        try {
            holder.assignmentName.setText(assignments_d.getString("assignment_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            holder.courseName.setText(assignments_d.getString("course_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The trainer name shown comes from the user_fullname key.
            holder.trainerName.setText(assignments_d.getString("user_fullname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class AVH extends RecyclerView.ViewHolder {
        TextView assignmentName, trainerName,courseName;

        AVH(@NonNull View itemView) {
            super(itemView);
            assignmentName = itemView.findViewById(R.id.title);
            trainerName = itemView.findViewById(R.id.trainer_name);
            courseName = itemView.findViewById(R.id.course_name);
            // The position is read at click time, so the model passed is the one at the row's
            // current place in arrayList; a row being removed or rebound has none.
            itemView.setOnClickListener(view -> { if (getAdapterPosition() != RecyclerView.NO_POSITION) click.click(getAdapterPosition(), arrayList.get(getAdapterPosition())); });
        }
    }
}
