package com.galteria.brightcareercoaching.trainer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.trainer.fragements.TrainerHomeFragment;

/**
 * The trainer's home: hosts TrainerHomeFragment.
 */
public class TrainerNavigationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainer_navigation);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.trainer_container, TrainerHomeFragment.newInstance("", ""))
                    .commit();
        }
    }
}
