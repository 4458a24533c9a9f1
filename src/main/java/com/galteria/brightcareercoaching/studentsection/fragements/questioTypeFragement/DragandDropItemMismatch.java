/*
 * Shows a question with a fixed, numbered column of answer texts beside a reorderable list of
 * their matching items, and reports whether the list is in the right order. onCreateView parses
 * activityData.activity_data into a JSON object and its "activity_ans" array. setUpview then fills
 * the fixed column and builds the drag list from the same array entries, each tagged with a
 * 1-based "position_count". After each drag that moves an item, a listener reads the items'
 * "answer_right_wrong" values in list order and calls activityAns.answer with "right" or "wrong".
 * The host must set activityData and question_number_count before onCreateView, and activityAns
 * before onActivityCreated.
 */
package com.galteria.brightcareercoaching.studentsection.fragements.questioTypeFragement;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.activeandroid.query.Select;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.dbmodels.ActivityData;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.interfaces.ActivityAns;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reordering is done by the DragListView library. The View drag and long-click listeners below are
 * not attached by any code that runs.
 */
public class DragandDropItemMismatch extends Fragment implements View.OnDragListener, View.OnLongClickListener {
    private static final String TAG = "DragandDropFragment";
    // vars
    private View view;
    private Context context;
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
    private JSONObject activity_qns_file;
    private TextView question_name,help_labale;
    private LinearLayout left_layout,flexboxLayout;
    public int question_number_count;
    private LayoutInflater layoutInflater;
    public ActivityAns activityAns;
    /**
     * Backing list handed to ItemAdapter. Its order is the student's current order, and it starts
     * in the order of "activity_ans".
     */
    private ArrayList<JSONObject> mItemArray;
    private DragListView mDragListView;
    private TextView question_description;
    private LinearLayout liner_layout_vertical;
    /**
     * Result of the last order check. It stays false until a drag that moves an item produces a
     * fully correct order.
     */
    private boolean isgivenanswerright = false;
    public DragandDropItemMismatch() {
        // Required empty public constructor
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Builds the layout and parses the question JSON. A missing "activity_ans" array leaves
     * answer_length at 0, so both the fixed column and the drag list come out empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                             Bundle savedInstanceState) {
        layoutInflater = inflater;
        view = inflater.inflate(R.layout.fragment_dragand_drop_itemmismatch, container, false);
        liner_layout_vertical = view.findViewById(R.id.liner_layout_vertical);
        // Clears any placeholder rows from the layout so that only the rows built in setUpview are
        // shown.
        liner_layout_vertical.removeAllViews();
        // Only the first stored User is kept, and only if one exists; with no rows, userobject
        // stays null.
        List<User> users =new Select().from(User.class).execute();
        if(users.size()>=1)
        {
            userobject = users.get(0);
        }
        try {
            assesments_object = new JSONObject(activityData.activity_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            assesment_ans = assesments_object.getJSONArray("activity_ans");
            answer_length = assesment_ans.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // setUpview needs assesment_ans and answer_length, so it runs only after the parsing
        // above.
        setUpview();
        return view;
    }
    /**
     * Reports an empty answer as soon as the fragment's activity exists, before any drag, so
     * activityAns must already be set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();
        activityAns.answer("");

    }

    /**
     * Wires the drag listener, fills the title, description and number, and builds the fixed
     * column and the drag list from the same answers. It ends by creating the adapter.
     */
    private void setUpview() {
        mDragListView = view.findViewById(R.id.drag_list_view);
        mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
            }

            // Runs when a drag ends; a drop in the same slot is ignored and reports nothing.
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                if (fromPosition != toPosition) {
                    isgivenanswerright = false;
                    String answress = "";
                    // expected position, advanced only for items that could be read
                    int expected_position = 1;
                    // Walks the adapter's current list and compares each item's
                    // "answer_right_wrong" with its expected 1-based slot. For example,
                    // "1","2","3" gives right, while "2","1","3" sets false at the first item and
                    // nothing can set it true again.
                    for(int i=0;i<answer_length;i++)
                    {
                        String tmpleft_ans = null;
                        String tmp_ans = null;
                        try {
                            String right_ans = assesment_ans.getJSONObject(i).getString("answer_right_wrong");
                            JSONObject assesment_ans_position = (JSONObject)mDragListView.getAdapter().getItemList().get(i);
                            tmpleft_ans = assesment_ans_position.getString("question_ans_id");
                            tmp_ans = assesment_ans_position.getString("answer_right_wrong");
                            answress = answress+","+tmp_ans;
                            // A match makes the result true only at the first slot; later matches
                            // keep whatever value is already there. A single mismatch therefore
                            // decides the result as wrong, and an empty list also reports wrong.
                            if(tmp_ans.equalsIgnoreCase(""+expected_position))
                            {
                                // every item must sit at its right position
                                isgivenanswerright = (expected_position == 1) || isgivenanswerright;
                            }
                            else
                            {
                                isgivenanswerright = false;
                            }
                            // Advanced only after a successful read. An item that throws below is
                            // skipped without using up a slot, so the items after it are checked
                            // against one position earlier.
                            expected_position++;
                        } catch (JSONException e) {
                            continue;
                        }

                    }
                    if(isgivenanswerright)
                    {
                        activityAns.answer("right");
                    }
                    else
                    {
                        activityAns.answer("wrong");
                    }

                }
            }
        });
        question_description = view.findViewById(R.id.question_description);
        question_name = view.findViewById(R.id.qtitle);
        qimageicon1 = view.findViewById(R.id.sl);
        try {
            String explanations = assesments_object.getString("activity_qns_value");
            question_name.setText(Html.fromHtml(explanations).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {

            String tmp_qns_description = assesments_object.getString("activity_qns_desc");
            question_description.setText(Html.fromHtml(tmp_qns_description).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The number shown comes from the host's question_number_count, not from the JSON.
        qimageicon1.setText(""+question_number_count);

        mItemArray = new ArrayList<>();

        // Fixed left column: rows numbered 1..n showing "answer_value" with HTML markup stripped.
        // These rows never move; they are the targets the list items are matched against.
        for(int i=0;i<answer_length;i++)
        {
            JSONObject q_ans = new JSONObject();
            try {
                q_ans = assesment_ans.getJSONObject(i);
                q_ans.put("position_count",""+(i+1));
                Log.d("ANSWER","ANSWER: "+i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            View view;
            view = layoutInflater.inflate(R.layout.button_design_rows, null, false);
            TextView question_positon =view.findViewById(R.id.question_count);
            question_positon.setText(""+(i+1));
            TextView answer_value_explain =view.findViewById(R.id.question_value);
            try {
                answer_value_explain.setText(Html.fromHtml(q_ans.getString("answer_value")).toString());
            } catch (JSONException e) {
            }
            liner_layout_vertical.addView(view);
        }
        // Builds the draggable items. "position_count" records each item's starting slot and then
        // travels with the item, so it stays the same after any reorder. An entry that cannot be
        // read is added as an empty object with no "position_count".
        for (int i = 0; i < answer_length; i++) {
            JSONObject q_ans = new JSONObject();
            try {
                q_ans = assesment_ans.getJSONObject(i);
                q_ans.put("position_count",""+(i+1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mItemArray.add(q_ans);
        }
        setupListRecyclerView();
    }

    /**
     * A vertical list that can only move items up and down. MyDragItem supplies the floating row
     * that follows the finger.
     */
    private void setupListRecyclerView() {
        mDragListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With long-press dragging off, the library starts a drag from the grab-handle view, here
        // the row's question_value text.
        ItemAdapter listAdapter = new ItemAdapter(mItemArray, R.layout.button_design_rows, R.id.question_value, false);
        mDragListView.setAdapter(listAdapter, true);
        mDragListView.setCanDragHorizontally(false);
        mDragListView.setCustomDragItem(new MyDragItem(getContext(), R.layout.button_design_rows));
    }

    private void implementEvents() {
        view.findViewById(R.id.flexboxLayout).setOnDragListener(this);
        view.findViewById(R.id.left_layout).setOnDragListener(this);
    }


    /**
     * Floating copy of a row during a drag. It takes the text of the pressed row and strips HTML
     * markup again before showing it.
     */
    static class MyDragItem extends DragItem {

        MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            CharSequence text = ((TextView) clickedView.findViewById(R.id.question_value)).getText();
            ((TextView) dragView.findViewById(R.id.question_value)).setText(Html.fromHtml(text.toString()).toString());
        }
    }

    /**
     * Adapter for the drag list. Each row shows the item's "answer_value_match" next to its
     * starting number, so the number moves with the item and shows where it began.
     */
    static class ItemAdapter extends DragItemAdapter<JSONObject, ItemAdapter.ViewHolder> {

        private int mLayoutId;
        private int mGrabHandleId;
        private boolean mDragOnLongPress;

        ItemAdapter(ArrayList<JSONObject> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
            mLayoutId = layoutId;
            mGrabHandleId = grabHandleId;
            mDragOnLongPress = dragOnLongPress;
            setItemList(list);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(mLayoutId, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            // Both the text view and the row carry the item's JSONObject as their tag, so the row
            // can be mapped back to its data.
            holder.mText.setTag(mItemList.get(position));

            String text = "";
            try {
                text = mItemList.get(position).getString("answer_value_match");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String positioncount = "";
            try {
                positioncount = mItemList.get(position).getString("position_count");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Missing keys fall back to empty strings, so a row without "answer_value_match" or
            // "position_count" still binds with blank text.
            holder.mText.setText(""+Html.fromHtml(text));
            holder.question_count.setText(""+positioncount);
            holder.itemView.setTag(mItemList.get(position));
        }

        /**
         * The library needs stable ids. The item's starting number serves as one, because it is
         * unique for each item and does not change when the item moves. An item without
         * "position_count" gets 0.
         */
        @Override
        public long getUniqueItemId(int position) {
            long long_id = 0;
            try {
                long_id = Long.parseLong(mItemList.get(position).
                        getString("position_count"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return long_id;
        }

        class ViewHolder extends DragItemAdapter.ViewHolder {
            TextView mText;
            TextView question_count;

            ViewHolder(final View itemView) {
                super(itemView, mGrabHandleId, mDragOnLongPress);
                mText = itemView.findViewById(R.id.question_value);
                question_count = itemView.findViewById(R.id.question_count);
            }

            @Override
            public void onItemClicked(View view) {
            }

            /**
             * Returning true consumes the long click, so a long press on a row starts no other
             * action.
             */
            @Override
            public boolean onItemLongClicked(View view) {
                return true;
            }
        }
    }

    /**
     * Starts a platform drag that carries the view's tag as plain text. The view is hidden while
     * its shadow is dragged.
     */
    @Override
    public boolean onLongClick(View view) {
        ClipData.Item item = new ClipData.Item((CharSequence) view.getTag());

        String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };

        ClipData data = new ClipData(view.getTag().toString(), mimeTypes, item);
        View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(view);

        // Starts the drag
        view.startDrag(data, dragShadowBuilder, view, 0);
        // hide view for now
        view.setVisibility(View.INVISIBLE);
        return true;

    }

    /**
     * Highlights a target layout in yellow while a drag hovers over it. On a drop, it moves the
     * dragged view from its parent into that layout.
     */
    @Override
    public boolean onDrag(View view, DragEvent event) {

        // handle the different drag events
        switch (event.getAction()) {

            case DragEvent.ACTION_DRAG_STARTED:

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
                help_labale.setVisibility(View.GONE);
                String item = event.getClipData().getItemAt(0).getText().toString();
                // remove highlight
                view.getBackground().clearColorFilter();
                view.invalidate();
                // get draggedView
                View draggedView = (View) event.getLocalState();
                // remove from the old Layout and add to the new layout
                ViewGroup oldLayout = (ViewGroup) draggedView.getParent();
                oldLayout.removeView(draggedView);
                LinearLayout newLayout = (LinearLayout) view;
                newLayout.addView(draggedView);
                // make visible again
                draggedView.setVisibility(View.VISIBLE);


                return true;

            // Clears the highlight and shows a toast saying whether some target accepted the drop.
            case DragEvent.ACTION_DRAG_ENDED:
                // remove any color highlight
                view.getBackground().clearColorFilter();
                view.invalidate();

                if (event.getResult()) {
                    // show a message to user
                    Toast.makeText(getActivity(), "The drop was handled.", Toast.LENGTH_SHORT).show();
                } else {
                    // show a message to user
                    Toast.makeText(getActivity(), "The drop didn't work.", Toast.LENGTH_SHORT).show();
                }

                return true;

            default:
                Log.e("DragDrop Example","Unknown action type received by OnDragListener.");
                break;
        }

        return false;
    }
}
