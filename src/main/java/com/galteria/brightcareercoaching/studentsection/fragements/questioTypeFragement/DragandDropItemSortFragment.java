/*
 * Builds a sorting question from the JSON in activityData.activity_data. It reads the
 * "activity_ans" array, shows the question title, description and number, and lists the answers in
 * a DragListView that the user can reorder. After each drag that moves an item, it checks whether
 * every item's "answer_right_wrong" value equals its 1-based position and reports "right" or
 * "wrong" through activityAns. activityData and activityAns are dereferenced in onCreateView, so
 * the caller must set them before the view is created. The fragment also holds plain Android
 * drag-and-drop handlers (onLongClick, onDrag) that move row views between two LinearLayouts,
 * wired by findViews and implementEvents.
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

public class DragandDropItemSortFragment extends Fragment implements View.OnDragListener, View.OnLongClickListener {

	private static final String TEXT_VIEW_TAG = "DRAG TEXT";
	private static final String IMAGE_VIEW_TAG = "LAUNCHER LOGO";
	private static final String BUTTON_VIEW_TAG = "DRAG BUTTON";
	private static final String TAG = "DragandDropFragment";
	/**
	 * Public so the hosting code can inject the answer callback, the question data and the
	 * displayed question number before onCreateView runs.
	 */
	public ActivityAns activityAns;
	public ActivityData activityData;
	public int question_number_count;
	private JSONObject activity_qns_file;
	/**
	 * Number of entries in "activity_ans"; it stays 0 when that array cannot be read, and then
	 * every loop over the answers renders nothing.
	 */
	private int answer_length;
	private JSONArray assesment_ans;
	private JSONObject assesments_object;
	private Button button;
	private View dragView;
	private LinearLayout flexboxLayout;
	private TextView help_labale;
	private ImageView imageView;
	private LayoutInflater inflater;
	/**
	 * Verdict of the last ordering check; the check loop rewrites it for each item.
	 */
	private boolean isgivenanswerright;
	private LinearLayout left_layout;
	private DragListView mDragListView;
	/**
	 * One JSON object per answer, in original order, handed to the list adapter.
	 */
	private ArrayList<JSONObject> mItemArray;
	private AppCompatTextView qimageicon1;
	private TextView question_description;
	private TextView question_name;
	private TextView textView;
	private User userobject;
	private View view;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_dragand_drop_itemsort, container, false);

		// Keeps the first stored User, if any; with no users the field stays null.
		List<User> users = new Select().from(User.class).execute();
		if (users.size() >= 1) {
			userobject = users.get(0);
		}

		try {
			assesments_object = new JSONObject(activityData.activity_data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A missing or non-array "activity_ans" key is only logged, which leaves answer_length at
		// 0.
		try {
			assesment_ans = assesments_object.getJSONArray("activity_ans");
			answer_length = assesment_ans.length();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Starts with an empty answer, so the question counts as unanswered until the first drag.
		activityAns.answer("");

		// Runs after parsing because setUpview reads assesments_object, assesment_ans and
		// answer_length.
		setUpview();

		return view;
	}

	private void setUpview() {
		mDragListView = view.findViewById(R.id.drag_list_view);
		mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
		mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
			@Override
			public void onItemDragStarted(int position) {
			}

			@Override
			public void onItemDragEnded(int fromPosition, int toPosition) {
				// Dropping an item back where it started leaves the reported answer unchanged.
				if (fromPosition != toPosition) {
					isgivenanswerright = false;
					// Expected rank of the item at index i. For example, if the items'
					// "answer_right_wrong" values now read "2","1","3", the first comparison of
					// "2" with "1" fails, giving "wrong"; once the order reads "1","2","3", every
					// comparison passes, giving "right".
					int counter = 1;
					// The order is right when every item sits at the position given by "answer_right_wrong"
					for (int i = 0; i < answer_length; i++) {
						try {
							// Reads the adapter's current list, which reflects the order after the
							// drop. An item without the key throws a JSONException that is
							// swallowed, so the flag keeps the previous item's value and the loop
							// goes on.
							if (((JSONObject) mDragListView.getAdapter().getItemList().get(i)).getString("answer_right_wrong").equalsIgnoreCase(counter + "")) {
								isgivenanswerright = true;
							} else {
								isgivenanswerright = false;
								break;
							}
						} catch (JSONException e) {
						}

						counter = counter + 1;
					}

					if (isgivenanswerright) {
						activityAns.answer("right");
					} else {
						activityAns.answer("wrong");
					}
				}
			}
		});

		question_name = view.findViewById(R.id.qtitle);
		question_description = view.findViewById(R.id.question_description);
		qimageicon1 = view.findViewById(R.id.sl);

		try {
			String question_nameString = assesments_object.getString("activity_qns_value");
			// Html.fromHtml(...).toString() drops the markup and keeps only the plain text.
			question_name.setText(Html.fromHtml(question_nameString).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			String question_descpString = assesments_object.getString("activity_qns_desc");
			question_description.setText(Html.fromHtml(question_descpString).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		qimageicon1.setText(question_number_count + "");
		mItemArray = new ArrayList<>();
		for (int i = 0; i < answer_length; i++) {
			JSONObject setobject = new JSONObject();
			try {
				// Uses the very objects from assesment_ans and adds to them. When reading one
				// fails, an empty object is added instead, so the list still has answer_length
				// entries.
				setobject = assesment_ans.getJSONObject(i);
				// The 1-based original index, stored as a string. It is shown as the row number
				// and serves as the row's stable id in getUniqueItemId.
				setobject.put("position_count", (i + 1) + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mItemArray.add(setobject);
		}

		setupListRecyclerView();
	}

	private void setupListRecyclerView() {
		mDragListView.setLayoutManager(new LinearLayoutManager(getContext()));
		// The text view R.id.question_value is the grab handle. With dragOnLongPress false, a drag
		// starts from that view without waiting for a long press.
		ItemAdapter listAdapter = new ItemAdapter(mItemArray, R.layout.button_design_rows, R.id.question_value, false);
		mDragListView.setAdapter(listAdapter, true);
		// Restricts reordering to vertical moves.
		mDragListView.setCanDragHorizontally(false);
		// The floating copy of a row is built from the same row layout and filled by MyDragItem.
		mDragListView.setCustomDragItem(new MyDragItem(getContext(), R.layout.button_design_rows));
	}

	/**
	 * Inflates one row per answer into left_layout, numbered from 1, and hides flexboxLayout. Each
	 * row is tagged with its 0-based index as a String and starts a drag on long click.
	 */
	private void findViews() {

		this.textView = this.view.findViewById(R.id.label);
		this.textView.setTag(TEXT_VIEW_TAG);

		this.imageView = this.view.findViewById(R.id.image_view);
		this.imageView.setTag(IMAGE_VIEW_TAG);

		this.button = this.view.findViewById(R.id.button);
		this.button.setTag(BUTTON_VIEW_TAG);

		try {
			flexboxLayout = this.view.findViewById(R.id.flexboxLayout);
			flexboxLayout.setVisibility(View.GONE);
			left_layout = this.view.findViewById(R.id.left_layout);
			left_layout.removeAllViews();
			for (int i = 0; i < answer_length; i++) {
				View button_layout = inflater.inflate(R.layout.button_design_rows, null, false);
				TextView button_text = button_layout.findViewById(R.id.question_value);
				button_text.setText(Html.fromHtml(assesment_ans.getJSONObject(i).getString("answer_value")).toString());

				TextView button_text_count = button_layout.findViewById(R.id.question_count);
				button_text_count.setText((i + 1) + "");

				// The tag must be a String, because onLongClick casts it to CharSequence to build
				// the drag's ClipData.
				button_layout.setTag(i + "");

				button_layout.setOnLongClickListener(this);

				left_layout.addView(button_layout);
			}

			question_name = this.view.findViewById(R.id.qtitle);
			qimageicon1 = this.view.findViewById(R.id.sl);
			String question_nameString = assesments_object.getString("activity_qns_value");
			qimageicon1.setText(question_number_count + "");
			question_name.setText(Html.fromHtml(question_nameString).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void implementEvents() {
		// Both containers become drop targets for the rows dragged in onLongClick.
		this.view.findViewById(R.id.flexboxLayout).setOnDragListener(this);
		this.view.findViewById(R.id.left_layout).setOnDragListener(this);
	}

	// This is the method that the system calls when it detects a long-click action.
	@Override
	public boolean onLongClick(View v) {
		// Initialize a new ClipData item.
		ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());
		// Create the ClipData object with a text/plain data type.
		String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
		// The view's tag becomes both the clip label and the clip text.
		ClipData data = new ClipData(v.getTag().toString(), mimeTypes, item);
		// Use the default shadow, which is a screenshot of the View object.
		View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
		// Start the drag.
		v.startDrag(data, shadowBuilder, v, 0);
		// Hide the object that is being dragged.
		v.setVisibility(View.INVISIBLE);
		return true;
	}

	@Override
	public boolean onDrag(View receiverview, DragEvent dragEvent) {
		switch (dragEvent.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				// Returning false refuses this drag, so this view gets no further events for it.
				if (dragEvent.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
					return true;
				} else {
					return false;
				}

			case DragEvent.ACTION_DRAG_LOCATION:
				// Ignore the event
				break;

			case DragEvent.ACTION_DROP:
				help_labale.setVisibility(View.GONE);

				// Gets the item containing the dragged data
				ClipData.Item item = dragEvent.getClipData().getItemAt(0);

				// Gets the text data from the item.
				String dragData = item.getText().toString();

				// Turns off any color tints
				receiverview.getBackground().clearColorFilter();
				// Invalidates the view to force a redraw
				receiverview.invalidate();

				// Detaches the row from its current parent before re-adding it, because a View can
				// have only one parent. It is appended at the end of the receiving layout.
				View draggedView = (View) dragEvent.getLocalState();
				((ViewGroup) draggedView.getParent()).removeView(draggedView);

				// The cast holds because the listener is registered only on the two LinearLayout
				// containers.
				LinearLayout linearLayout = (LinearLayout) receiverview;
				linearLayout.addView(draggedView);
				draggedView.setVisibility(View.VISIBLE);
				break;

			// getResult() is true only when some listener returned true for ACTION_DROP.
			case DragEvent.ACTION_DRAG_ENDED:
				// Turns off any color filters
				receiverview.getBackground().clearColorFilter();
				// Invalidates the view to force a redraw
				receiverview.invalidate();
				// Does a getResult(), and displays what happened.
				if (dragEvent.getResult()) {
					Toast.makeText(getActivity(), "The drop was handled.", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "The drop didn't work.", Toast.LENGTH_SHORT).show();
				}
				return true;

			case DragEvent.ACTION_DRAG_ENTERED:
				// Tints the target yellow while a drag hovers over it; the tint is cleared on
				// exit, drop and end.
				receiverview.getBackground().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
				// Invalidate the view to force a redraw in the new tint
				receiverview.invalidate();
				return true;

			case DragEvent.ACTION_DRAG_EXITED:
				// Reset the color of the view to the original color
				receiverview.getBackground().clearColorFilter();
				// Invalidate the view to force a redraw
				receiverview.invalidate();
				return true;

			default:
				Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
				return false;
		}
		// Reached by ACTION_DRAG_LOCATION and ACTION_DROP, which both break out of the switch.
		return true;
	}

	/**
	 * Fills the floating drag view with the question text of the pressed row.
	 */
	class MyDragItem extends DragItem {

		MyDragItem(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void onBindDragView(View clickedView, View dragView) {
			CharSequence question_value = ((TextView) clickedView.findViewById(R.id.question_value)).getText();
			((TextView) dragView.findViewById(R.id.question_value)).setText(Html.fromHtml(question_value.toString()).toString());
		}
	}

	/**
	 * Binds each answer JSON object to a row that shows its "answer_value" text and its
	 * "position_count" number.
	 */
	class ItemAdapter extends DragItemAdapter<JSONObject, ItemAdapter.ViewHolder> {

		private int mLayoutId;
		private int mGrabHandleId;
		private boolean mDragOnLongPress;

		ItemAdapter(ArrayList<JSONObject> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
			mLayoutId = layoutId;
			mGrabHandleId = grabHandleId;
			mDragOnLongPress = dragOnLongPress;
			// The adapter keeps this list and reorders it as rows are dragged; the ordering check
			// reads it back through getItemList().
			setItemList(list);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			super.onBindViewHolder(holder, position);

			String text = "";
			String count_id = "";

			try {
				// A missing key leaves the text empty rather than failing the bind.
				text = mItemList.get(position).getString("answer_value");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				count_id = mItemList.get(position).getString("position_count");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Both the text view and the row carry the bound JSON object as their tag.
			holder.mText.setTag(mItemList.get(position));
			holder.mText.setText(Html.fromHtml(text) + "");
			holder.question_count.setText(count_id + "");
			holder.itemView.setTag(mItemList.get(position));
		}

		@Override
		public long getUniqueItemId(int position) {
			// Uses "position_count" as the id, so an item keeps its id when moved. For example,
			// the item first at index 2 has id 3 wherever it ends up. A missing key gives id 0.
			long return_value = 0;
			try {
				return_value = Long.parseLong(mItemList.get(position).getString("position_count"));
			} catch (JSONException e) {
				e.printStackTrace();
				return_value = 0;
			}
			return return_value;
		}

		class ViewHolder extends DragItemAdapter.ViewHolder {
			TextView question_count;
			TextView mText;

			ViewHolder(final View itemView) {
				super(itemView, mGrabHandleId, mDragOnLongPress);
				mText = itemView.findViewById(R.id.question_value);
				question_count = itemView.findViewById(R.id.question_count);
			}

			/**
			 * Taps on rows do nothing.
			 */
			@Override
			public void onItemClicked(View view) {
			}

			/**
			 * Consumes long clicks without further action.
			 */
			@Override
			public boolean onItemLongClicked(View view) {
				return true;
			}
		}
	}
}
