package com.galteria.brightcareercoaching.studentsection.fragements.questioTypeFragement;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.dbmodels.ActivityData;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.interfaces.ActivityAns;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the parsed answers as numbered rows in left_layout. Rows can be long-pressed and dragged
 * between left_layout and flexboxLayout. The host must assign activityData and question_number_count
 * before onCreateView, and activityAns before a drop ends.
 */
public class DragandDropFragment extends Fragment implements View.OnLongClickListener, View.OnDragListener{
    // vars
    private View view;
    private static final String TAG = "DragandDropFragment";
    private View dragView;
    // widgets
    private static final String TEXT_VIEW_TAG = "DRAG TEXT";
    private static final String IMAGE_VIEW_TAG = "LAUNCHER LOGO";
    private static final String BUTTON_VIEW_TAG = "DRAG BUTTON";
    private Button button;
    private TextView textView;
    private ImageView imageView;
    private User userobject;
    public ActivityData activityData;
    private AppCompatTextView qimageicon1;
    private JSONObject assesments_object;
    private JSONArray assesment_ans;
    private int answer_length;
    private String activity_qns_file_exists;
    private JSONObject activity_qns_file;
    private TextView question_name,help_labale;
    private LinearLayout left_layout,flexboxLayout;
    public int question_number_count;
    private LayoutInflater layoutInflater;
    public ActivityAns activityAns;
    public DragandDropFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                             Bundle savedInstanceState) {
        layoutInflater = inflater;
        view = inflater.inflate(R.layout.fragment_dragand_drop, container, false);
        List<User> users =new Select().from(User.class).execute();
        if(users.size()>=1)
        {
            userobject = users.get(0);
        }
        try {
            // A parse failure prints the trace and leaves an empty object: no rows and no title.
            assesments_object = new JSONObject(activityData.activity_data);
        } catch (JSONException e) {
            assesments_object = new JSONObject();
            e.printStackTrace();
        }
        try {
            // answer_length is set before activity_qns_file_exists is read, so a missing flag
            // still builds the rows.
            assesment_ans = assesments_object.getJSONArray("activity_ans");
            answer_length = assesment_ans.length();
            activity_qns_file_exists = assesments_object.getString("activity_qns_file_exists");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only "1", ignoring case, loads the question file object; a missing flag loads none.
        if(activity_qns_file_exists != null && activity_qns_file_exists.equalsIgnoreCase("1"))
        {
            try {
                activity_qns_file = assesments_object.getJSONObject("activity_qns_file");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // findViews reads answer_length and assesment_ans, so it must run after the parsing above.
        findViews();
        implementEvents();
        return view;
    }

    private void findViews() {
        textView = view.findViewById(R.id.label);
        textView.setTag(TEXT_VIEW_TAG);

        imageView = view.findViewById(R.id.image_view);
        imageView.setTag(IMAGE_VIEW_TAG);

        button = view.findViewById(R.id.button);
        button.setTag(BUTTON_VIEW_TAG);
        try{
            flexboxLayout = view.findViewById(R.id.flexboxLayout);
            // The drop zone starts hidden; only the answer rows are shown at first.
            flexboxLayout.setVisibility(View.GONE);
            left_layout = view.findViewById(R.id.left_layout);
            left_layout.removeAllViews();
            // One try covers every row and the title setup. A JSONException on any row stops the
            // remaining rows and leaves the title unset.
            for(int i=0;i<answer_length;i++)
            {
                // This local shadows the root view field only inside the loop. The qtitle and sl
                // lookups after the loop search the fragment's root view.
                View view;
                view = layoutInflater.inflate(R.layout.button_design_rows, null, false);
                TextView txt_content = view.findViewById(R.id.question_value);
                JSONObject value = assesment_ans.getJSONObject(i);
                txt_content.setText(value.getString("answer_value"));
                TextView question_positon =view.findViewById(R.id.question_count);
                question_positon.setText(""+(i+1));
                // The tag is the 0-based answer index as a String, while the label shows it
                // 1-based (row 0 shows "1"). onLongClick casts the tag to CharSequence, so it must
                // stay a String.
                view.setTag(""+i);
                view.setOnLongClickListener(DragandDropFragment.this);
                left_layout.addView(view);
            }

            question_name = view.findViewById(R.id.qtitle);
            qimageicon1 = view.findViewById(R.id.sl);
            String explanations = assesments_object.getString("activity_qns_value");
            qimageicon1.setText(""+question_number_count);
            question_name.setText(explanations);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void implementEvents() {


        // setup drag listener on the drop zone
        View layout = view.findViewById(R.id.flexboxLayout);
        layout.setOnDragListener(this);
        // setup drag listener on the left linear layout
        View lLayout = view.findViewById(R.id.left_layout);
        lLayout.setOnDragListener(this);

    }


    @Override
    public boolean onLongClick(View view) {
        ClipData.Item item = new ClipData.Item((CharSequence) view.getTag());

        String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };

        ClipData data = new ClipData(view.getTag().toString(), mimeTypes, item);
        View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(view);

        // Starts the drag, with the drop zone shown to take it
        flexboxLayout.setVisibility(View.VISIBLE);
        view.startDrag(data, dragShadowBuilder, view, 0);
        // hide view for now
        view.setVisibility(View.INVISIBLE);
        return true;

    }

    @Override
    public boolean onDrag(View view, DragEvent event) {

        // handle the different drag events
        switch (event.getAction()) {

            case DragEvent.ACTION_DRAG_STARTED:

                // Returning false here stops this layout receiving further events for the drag.
                if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    // do nothing
                    return true;
                } else {
                    // reject other types of clips
                    return false;
                }

            case DragEvent.ACTION_DRAG_ENTERED:

                // make layout highlight
                view.getBackground().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
                view.invalidate();

                return true;

            case DragEvent.ACTION_DRAG_LOCATION:
                // do nothing
                return true;

            case DragEvent.ACTION_DRAG_EXITED:
                // remove highlight
                view.getBackground().clearColorFilter();
                view.invalidate();
                // do nothing
                return true;

            case DragEvent.ACTION_DROP:

                String item = event.getClipData().getItemAt(0).getText().toString();
                // remove highlight
                view.getBackground().clearColorFilter();
                view.invalidate();
                // get draggedView
                View draggedView = (View) event.getLocalState();
                // remove from the old Layout and add to the new layout
                ViewGroup oldLayout = (ViewGroup) draggedView.getParent();
                // A drop on the row's own layout removes the row and appends it again, moving it
                // to the end.
                oldLayout.removeView(draggedView);
                // Only left_layout and flexboxLayout get this listener, and both are
                // LinearLayouts.
                LinearLayout newLayout = (LinearLayout) view;
                newLayout.addView(draggedView);
                // make visible again
                draggedView.setVisibility(View.VISIBLE);
                return true;

            case DragEvent.ACTION_DRAG_ENDED:

                // remove any color highlight
                view.getBackground().clearColorFilter();
                view.invalidate();

                // Both registered layouts returned true at DRAG_STARTED, so both receive
                // DRAG_ENDED. One handled drop therefore reports "ok" once per layout.
                if (event.getResult()) {
                    // report the handled drop
                    activityAns.answer("ok");
                } else {
                    // a drop outside both layouts shows the row again where it was
                    ((View) event.getLocalState()).setVisibility(View.VISIBLE);
                }

                return true;

            default:
                Log.e("DragDrop Example","Unknown action type received by OnDragListener.");
                break;
        }

        return false;
    }
}
