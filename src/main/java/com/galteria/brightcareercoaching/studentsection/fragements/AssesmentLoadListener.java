/*
 * Handles the server reply to a request for an assessment's questions. On success with response
 * "0" it builds one inflated multiple-choice row per question into the fragment's container and
 * shows only the first. Each row gets a next button that reveals the following row, and four check
 * boxes whose tags hold at most one "YES" per row. Any other response zeroes the timer labels,
 * shows the formatted start date when one parses and toasts the response text. The listener writes
 * many of the fragment's shared fields directly, and on error hands the clicked view to the
 * fragment's loadFailed.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.view.View;
import android.widget.ImageView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.mToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AssesmentLoadListener implements JSONObjectRequestListener{
    final AssmentFragment fragment;
    /**
     * The view that started the load; it is hidden once any response arrives and passed to
     * loadFailed on error.
     */
    private final View view_click;

    AssesmentLoadListener(AssmentFragment fragment, View view_click){
        this.fragment=fragment;
        this.view_click=view_click;
    }

    @Override
    public void onResponse(JSONObject response) {

            // The progress bar and the clicked view are hidden before any parsing, so they stay
            // hidden even when the reply cannot be read.
            fragment.progressBar6.setVisibility(View.INVISIBLE);
            view_click.setVisibility(View.INVISIBLE);
            try {
                if (response.getString("success").equals("1")) {
                    String responsemsg=response.getString("response");

                    // "0" means questions are available; any other text is treated as a message
                    // and shown in the else branch.
                    if(responsemsg.equalsIgnoreCase("0")) {
                        fragment.parentview.findViewById(R.id.question_start_container).setVisibility(View.VISIBLE);
                        fragment.fragement_container = fragment.parentview.findViewById(R.id.fragement_container);
                        // Rows from an earlier load are removed from the container so the new
                        // questions do not stack under them.
                        fragment.fragement_container.removeAllViews();
                        fragment.assesments = response.getJSONArray("assesment_questions");

                        // The timer is started only if the fragment has already built one;
                        // otherwise the questions show without a countdown.
                        if(fragment.countDownTimer_obj!=null) {
                            fragment.countDownTimer_obj.start();
                        }

                        /*ASSSEMNT LAYOUT*/

                            for (int i = 0; i < fragment.assesments.length(); i++) {
                                fragment.assesments_object = fragment.assesments.getJSONObject(i);
                                final JSONArray assesment_ans = fragment.assesments_object.getJSONArray("assesment_ans");
                                final View view = fragment.inflater_viewer.inflate(R.layout.mcq_question_rows, null, false);
                                // All four answer rows begin hidden and each is shown only if its
                                // answer exists; with two answers, getJSONObject(2) throws, the
                                // catch swallows it and rows 3 and 4 stay hidden.
                                view.findViewById(R.id.rows_1).setVisibility(View.INVISIBLE);
                                view.findViewById(R.id.rows_2).setVisibility(View.INVISIBLE);
                                view.findViewById(R.id.rows_3).setVisibility(View.INVISIBLE);
                                view.findViewById(R.id.rows_4).setVisibility(View.INVISIBLE);
                                // Default markers are written into the question object itself, the
                                // same object later added to question_answer, so code reading that
                                // list sees "0" until something changes them.
                                fragment.assesments_object.put("selected_question_ans_id", "0");
                                fragment.assesments_object.put("is_perfect", "0");
                                // These fragment fields are overwritten for every question, so
                                // after the loop they point at the last row's views.
                                fragment.question_name = view.findViewById(R.id.question_name);
                                fragment.textelement1 = view.findViewById(R.id.textelement1);
                                fragment.textelement2 = view.findViewById(R.id.textelement2);
                                fragment.textelement3 = view.findViewById(R.id.textelement3);
                                fragment.textelement4 = view.findViewById(R.id.textelement4);

                                fragment.next_question_click = view.findViewById(R.id.next_question_click);
                                try {
                                    fragment.question_name.setText(fragment.assesments_object.getString("assesment_question"));
                                } catch (JSONException e) { e.printStackTrace(); }
                                try {
                                    // If the key is missing, question_ans_id keeps whatever value
                                    // it held before, and the next put files the empty entry under
                                    // that older key.
                                    fragment.question_ans_id = fragment.assesments_object.getString("question_ans_id");
                                } catch (JSONException e) { e.printStackTrace(); }
                                try {
                                    // ans_data gets one empty object per question id; a repeated
                                    // id replaces the earlier entry.
                                    fragment.ans_data.put(fragment.question_ans_id, new JSONObject());
                                } catch (JSONException e) { e.printStackTrace(); }
                                try {
                                    // Each answer has its own try so that a missing answer hides
                                    // only its own row instead of aborting the question.
                                    fragment.textelement1.setText((assesment_ans.getJSONObject(0).getString("answer_value")));
                                    view.findViewById(R.id.rows_1).setVisibility(View.VISIBLE);
                                } catch (JSONException e) { e.printStackTrace(); }
                                try {
                                    fragment.textelement2.setText(assesment_ans.getJSONObject(1).getString("answer_value"));
                                    view.findViewById(R.id.rows_2).setVisibility(View.VISIBLE);
                                } catch (JSONException e) { e.printStackTrace(); }
                                try {
                                    fragment.textelement3.setText(assesment_ans.getJSONObject(2).getString("answer_value"));
                                    view.findViewById(R.id.rows_3).setVisibility(View.VISIBLE);
                                } catch (JSONException e) { e.printStackTrace(); }
                                try {
                                    fragment.textelement4.setText(assesment_ans.getJSONObject(3).getString("answer_value"));
                                    view.findViewById(R.id.rows_4).setVisibility(View.VISIBLE);
                                } catch (JSONException e) { e.printStackTrace(); }

                                fragment.fragement_container.addView(view);
                                // After the loop this holds the last question's next button.
                                fragment.current_next_view = fragment.next_question_click;
                                fragment.next_question_click.setTag(fragment.new InnerClassObject(fragment.assesments_object,i,fragment.question_lists,i,assesment_ans,false));

                                // The loop index is copied to a final local so each click handler
                                // keeps its own question's position.
                                final int position = i;
                                fragment.next_question_click.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // move on to the following question, if there is one
                                        if (position + 1 < fragment.question_lists.size()) {
                                            // Hides this row and shows the one after it in
                                            // question_lists; on the last question the condition
                                            // fails and the click does nothing.
                                            view.setVisibility(View.GONE);
                                            fragment.question_lists.get(position + 1).setVisibility(View.VISIBLE);
                                        }
                                    }
                                });

                                fragment.checkbox1 = view.findViewById(R.id.checkbox1);
                                fragment.checkbox2 = view.findViewById(R.id.checkbox2);
                                fragment.checkbox3 = view.findViewById(R.id.checkbox3);
                                fragment.checkbox4 = view.findViewById(R.id.checkbox4);
                                // The handlers below keep this row's own boxes, not the fields.
                                final ImageView checkbox1 = fragment.checkbox1, checkbox2 = fragment.checkbox2, checkbox3 = fragment.checkbox3, checkbox4 = fragment.checkbox4;
                                // The box's first tag is an InnerClassObject, which never equals
                                // "YES", so the first click sets it to "YES"; later clicks flip
                                // between "YES" and "NO".
                                fragment.checkbox1.setTag(fragment.new InnerClassObject(fragment.assesments_object, i, fragment.question_lists, 0, assesment_ans, false));
                                fragment.checkbox1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (checkbox1.getTag().equals("YES")) {
                                            checkbox1.setTag("NO");
                                        } else {
                                            checkbox1.setTag("YES");
                                        }
                                        // Clearing the other three boxes keeps at most one "YES"
                                        // per row, and clicking the chosen box again leaves none
                                        // chosen; these writes also replace the other boxes'
                                        // InnerClassObject tags.
                                        checkbox2.setTag("NO");
                                        checkbox3.setTag("NO");
                                        checkbox4.setTag("NO");
                                    }
                                });
                                fragment.checkbox2.setTag(fragment.new InnerClassObject(fragment.assesments_object, i, fragment.question_lists, 1, assesment_ans, false));
                                fragment.checkbox2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (checkbox2.getTag().equals("YES")) {
                                            checkbox2.setTag("NO");
                                        } else {
                                            checkbox2.setTag("YES");
                                        }
                                        checkbox1.setTag("NO");
                                        checkbox3.setTag("NO");
                                        checkbox4.setTag("NO");
                                    }
                                });
                                fragment.checkbox3.setTag(fragment.new InnerClassObject(fragment.assesments_object, i, fragment.question_lists, 2, assesment_ans, false));
                                fragment.checkbox3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (checkbox3.getTag().equals("YES")) {
                                            checkbox3.setTag("NO");
                                        } else {
                                            checkbox3.setTag("YES");
                                        }
                                        checkbox2.setTag("NO");
                                        checkbox1.setTag("NO");
                                        checkbox4.setTag("NO");
                                    }
                                });

                                fragment.checkbox4.setTag(fragment.new InnerClassObject(fragment.assesments_object, i, fragment.question_lists, 3, assesment_ans, false));
                                fragment.checkbox4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (checkbox4.getTag().equals("YES")) {
                                            checkbox4.setTag("NO");
                                        } else {
                                            checkbox4.setTag("YES");
                                        }
                                        checkbox2.setTag("NO");
                                        checkbox3.setTag("NO");
                                        checkbox1.setTag("NO");
                                    }
                                });

                                // Only the first question starts visible; the rest wait for the
                                // next button.
                                if (i == 0) {
                                    view.setVisibility(View.VISIBLE);
                                } else {
                                    view.setVisibility(View.GONE);
                                }
                                // Both lists gain one entry per question in loop order, and the
                                // next handler reads question_lists by position when clicked,
                                // after the whole loop has run.
                                fragment.question_answer.add(fragment.assesments_object);
                                fragment.question_lists.add(view);
                            }
                    }else{

                        // No questions are available, so the time labels are reset to zero.
                        fragment.assesment_time.setText("Time  - 00:00 mins");
                        fragment.display_hour.setText("00");

                        try {
                            String date_des= response.getString("assesment_start_date");
                            Date myDate = null;
                            // The start date arrives as two-digit day, month and four-digit year
                            // separated by dashes and is shown as an abbreviated month name, day,
                            // comma and year, using the device's default locale.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            SimpleDateFormat new_df = new SimpleDateFormat("MMM dd,yyyy");
                            try {
                                myDate = sdf.parse(date_des);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // A date that does not parse leaves myDate null, so the date label
                            // keeps its previous text.
                            if(myDate!=null) {
                                String new_date_des = new_df.format(myDate);
                                fragment.assment_start_date.setText(String.format("Assessment Date - %s", new_date_des));
                            }

                        } catch (JSONException e) {
                            // no start date given: leave the date label as it is
                        }

                        fragment.display_minutes.setText("00");
                        // The server's response text itself is shown to the user as the
                        // explanation.
                        mToast.showToast(fragment.getContext(), responsemsg);


                        // The start container is made visible in both branches.
                        fragment.parentview.findViewById(R.id.question_start_container).setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                // A missing top-level key or a bad question entry ends processing here; rows
                // already added stay in the container.
                e.printStackTrace();
            }
        }

    @Override
    public void onError(ANError anError) {
        // Failures are handed to the fragment's loadFailed together with the view that started the
        // load.
        fragment.loadFailed(view_click);


    }
}
