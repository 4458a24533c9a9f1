package com.galteria.brightcareercoaching.trainer;

import android.os.Bundle;

import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.galteria.brightcareercoaching.trainer.fragements.TrainerHomeFragment;

/**
 * The trainer's home: TrainerHomeFragment in the student screen's shell, which holds the home
 * menu that the fragment opens.
 */
public class TrainerNavigationActivity extends StudentNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.add_subpages_frames, TrainerHomeFragment.newInstance("", ""))
                .commit();
    }
}
