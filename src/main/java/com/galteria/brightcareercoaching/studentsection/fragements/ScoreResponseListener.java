/*
 * Fills a ScorecardDetailsDetailsFragment's package-visible fields and views from a scorecard JSON
 * reply, acting as a JSONObjectRequestListener for a network call. onResponse copies the summary
 * values and writes the header text. It then appends one ScoreModel per item to the fragment's
 * arrayList and refreshes its adapter. onError only hides the spinner. The listener writes to the
 * fragment's views directly, so it must be used only after those views are bound.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.galteria.brightcareercoaching.studentsection.Models.ScoreModel;

import org.json.JSONException;
import org.json.JSONObject;

class ScoreResponseListener implements JSONObjectRequestListener{
        final ScorecardDetailsDetailsFragment fragment;
        ScoreResponseListener(ScorecardDetailsDetailsFragment sdf){
            fragment = sdf;
        }
        @Override
        public void onResponse(JSONObject response) {
            if (fragment.progressBar6 != null)
                fragment.progressBar6.setVisibility(View.INVISIBLE);
            try {
                // Only a success value of 1 updates the screen. A JSONException on any key below
                // stops processing at that key, and the fields set before it are kept.
                if (response.getString("success").equals("1")) {
                    String batch_start_date = response.getString("assesment_start_date");
                    fragment.batch_start_date = batch_start_date;
                    String batch_end_date = response.getString("assesment_end_date");
                    fragment.batch_end_date = batch_end_date;
                    String assesment_percentage = response.getString("assesment_percentage");
                    fragment.assesment_percentage = assesment_percentage;
                    String assesment_total_questions = response.getString("assesment_total_questions");
                    fragment.assesment_total_questions = assesment_total_questions;
                    String assesment_total_questions_right = response.getString("assesment_total_questions_right");
                    fragment.assesment_total_questions_right = assesment_total_questions_right;
                    fragment.progressBar.setProgress(Float.parseFloat(assesment_percentage));
                    // The cast truncates: a percentage of 72.9 puts the ring at 72.9 and shows the
                    // text 72 %.
                    fragment.percentageTV.setText((int) Float.parseFloat(assesment_percentage) + " %");
                    fragment.rightans.setText("Right answers - " + assesment_total_questions_right);
                    fragment.totalQ.setText("Total Questions " + assesment_total_questions);
                    // Example: with start A and end B, dates shows "A  - B". With a blank end, the
                    // label becomes Start Date: and dates shows A followed by a space.
                    if (batch_end_date.trim().length() >= 1) {
                        batch_end_date = " - " + batch_end_date;
                        fragment.batch_end_date = batch_end_date;
                    } else {
                        fragment.dates_label.setText("Start Date:");
                    }
                    fragment.dates.setText(String.format("%s %s", batch_start_date, batch_end_date));

                    fragment.assesments = response.getJSONArray("response");

                    // Rows are appended to whatever arrayList already holds. A missing key in an
                    // item throws and ends the loop before notifyDataSetChanged runs.
                    for (int i = 0; i < fragment.assesments.length(); i++) {
                        JSONObject jsonObject = fragment.assesments.getJSONObject(i);
                        String assesment_question = jsonObject.getString("assesment_question");
                        String user_answer_right_wrong = jsonObject.getString("user_answer_right_wrong");
                        String user_answer_value = jsonObject.getString("user_answer_value");
                        String correct_answers = jsonObject.getString("correct_answers");
                        // The text null, in any letter case, is shown as an empty answer.
                        if (user_answer_value.equalsIgnoreCase("null"))
                            user_answer_value = "";
                        fragment.arrayList.add(new ScoreModel(assesment_question, correct_answers, user_answer_value, user_answer_right_wrong, jsonObject));


                    }

                    fragment.adapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(ANError anError) {
            // A failed request leaves the earlier values on screen; only the spinner is hidden.
            if (fragment.progressBar6 != null)
                fragment.progressBar6.setVisibility(View.INVISIBLE);
        }
}
