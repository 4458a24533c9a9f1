/*
 * Builds a match-the-following question screen and reports the student's pick to the host
 * activity. onAttach keeps the host as an ActivityAns, so the host must implement that interface.
 * onCreateView inflates the layout, fills two columns with five plain labels each and a radio
 * group with five matching buttons, then registers a listener. When a button is checked, the
 * listener looks it up through the private findViewById, which searches only the inflated view,
 * and passes its tag to ActivityAns.answer(String).
 */
package com.galteria.brightcareercoaching.studentsection.fragements.questioTypeFragement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.studentsection.interfaces.ActivityAns;

import java.util.Locale;
import java.util.Objects;

public class MatchTheFollwingFragment extends Fragment {
    private Context context;
    private View view;
    LinearLayout linearleft;
    LinearLayout linearright;
    RadioGroup radioGroup;
    ActivityAns activityAns;
    String userChoice;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement ActivityAns, and the
        // answer listener depends on this field.
        activityAns=(ActivityAns)context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        context = getContext();
        view = layoutInflater.inflate(R.layout.fragment_match_the_follwing, viewGroup, false);
        linearleft=findViewById(R.id.linear1);
        linearright=findViewById(R.id.linear2);
        radioGroup=findViewById(R.id.radioGroup);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each pass i from 0 to 4 adds one label to each column and one radio button. For i = 2
        // the text is "Option : 2" but the tag is "Option :2" with no space, and the tag is what
        // gets reported.
        for (int i = 0; i < 5; i++) {
            TextView textView = new TextView(context);
            textView.setText(String.format(Locale.getDefault(),"Option : %d",i));
            linearleft.addView(textView,layoutParams);
            TextView textViewRight = new TextView(context);
            textViewRight.setText(String.format(Locale.getDefault(),"Option : %d",i));
            linearright.addView(textViewRight,layoutParams);
            RadioButton radioButton = new RadioButton(Objects.requireNonNull(getActivity()).getApplicationContext());
            radioButton.setText(String.format(Locale.getDefault(),"Option : %d",i));
            // The id equals the loop index, so ids are 0 to 4, and the checked-change listener
            // finds the button by that id.
            radioButton.setId(i);
            radioButton.setTag("Option :" + i);
            radioButton.setPadding(0, 0, 10, 0);
            radioButton.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.black));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 32);
            radioButton.setLayoutParams(params);
            radioButton.setButtonDrawable(R.drawable.custom_button);
            radioButton.setCompoundDrawablePadding(8);
            radioGroup.addView(radioButton);
        }

        // Reports the tag string, not the visible text, of the button whose id the group passes
        // in.
        radioGroup.setOnCheckedChangeListener((radioGroup, id) -> {
            RadioButton radioButton = findViewById(id);
            userChoice = String.valueOf(radioButton.getTag());
            activityAns.answer(userChoice);
        });

        return view;
    }
    /**
     * Searches only the inflated view, so it works only after onCreateView has assigned that view.
     */
    private <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }
}
