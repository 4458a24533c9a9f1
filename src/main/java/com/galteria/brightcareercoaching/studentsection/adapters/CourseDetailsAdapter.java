/*
 * Lists course chapters with a name and a description per row. A tapped row's chapter object,
 * taken from getcoursechapter(), is passed to a CourseDetailItemClick listener. The list is held
 * by reference, so the adapter only reflects changes to it after the caller notifies it.
 */
package com.galteria.brightcareercoaching.studentsection.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.studentsection.Models.CourseDetailsModel;
import com.galteria.brightcareercoaching.studentsection.interfaces.CourseDetailItemClick;

import java.util.ArrayList;

public class CourseDetailsAdapter extends RecyclerView.Adapter<CourseDetailsAdapter.CVH> {
    private ArrayList<CourseDetailsModel> arrayList;
    private CourseDetailItemClick courseDetailItemClick;

    public CourseDetailsAdapter(ArrayList<CourseDetailsModel> arrayList, CourseDetailItemClick click) {
        this.arrayList = arrayList;
        this.courseDetailItemClick = click;
    }


    @NonNull
    @Override
    public CourseDetailsAdapter.CVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapterlist_layourt_rows, parent, false);
        return new CourseDetailsAdapter.CVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CVH holder, int position) {
        CourseDetailsModel courseDetailsModel = arrayList.get(position);
        // Name and description come straight from the model's getters with no formatting.
        holder.courseName.setText(courseDetailsModel.getName());
        holder.desc.setText(courseDetailsModel.getDesc());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class CVH extends RecyclerView.ViewHolder {
        TextView courseName, desc;

        CVH(@NonNull View itemView) {
            super(itemView);
            courseName = itemView.findViewById(R.id.course_name);
            desc = itemView.findViewById(R.id.course_desc);
            itemView.setOnClickListener(view -> {
                // The position is read at tap time, so the chapter sent matches the row's current
                // place in arrayList.
                courseDetailItemClick.click(getAdapterPosition(),arrayList.get(getAdapterPosition()).getcoursechapter());
            });
        }
    }
}
