/*
 * Lists attendance days in striped cards and marks each day Absent or Present from the model's
 * status. onCreateViewHolder keeps the parent's Context, and onBindViewHolder uses it for colours
 * and drawables, so binding relies on a holder having been created first. Taps go to a
 * RecyclerItemClick listener with the position and a null item.
 */
package com.galteria.brightcareercoaching.studentsection.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.studentsection.Models.AttendanceModel;
import com.galteria.brightcareercoaching.studentsection.interfaces.RecyclerItemClick;

import java.util.ArrayList;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AVH> {
    private ArrayList<AttendanceModel> arrayList;
    private RecyclerItemClick click;
    /**
     * Set in onCreateViewHolder and read in onBindViewHolder.
     */
    private Context context;
    public AttendanceAdapter(ArrayList<AttendanceModel> arrayList, RecyclerItemClick click) {
        this.arrayList = arrayList;
        this.click = click;
    }

    @NonNull
    @Override
    public AVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new AVH(LayoutInflater.from(context).inflate(R.layout.attendance_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AVH holder, int position) {
        AttendanceModel attendanceModel = arrayList.get(position);


        // Even positions get white and odd ones light grey; for example, rows 0, 1 and 2 show
        // white, grey and white.
        holder.card.setCardBackgroundColor(position % 2 == 0 ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.light_grey));
        // Only the exact string "2" means Absent. Any other status, such as "1" or "0", shows
        // Present.
        holder.status.setText(attendanceModel.getStatus().equals("2") ? "Absent" : "Present");
        // Uses the same test as the label, so the text and the badge always agree: red for Absent,
        // green for Present.
        holder.status.setBackground(attendanceModel.getStatus().equals("2") ? context.getDrawable(R.drawable.red_round) : context.getDrawable(R.drawable.green_round));
        holder.day.setText(attendanceModel.getDay());
        holder.date.setText(attendanceModel.getDate());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class AVH extends RecyclerView.ViewHolder {
        TextView day, date, status;
        MaterialCardView card;

        AVH(@NonNull View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.day);
            date = itemView.findViewById(R.id.date);
            status = itemView.findViewById(R.id.status);
            card = itemView.findViewById(R.id.card);
            itemView.setOnClickListener(view -> click.click(getAdapterPosition(), null));
        }
    }
}
