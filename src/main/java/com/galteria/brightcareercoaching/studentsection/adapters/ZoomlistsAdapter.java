/*
 * Binds a list of meeting entries to zoomlist_item rows in a RecyclerView. At bind time each
 * model's getAssignmentName() string is parsed as a JSON object, and the meeting name, duration,
 * start time and a join-disabled badge are read from it. Row taps are sent to the
 * RecyclerzoomItemClick given to the constructor, with the tapped position and the model at that
 * position.
 */
package com.galteria.brightcareercoaching.studentsection.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.studentsection.Models.ZoomlistModel;
import com.galteria.brightcareercoaching.studentsection.interfaces.RecyclerzoomItemClick;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ZoomlistsAdapter extends RecyclerView.Adapter<ZoomlistsAdapter.AVH> {

    /**
     * Held by reference from the caller, so getItemCount and the click lookup both read the
     * caller's current contents.
     */
    private ArrayList<ZoomlistModel> arrayList;
    private RecyclerzoomItemClick click;

    public ZoomlistsAdapter(ArrayList<ZoomlistModel> arrayList, RecyclerzoomItemClick click)
    {
        this.arrayList = arrayList;
        this.click = click;
    }


    @Override
    public AVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zoomlist_item,parent,false);
        return new AVH(v);
    }

    @Override
    public void onBindViewHolder(AVH holder, int position) {
            ZoomlistModel model = arrayList.get(position);
            JSONObject jsonObject = null;
            try {
                // If the string is not a JSON object, jsonObject stays null and the whole row
                // keeps whatever a recycled view last showed.
                jsonObject = new JSONObject(model.getAssignmentName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null)
            {
                // Each field has its own try, so a missing key blanks nothing and skips only that
                // one text.
                try {
                    holder.meetingName.setText(jsonObject.getString("metting_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Hour and minute values are joined by one space, e.g. "1" and "30" show as "1
                    // 30".
                    holder.duration.setText(jsonObject.getString("meetings_hour")+" "+jsonObject.getString("meetings_minutes"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try
                {
                        // The input pattern accepts unpadded hour, minute and second; the output
                        // is 12-hour time with an AM/PM marker, then day, short month and year, so
                        // hour 14 minute 5 shows as "02:05" plus the PM marker.
                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd H:m:s");
                        DateFormat jointime = new SimpleDateFormat("hh:mm aa,"+" dd MMM yyyy ");
                        String zoomdatetime = jsonObject.getString("meeting_dateand_time");
                        // getBoolean throws if the key is missing, which skips both the badge and
                        // the time below.
                        Boolean disable_join = jsonObject.getBoolean("disable_join");
                        // Reset on every bind because holders are recycled; otherwise a badge
                        // shown for a disabled meeting would stay on a later row.
                        holder.batch.setVisibility(View.INVISIBLE);
                        if (disable_join)
                        {
                            holder.batch.setVisibility(View.VISIBLE);
                        }
                        Date date = null;
                    try {
                        date = formatter.parse(zoomdatetime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // An unparseable date leaves meetingTime with whatever the recycled row last
                    // showed.
                    if (date != null)
                    {
                        holder.meetingTime.setText(jointime.format(date));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
    /**
     * An inner class, so the listener can reach the adapter's list and click callback.
     */
    class AVH extends RecyclerView.ViewHolder{
        TextView meetingName;
        TextView meetingTime;
        TextView duration;
        TextView batch;
        AVH(View itemview)
        {
            super(itemview);
            meetingName = itemview.findViewById(R.id.title);
            meetingTime = itemview.findViewById(R.id.trainer_name);
            duration = itemview.findViewById(R.id.course_name);
            batch = itemview.findViewById(R.id.batch);
            // The position is read at click time, not bind time, so one listener serves every item
            // this holder is later bound to; a row being removed or rebound has none.
            itemView.setOnClickListener(view -> { if (getAdapterPosition() != RecyclerView.NO_POSITION) click.click(getAdapterPosition(), arrayList.get(getAdapterPosition())); });
        }
    }
}
