/*
 * Shows a scored quiz as numbered, striped rows of question, correct answer, student answer and a
 * right or wrong icon. onCreateViewHolder stores the Context that onBindViewHolder uses for
 * colours and drawables. Each row's status string is parsed to an int, which picks the icon and
 * decides whether it shows. ScoreModel.getStudentAns() supplies the "Not Attempted" text for
 * missing answers.
 */
package com.galteria.brightcareercoaching.studentsection.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.studentsection.Models.ScoreModel;
import com.galteria.brightcareercoaching.studentsection.interfaces.RecyclerItemClick;

import java.util.ArrayList;

public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.SVH> {
    private ArrayList<ScoreModel> arrayList;
    private RecyclerItemClick click;
    private Context context;

    public ScoreAdapter(ArrayList<ScoreModel> arrayList, RecyclerItemClick click) {
        this.arrayList = arrayList;
        this.click = click;
    }

    @NonNull
    @Override
    public SVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new SVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.score_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SVH holder, int position) {
        ScoreModel scoreModel = arrayList.get(position);
        // Even positions are white and odd positions light grey, matching AttendanceAdapter's
        // striping.
        holder.root.setBackgroundColor(position % 2 == 0 ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.light_grey));
        // Serial numbers start at 1, so position 0 shows "1".
        holder.sl.setText(String.valueOf(position + 1));
        holder.question.setText(scoreModel.getQuestion());
        // getStatus() must hold an integer string; Integer.parseInt throws NumberFormatException
        // otherwise, and also on null.
        int status = Integer.parseInt(scoreModel.getStatus());
        holder.correctAns.setText(scoreModel.getCorrectAns());
        holder.studentAns.setText(scoreModel.getStudentAns());
        // Only 0 gets the wrong icon. Any other value, including 2, gets the right icon, and the
        // checks below may then hide it. A recycled holder may come hidden from such a row.
        holder.status.setImageDrawable(status == 0 ? context.getDrawable(R.drawable.wrong) : context.getDrawable(R.drawable.right));
        holder.status.setVisibility(View.VISIBLE);
        // An answer shown as Not Attempted hides the icon whatever the status. That covers a null
        // answer, the text "null" and that literal text.
        if(scoreModel.getStudentAns().equalsIgnoreCase("Not Attempted")) holder.status.setVisibility(View.INVISIBLE);
        // Status 2 overrides the answer text. For example, status 2 with answer "B" shows Not
        // Attempted and no icon.
        if(status==2){
            holder.studentAns.setText("Not Attempted");
            holder.status.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class SVH extends RecyclerView.ViewHolder {
        TextView sl, question, correctAns, studentAns;
        ImageView status;
        ConstraintLayout root;

        SVH(@NonNull View itemView) {
            super(itemView);
            sl = itemView.findViewById(R.id.sl);
            question = itemView.findViewById(R.id.question);
            correctAns = itemView.findViewById(R.id.correct_ans);
            studentAns = itemView.findViewById(R.id.student_ans);
            status = itemView.findViewById(R.id.status);
            root = itemView.findViewById(R.id.root);
            // Taps report only the position; no model is passed.
            itemView.setOnClickListener(view -> click.click(getAdapterPosition(), null));
        }
    }
}
