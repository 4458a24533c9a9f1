/*
 * Builds an image-matching question from activityData.activity_data. Each "activity_ans" entry
 * becomes a labelled block in left_layout. "activity_ans_file_matching" maps each index, as a
 * string key, to an image URL that Picasso loads into a shuffled image pool in flexboxLayout. The
 * user long-presses an image and drops it on a free block or back in the pool. store_blocks
 * records which block each image occupies, and presentseletedview holds the image being dragged.
 * After each drop, once every image sits in a block, the map is sent to activityAns followed by
 * "right" if each image i is in block i, or "wrong" otherwise; until then "" is sent. activityData
 * and activityAns must be set before onCreateView.
 */
package com.galteria.brightcareercoaching.studentsection.fragements.questioTypeFragement;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageMatchFragment extends Fragment implements View.OnDragListener, View.OnLongClickListener {

	private static final String TEXT_VIEW_TAG = "DRAG TEXT";
	private static final String IMAGE_VIEW_TAG = "LAUNCHER LOGO";
	private static final String BUTTON_VIEW_TAG = "DRAG BUTTON";
	private static final String TAG = "DragandDropFragment";
	private TextView textView;
	private ImageView imageView;
	private Button button;
	private View view;
	public ActivityData activityData;
	public int question_number_count;
	public ActivityAns activityAns;
	private JSONObject assesments_object;
	private int answer_length;
	private JSONArray assesment_ans;
	private TextView question_name;
	private User userobject;
	/**
	 * Both this list and linearlayout_view are indexed by block index, so a block and its label
	 * share one index.
	 */
	private ArrayList<View> text_view = new ArrayList<>();
	private ArrayList<View> linearlayout_view = new ArrayList<>();
	/**
	 * Image views in their shuffled display order.
	 */
	private ArrayList<View> image_view = new ArrayList<>();
	/**
	 * The image picked up by the last long click; the drop and drag-end handlers read it.
	 */
	private View presentseletedview;
	private String activity_qns_file_exists;
	private JSONObject activity_qns_file;
	private JSONObject activity_ans_file_matching;
	// Maps each image index to the index of the block it was dropped on, -1 if none
	private HashMap<Integer, Integer> store_blocks = new HashMap<>();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	private AppCompatTextView qimageicon1;
	private LinearLayout left_layout;
	private View dragView;
	private LinearLayout flexboxLayout;
	private TextView help_labale;
	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		this.inflater=inflater;
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_dragand_drop_image_match, container, false);

		List<User> users = new Select().from(User.class).execute();

		// Clears any earlier answer before the question is built.
		activityAns.answer("");

		if (users.size() >= 1) {
			userobject = users.get(0);
		}

		try {
			assesments_object = new JSONObject(activityData.activity_data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Without an "activity_ans" array, answer_length stays 0, and no images or blocks are
			// built.
			assesment_ans = assesments_object.getJSONArray("activity_ans");
			answer_length = assesment_ans.length();
		} catch (JSONException e) {
		}

		try {
			// Expected to hold keys "0", "1", … matching the answer indexes, as read in findViews.
			activity_ans_file_matching = assesments_object.getJSONObject("activity_ans_file_matching");
			Log.i("activity", "activity_ans_file_matching: "+activity_ans_file_matching.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			activity_qns_file_exists = assesments_object.getString("activity_qns_file_exists");
		} catch (JSONException e) {
		}

		// The question file is read only when the flag is present and equals "1", ignoring case.
		if (activity_qns_file_exists!=null){
			if (activity_qns_file_exists.equalsIgnoreCase("1")) {
				try {
					activity_qns_file =  assesments_object.getJSONObject("activity_qns_file");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}


		// Builds the pool and the blocks, then makes the pool a drop target.
		findViews();
		implementEvents();

		return view;
	}


	// Shuffles the first n entries of the array in place
	static int[] randomize(int array[], int n) {
		Random random = new Random();
		for (int i=n-1; i>0; i--) {
			int j = random.nextInt(i+1);
			int temp = array[i];
			array[i] = array[j];
			array[j] = temp;
		}
		return array;
	}


	/**
	 * densityDpi/160 is the pixels-per-dp factor; at densityDpi 320, 3dp becomes 6px.
	 */
	public static float convertDpToPixel(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}


	public static float convertPixelsToDp(float px, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	private void findViews() {

		// Clears the lists, the layouts and store_blocks first, so each build starts empty.
		text_view.clear();
		linearlayout_view.clear();
		image_view.clear();

		flexboxLayout =  view. findViewById(R.id.flexboxLayout);
		left_layout =  view.findViewById(R.id.left_layout);
		flexboxLayout.removeAllViews();
		left_layout.removeAllViews();
		store_blocks.clear();
		// Holds 0..n-1, shuffled below to set the display order of the images.
		int[] order = new int[answer_length];

		for (int i=0; i<answer_length; i++)
			order[i] = i;
		order = randomize(order, answer_length);
		DisplayMetrics displayMetrics=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// A quarter of the screen height in pixels is converted to dp and then used as a pixel
		// size in LayoutParams. For example, 1920px at densityDpi 480 gives 480, then 160, so the
		// images are 160×160 px and the blocks 160 px wide.
		int height=displayMetrics.heightPixels;

		height=height/4;

		 height = (int) convertPixelsToDp(height,getContext());
		int width=height;

		for (int i=0; i<answer_length; i++) {

			ImageView image_name = new ImageView(getContext());
			// The tag is the answer index, not the display position, so each image keeps its
			// identity after shuffling; it is the key into store_blocks.
			image_name.setTag(order[i]+"");

			try {
				// A missing URL key is skipped silently, leaving an empty ImageView that can still
				// be dragged.
				Picasso.get().load(activity_ans_file_matching.getString(order[i]+"")).into(image_name);
				Log.i("activity", "activity_ans_file_matching: "+activity_ans_file_matching.getString(order[i]+""));
			} catch (JSONException e) {
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
			params.setMarginStart((int)convertDpToPixel(3f,getContext()));

			image_name.setLayoutParams(params);
			image_name.setOnLongClickListener(this);
			image_name.setTag(order[i]+"");
			flexboxLayout.addView(image_name);
			image_view.add(image_name);
		}

		for (int i=0; i<answer_length; i++) {
			// -1 marks image i as not yet placed in any block.
			store_blocks.put(i,-1);
			LinearLayout linearlayout_main = new LinearLayout(getContext());
			// Block and label are tagged with the block index, which onDrag parses to find them.
			linearlayout_main.setTag(i+"");
			TextView text = new TextView(getContext());
			text.setTag(i+"");
			linearlayout_main.setGravity(Gravity.CENTER);
			try {
				text.setText(assesment_ans.getJSONObject(i).getString("answer_value"));
				text.setTextSize(10);
			} catch (JSONException e) {
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMarginStart((int)convertDpToPixel(3f,getContext()));
			linearlayout_main.setLayoutParams(params);
			linearlayout_main.addView(text,params);
			text_view.add(text);
			linearlayout_view.add(linearlayout_main);

			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.setMarginStart((int)convertDpToPixel(3f,getContext()));
			linearlayout_main.setLayoutParams(params2);
			// Each block accepts drops until an image fills it.
			linearlayout_main.setOnDragListener(this);


			left_layout.addView(linearlayout_main);


		}



	}

	private void implementEvents() {
		// The pool has no tag, which onDrag uses to tell it apart from a block.
		this.view.findViewById(R.id.flexboxLayout).setOnDragListener(this);

	}


	// This is the method that the system calls when it detects a long-click action.
	@Override
	public boolean onLongClick(View v) {
		// Initialize a new ClipData item.
		ClipData.Item item = new ClipData.Item((CharSequence)v.getTag());
		// Create the ClipData object with a text/plain data type.
		String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };
		ClipData data = new ClipData(v.getTag().toString(), mimeTypes, item);
		// Use the default shadow, which is a screenshot of the View object.
		View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
		// Start the drag.
		v.startDrag(data, shadowBuilder, v, 0);

		// Hide the object that is being dragged.
		v.setVisibility(View.INVISIBLE);
		// Remembered so the drop and drag-end handlers know which image moved.
		presentseletedview=v;
		return true;
	}




	@Override
	public boolean onDrag(View receiverview, DragEvent dragEvent) {
		switch (dragEvent.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				// Accepts only text/plain drags, which are the only kind onLongClick starts.
				return dragEvent.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
			case DragEvent.ACTION_DRAG_ENTERED:
				receiverview.invalidate();
				return true;

			case DragEvent.ACTION_DRAG_LOCATION:
// Ignore the event
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				receiverview.invalidate();
				return true;
			case DragEvent.ACTION_DROP:

// Gets the item containing the dragged data
				ClipData.Item item = dragEvent.getClipData().getItemAt(0);

// Gets the text data from the item.
				String dragData = item.getText().toString();

// Invalidates the view to force a redraw
				receiverview.invalidate();

				// The local state is the image view itself, moved under the receiver below.
				View draggedView = (View)dragEvent.getLocalState();
				((ViewGroup)draggedView.getParent()).removeView(draggedView);

				LinearLayout linearLayout = (LinearLayout) receiverview;
				linearLayout.addView(draggedView);
				draggedView.setVisibility(View.VISIBLE);

				// The block the image leaves, if any, takes drops and shows its label again
				if (store_blocks.get(Integer.parseInt(presentseletedview.getTag().toString()))>=0){
					linearlayout_view.get(store_blocks.get(Integer.parseInt(presentseletedview.getTag().toString()))).setOnDragListener(this);
					text_view.get(store_blocks.get(Integer.parseInt(presentseletedview.getTag().toString()))).setVisibility(View.VISIBLE);
					store_blocks.put(Integer.parseInt(presentseletedview.getTag().toString()),-1);

				}
				// A tagged receiver is an answer block; an untagged one is the image pool
				if (receiverview.getTag()!=null){
					// Records the block for this image, then stops the block taking more drops and
					// hides its label.
					store_blocks.put(Integer.parseInt(draggedView.getTag().toString()), Integer.parseInt(receiverview.getTag().toString()));
					linearlayout_view.get(Integer.parseInt(receiverview.getTag().toString())).setOnDragListener(null);
					text_view.get(Integer.parseInt(receiverview.getTag().toString())).setVisibility(View.GONE);
				}

				int filled=0;

				// Counts placed images; keys run 0..n-1 because findViews filled them that way.
				for (int i=0; i<store_blocks.size(); i++) {
					Log.i("Imagematch","Imagematch:" + i +", "+ String.valueOf(store_blocks.get(i)));
					if (store_blocks.get(i) >= 0) {
						filled++;
					}
				}


				boolean totalfilled=false;
				boolean iscorrectanswergiven=false;


				// Grades only when every image is placed. For example, {0:0, 1:2, 2:1} fails at
				// i=1, giving "wrong", while {0:0, 1:1, 2:2} passes every check, giving "right".
				if (store_blocks.size()==filled){
					totalfilled=true;
					String tempvalue="";
					for (int i=0; i<store_blocks.size(); i++) {
						tempvalue=tempvalue+ ", " +String.valueOf(store_blocks.get(i));


						if (store_blocks.get(i) ==i){
							iscorrectanswergiven=true;
						}else {
							iscorrectanswergiven=false;
							break;
						}

					}

				}




				if (totalfilled){
					if (iscorrectanswergiven){
						// The placement map is sent before the verdict string in both branches.
						activityAns.answer(store_blocks);
						activityAns.answer("right");
					}else {
						activityAns.answer(store_blocks);
						activityAns.answer("wrong");
					}
				}else {
					// A partial placement resets the answer to empty.
					activityAns.answer("");
				}







				break;

			case DragEvent.ACTION_DRAG_ENDED:
// Invalidates the view to force a redraw
				receiverview.invalidate();
				// A failed drop shows the dragged image again where it was
				if (!dragEvent.getResult()) {
					presentseletedview.setVisibility(View.VISIBLE);
				}
				return true;

			default:
				Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
				return false;
		}
		// Only ACTION_DRAG_LOCATION and ACTION_DROP reach here, after break.
		return true;
	}

	/**
	 * Pairs a label view with its block view.
	 */
	private class CustomObject {
		public View textview;
		public View boxView;

		public CustomObject(View text, View view) {
			this.textview = text;
			this.boxView = view;
		}
	}



}
