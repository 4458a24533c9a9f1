/*
 * Inflates the video multiple-choice layout and forwards a string answer to the host activity,
 * which onAttach casts to ActivityAns, so the host must implement it. No radio buttons are created
 * here; the group and its buttons come from the layout. When one is checked, the listener finds it
 * by id inside the inflated view and reports its tag as a string.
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

import androidx.fragment.app.Fragment;

import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.studentsection.interfaces.ActivityAns;

public class McqVideoPlayingQuestionFragment extends Fragment {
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
        activityAns=(ActivityAns)context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        context = getContext();
        view = layoutInflater.inflate(R.layout.fragment_mcqvideo_fragement, viewGroup, false);
        radioGroup = findViewById(R.id.radioGroup);

        // Whatever tag the layout gives the checked button becomes the answer, turned into a
        // string with String.valueOf.
        radioGroup.setOnCheckedChangeListener((radioGroup, id) -> {
            RadioButton radioButton = findViewById(id);
            userChoice = String.valueOf(radioButton.getTag());
            activityAns.answer(userChoice);
        });

        return view;
    }
    private <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }
}
