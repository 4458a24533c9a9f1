/*
 * Handles a tap on one of four answer options the same way as the other option listeners. It
 * clears and re-ticks the page's checkbox images, sets the fragment's selected_answer to the
 * option index, and writes the option's question_ans_id and answer_right_wrong into the question
 * record as selected_question_ans_id and is_perfect. Here option 2 fills user_answers and ans_data
 * inline, before ticking its box, while options 0, 1 and 3 go through the fragment's recordAnswer.
 * The option index picks both the checkbox (0 to checkbox1 through 3 to checkbox4) and the entry
 * in assesment_ans.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.view.View;
import android.widget.ImageView;

import com.galteria.brightcareercoaching.R;

import org.json.JSONException;
import org.json.JSONObject;

class OptionSelectAltListener implements View.OnClickListener {
    /**
     * Parent listener; its fragment holds the selected_answer, user_answers and ans_data that this
     * class writes.
     */
    final AssesmentLoadListener outer;

    OptionSelectAltListener(AssesmentLoadListener parent) {
        this.outer = parent;
    }

    public void onClick(View v) {
        AssmentFragment.InnerClassObject innerClassObject = (AssmentFragment.InnerClassObject) v.getTag();
        // Set before any box changes; NextButtonListener treats any value of 0 or more as
        // answered, even an index outside 0 to 3 that ticks no box.
        this.outer.fragment.selected_answer = innerClassObject.question_position;
        ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_notselected_icon);
        ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_notselected_icon);
        ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_notselected_icon);
        ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_notselected_icon);

        // All four boxes were just reset, so exactly one box ends ticked for indices 0 to 3 and
        // none otherwise.
        if (innerClassObject.question_position == 0) {
            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_icon);

            try {

                innerClassObject.assesments_object.put("selected_question_ans_id", innerClassObject.assesment_ans.getJSONObject(0).getString("question_ans_id"));
                innerClassObject.assesments_object.put("is_perfect", innerClassObject.assesment_ans.getJSONObject(0).getString("answer_right_wrong"));
                // The fragment's recordAnswer gets the full option array and index 0 rather than a
                // map built here.
                this.outer.fragment.recordAnswer(innerClassObject.assesment_ans, 0);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (innerClassObject.question_position == 1) {
            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_icon);

            try {
                innerClassObject.assesments_object.put("selected_question_ans_id", innerClassObject.assesment_ans.getJSONObject(1).getString("question_ans_id"));
                innerClassObject.assesments_object.put("is_perfect", innerClassObject.assesment_ans.getJSONObject(1).getString("answer_right_wrong"));
                this.outer.fragment.recordAnswer(innerClassObject.assesment_ans, 1);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (innerClassObject.question_position == 2) {
            // Every option records its answer under its question; this one reads each key on its own.
            String question_ans_id = "0";
            // Kept as "0" when its key is missing: an option with no question_id stores its pair
            // in ans_data under key "0".
            String answer_right_wrong = "0";
            String question_id = "0";

            try {
                question_ans_id = innerClassObject.assesment_ans.getJSONObject(2).getString("question_ans_id");
            } catch (JSONException ignored) {

            }
            try {
                answer_right_wrong = innerClassObject.assesment_ans.getJSONObject(2).getString("answer_right_wrong");
            } catch (JSONException ignored) {
            }
            try {
                question_id = innerClassObject.assesment_ans.getJSONObject(2).getString("question_id");
            } catch (JSONException ignored) {
            }


            // Replaced on each tap, so the map holds one pair, e.g. {"45":"0"} for answer id 45; a
            // later tap on the same question overwrites that question_id entry in ans_data.
            this.outer.fragment.user_answers = new JSONObject();
            try {
                this.outer.fragment.user_answers.put(question_ans_id,answer_right_wrong);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            try {
                this.outer.fragment.ans_data.put(question_id,this.outer.fragment.user_answers);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_icon);

            try {

                // A missing key or index here is only printed, because ans_data was already
                // updated above.
                innerClassObject.assesments_object.put("selected_question_ans_id", innerClassObject.assesment_ans.getJSONObject(2).getString("question_ans_id"));
                innerClassObject.assesments_object.put("is_perfect", innerClassObject.assesment_ans.getJSONObject(2).getString("answer_right_wrong"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (innerClassObject.question_position == 3) {
            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_icon);

            try {

                innerClassObject.assesments_object.put("selected_question_ans_id", innerClassObject.assesment_ans.getJSONObject(3).getString("question_ans_id"));
                innerClassObject.assesments_object.put("is_perfect", innerClassObject.assesment_ans.getJSONObject(3).getString("answer_right_wrong"));
                // Option 3 takes the same recordAnswer path as options 0 and 1, with index 3.
                this.outer.fragment.recordAnswer(innerClassObject.assesment_ans, 3);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
