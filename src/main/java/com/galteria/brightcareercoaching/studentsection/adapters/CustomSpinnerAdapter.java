/*
 * Backs a Spinner with SpinnerModel items. Each row shows the item's name in the text1 view of
 * spinner_seleted_item, and the row view is tagged with the item's description. getView builds the
 * closed spinner's view and getDropDownView builds each row of the open list. Both also parse the
 * item's course_json and discard the result. The ArrayAdapter superclass holds the list that
 * getItem reads.
 */
package com.galteria.brightcareercoaching.studentsection.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.studentsection.Models.SpinnerModel;
import com.galteria.brightcareercoaching.studentsection.interfaces.CourseDetailItemClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomSpinnerAdapter extends ArrayAdapter<SpinnerModel> {
    private LayoutInflater flater;
    private ArrayList<SpinnerModel> arrayList;
    private CourseDetailItemClick courseDetailItemClick;
    /**
     * resouceId and textviewId are passed to ArrayAdapter, but the views built here always use
     * spinner_seleted_item.
     */
    public CustomSpinnerAdapter(Activity context, int resouceId, int textviewId, ArrayList<SpinnerModel> list){
        super(context,resouceId,textviewId, list);
        arrayList=list;
        flater = context.getLayoutInflater();
    }

    /**
     * Inflates a new row, using parent for layout params without attaching to it, then sets the
     * tag and the text.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        SpinnerModel rowItem = getItem(position);
        View rowview = flater.inflate(R.layout.spinner_seleted_item,parent,false);
        TextView txtTitle = rowview.findViewById(R.id.text1);
        rowview.setTag(rowItem.getDesc());
        txtTitle.setText(rowItem.getName());
        return rowview;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerModel rowItem = getItem(position);
        try {
            // The parsed object is discarded; an invalid course_json is only logged. Reading
            // course_json still needs getcoursegeneral() to be non-null.
            new JSONObject(rowItem.getcoursegeneral().course_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new row is inflated on every call, with no parent.
        View rowview = flater.inflate(R.layout.spinner_seleted_item,null,true);
        TextView txtTitle = rowview.findViewById(R.id.text1);
        rowview.setTag(rowItem.getDesc());
        txtTitle.setText(rowItem.getName());
        return rowview;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the Spinner hands one back, so inflation happens only the first
        // time a slot is used.
        if(convertView == null)
            convertView = flater.inflate(R.layout.spinner_seleted_item, parent, false);

        SpinnerModel rowItem = getItem(position);
        try {
            new JSONObject(rowItem.getcoursegeneral().course_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TextView txtTitle = convertView.findViewById(R.id.text1);
        // The tag is reset on every call, so a reused view carries the current item's description.
        convertView.setTag(rowItem.getDesc());
        txtTitle.setText(rowItem.getName());
        return convertView;
    }
}
