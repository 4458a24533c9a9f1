/*
 * Handles a tap on one of four answer options on an assessment page, using the
 * AssmentFragment.InnerClassObject tag of the tapped view for the page list, page index, option
 * index, option array and per-question record. It resets all four checkbox images on that page and
 * stores the option index in the fragment's selected_answer, which NextButtonListener checks. It
 * then ticks the chosen box and copies that option's question_ans_id and answer_right_wrong into
 * the record. Option 0 builds the user_answers map and ans_data entry inline, while options 1 to 3
 * hand the option array and index to the fragment's recordAnswer.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.view.View;
import android.widget.ImageView;

import com.galteria.brightcareercoaching.R;

import org.json.JSONException;
import org.json.JSONObject;

class CheckboxSelectListener implements View.OnClickListener {
    /**
     * Parent listener; its fragment field gives access to the shared selected_answer,
     * user_answers, ans_data and recordAnswer.
     */
    final AssesmentLoadListener outer;

    CheckboxSelectListener(AssesmentLoadListener parent) {
        this.outer = parent;
    }

    public void onClick(View view) {
        // A view whose tag is not an InnerClassObject fails this cast with ClassCastException; a
        // null tag passes the cast and then fails on the first field read.
        AssmentFragment.InnerClassObject innerClassObject = (AssmentFragment.InnerClassObject) view.getTag();
        ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_notselected_icon);
        ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_notselected_icon);
        ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_notselected_icon);
        ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_notselected_icon);
        // Set before the branch, so an index outside 0 to 3 still passes the next button's check
        // of 0 or more while all four boxes stay cleared.
        this.outer.fragment.selected_answer = innerClassObject.question_position;
        // A key the option object lacks keeps the string "0": an option with no question_id has
        // its pair stored in ans_data under key "0".
        String question_ans_id = "0";
        String answer_right_wrong = "0";
        String question_id = "0";

        // The index 0 to 3 picks both the box (checkbox1 to checkbox4) and the entry read from
        // assesment_ans.
        if (innerClassObject.question_position == 0) {
            // Every option records its answer under its question; this one reads each key on its own.
            try {
                question_ans_id = innerClassObject.assesment_ans.getJSONObject(0).getString("question_ans_id");
            } catch (JSONException ignored) {

            }
            try {
                answer_right_wrong = innerClassObject.assesment_ans.getJSONObject(0).getString("answer_right_wrong");
            } catch (JSONException ignored) {
            }
            try {
                question_id = innerClassObject.assesment_ans.getJSONObject(0).getString("question_id");
            } catch (JSONException ignored) {
            }


            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_icon);

            try {


                // These puts come first in the try, so if the option lacks question_ans_id or
                // answer_right_wrong the exception skips the ans_data write below, even though the
                // fallbacks above were read.
                innerClassObject.assesments_object.put("selected_question_ans_id", innerClassObject.assesment_ans.getJSONObject(0).getString("question_ans_id"));
                innerClassObject.assesments_object.put("is_perfect", innerClassObject.assesment_ans.getJSONObject(0).getString("answer_right_wrong"));
                // A new one-pair map on each tap: answer id 12 with correctness "1" gives ans_data
                // question_id -> {"12":"1"}, and tapping another option of the same question
                // replaces that entry because put overwrites an existing key.
                outer.fragment.user_answers = new JSONObject();
                try {
                    outer.fragment.user_answers.put(question_ans_id,answer_right_wrong);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                try {
                    outer.fragment.ans_data.put(question_id,outer.fragment.user_answers);

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (innerClassObject.question_position == 1) {
            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_icon);

            try {
                innerClassObject.assesments_object.put("selected_question_ans_id", innerClassObject.assesment_ans.getJSONObject(1).getString("question_ans_id"));
                innerClassObject.assesments_object.put("is_perfect", innerClassObject.assesment_ans.getJSONObject(1).getString("answer_right_wrong"));
                outer.fragment.recordAnswer(innerClassObject.assesment_ans, 1);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (innerClassObject.question_position == 2) {
            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_icon);

            try {

                innerClassObject.assesments_object.put("selected_question_ans_id", innerClassObject.assesment_ans.getJSONObject(2).getString("question_ans_id"));
                innerClassObject.assesments_object.put("is_perfect", innerClassObject.assesment_ans.getJSONObject(2).getString("answer_right_wrong"));
                outer.fragment.recordAnswer(innerClassObject.assesment_ans, 2);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (innerClassObject.question_position == 3) {
            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_icon);

            try {

                innerClassObject.assesments_object.put("selected_question_ans_id", innerClassObject.assesment_ans.getJSONObject(3).getString("question_ans_id"));
                innerClassObject.assesments_object.put("is_perfect", innerClassObject.assesment_ans.getJSONObject(3).getString("answer_right_wrong"));
                outer.fragment.recordAnswer(innerClassObject.assesment_ans, 3);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
