/*
 * Lets a student pick one course from the locally stored course records and passes that course's
 * id and name to the host activity for the feedback details screen. onCreateView inflates the
 * layout and asks the host to show its menu. onActivityCreated loads every Coursegeneral row,
 * reads a name and an id out of each row's course_json text, and fills a spinner whose selection
 * listener copies the chosen values into fields. The button click reads those fields, so a course
 * must be chosen before the host is called. The host is cast to StudentNavigationActivity, so the
 * fragment only works inside that activity.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.data.mLog;
import com.galteria.brightcareercoaching.datamodels.CourseModel;
import com.galteria.brightcareercoaching.dbmodels.Coursegeneral;
import com.galteria.brightcareercoaching.mToast;
import com.galteria.brightcareercoaching.studentsection.Models.SpinnerModel;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.galteria.brightcareercoaching.studentsection.adapters.CustomSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TraningFeedbackFragment extends Fragment {

    CustomSpinnerAdapter courseAdapter;
    private View rootView;
    ArrayList<SpinnerModel> courseList=new ArrayList<>();
    ArrayList<CourseModel> arrayList=new ArrayList<>();

    private Spinner courseSpinner;

    private List<Coursegeneral> generalcource_items;
    /**
     * Spinner position last reported by the listener. Position 0 is the placeholder, so the field
     * starts at 0 and a click before any real choice is rejected.
     */
    private int item_pos=0;
    private String selected_cource_id="0";
    private String selected_cource_name="";

    public TraningFeedbackFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because onActivityCreated and the findViewById helper look views up in
        // it later.
        rootView = inflater.inflate(R.layout.fragment_traning_fragement, container, false);

        // Skipped when the fragment is not attached. Otherwise the cast requires the host to be
        // StudentNavigationActivity.
        if (getActivity() != null) {
            ((StudentNavigationActivity) getActivity()).showmenu();
        }
        return rootView;
    }

    private <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        courseSpinner =  rootView.findViewById(R.id.course_spinner);
        final List<String> course_names = new ArrayList<>();
        final List<String> course_ids = new ArrayList<>();
        // A Select with no where clause returns all rows of the Coursegeneral table.
        generalcource_items = new Select()
                .from(Coursegeneral.class)
                .execute();

        course_names.clear();
        course_ids.clear();
        // Index 0 is a placeholder with id "0". It keeps course_names and course_ids aligned with
        // spinner positions, so position n maps to the same course in both lists.
        course_names.add("SELECT COURSE");
        course_ids.add("0");
        // Each row holds its course as JSON text. For example, a row whose course_json has
        // course_name "Maths" and course_id "7" becomes spinner entry 1 with id "7".
        for (int i = 0; i < generalcource_items.size(); i++) {
            JSONObject json = null;
            try {
                json = new JSONObject(generalcource_items.get(i).course_json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                course_names.add(json.getString("course_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                course_ids.add(json.getString("course_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The adapter is built on course_names itself, so spinner positions are the same list
        // indexes the listener uses.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_2, course_names);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        courseSpinner.setAdapter(dataAdapter);
        courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                mLog.i("mLog", "pos : " + position);
                item_pos = position;
                // Picking the third entry gives position 2, so the second stored course's id and
                // name are copied.
                selected_cource_id = course_ids.get(position);
                selected_cource_name=course_names.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findViewById(R.id.feedback).setOnClickListener(v -> {

            if (item_pos == 0) {
                //show toast message
                mToast.showToast(getContext(), "Please select a course.");
                return;
            }
            ((StudentNavigationActivity) getActivity()).initTraningFeedbackDetailsFragement(selected_cource_id,selected_cource_name);
        });


    }

    /**
     * Shows the given tag in a short toast on the host activity.
     */
    private void showTag(String tag) {
        Toast.makeText(getActivity(), "tag: "+tag, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onButtonPressed(Uri uri) {

    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
