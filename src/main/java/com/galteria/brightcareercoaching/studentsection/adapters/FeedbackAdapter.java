/*
 * Shows one row per FeedbackModel, a question over a RadioGroup of answer choices, and keeps the
 * group and the model in step both ways. On bind, the choice whose label equals the saved response
 * is checked while the listener is off. On a tap, the row's holder, which listens to its own
 * group, hands the row position and the chosen label to the FeedBackInterface, which does the
 * saving.
 */
package com.galteria.brightcareercoaching.studentsection.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.datamodels.FeedbackModel;
import com.galteria.brightcareercoaching.studentsection.interfaces.FeedBackInterface;

import java.util.ArrayList;

/**
 * Rows show each feedback question with its answer choices. Picking a choice saves that choice's
 * text as the question's response.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FVH> {
    /**
     * Read on every bind, so a response saved through the interface shows as checked only if it
     * equals a choice's label exactly.
     */
    private ArrayList<FeedbackModel> arrayList;
    /**
     * Gets each tapped choice as a position and a label.
     */
    private FeedBackInterface feedBackInterface;

    public FeedbackAdapter(ArrayList<FeedbackModel> arrayList, FeedBackInterface feedBackInterface) {
        this.arrayList = arrayList;
        this.feedBackInterface = feedBackInterface;
    }

    @NonNull
    @Override
    public FVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FVH holder, int position) {
        FeedbackModel feedbackModel = arrayList.get(position);
        holder.question.setText(feedbackModel.getQuestion());
        // A recycled row shows this question's saved choice, without saving it again.
        holder.answers.setOnCheckedChangeListener(null);
        // Clears the tick left by the question this holder showed before; with the listener
        // removed, this saves nothing.
        holder.answers.clearCheck();
        for (int i = 0; i < holder.answers.getChildCount(); i++) {
            RadioButton choice = (RadioButton) holder.answers.getChildAt(i);
            // A choice is checked only when its label equals the response. For example, response
            // "Agree" over choices "Agree" and "Disagree" ticks the first. The cast needs every
            // child of the group to be a RadioButton.
            choice.setChecked(choice.getText().toString().equals(feedbackModel.getResponse()));
        }
        // Set back last, so only taps made after binding reach saveResponse.
        holder.answers.setOnCheckedChangeListener(holder);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class FVH extends RecyclerView.ViewHolder implements RadioGroup.OnCheckedChangeListener {
        TextView question;
        RadioGroup answers;

        FVH(@NonNull View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question);
            answers = itemView.findViewById(R.id.answers);
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // clearCheck and unchecking can report an id with no checked button behind it, so only
            // a found, checked choice is saved.
            RadioButton choice = group.findViewById(checkedId);
            if (choice != null && choice.isChecked()) {
                // The position is read at tap time, so it follows the row even if earlier rows
                // moved after it was bound.
                feedBackInterface.saveResponse(getAdapterPosition(), choice.getText().toString());
            }
        }
    }
}
