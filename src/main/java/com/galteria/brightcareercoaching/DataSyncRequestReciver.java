/*
 * Uploads a stored user's unsent course-file log rows to a server whenever this receiver gets a
 * broadcast while a network is available. sendLogToServer takes the first stored user and loads
 * that user's rows whose is_syncked is '0'. It turns each row into a JSON object, marks the rows
 * '1' and passes one form body to postData. The asynchronous answer reaches sent, which deletes
 * the rows still marked '1' when accepted says the server took them, or resets them to '0'
 * otherwise. The userobject field links the two halves: sendLogToServer sets it, and sent reads it
 * later on the callback thread.
 */
package com.galteria.brightcareercoaching;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.galteria.brightcareercoaching.dbmodels.CourceFileLog;
import com.galteria.brightcareercoaching.dbmodels.User;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncRequestReciver extends BroadcastReceiver {
    private JSONObject postJson;
    private JSONArray jsonArray;
    private List<CourceFileLog> CourceFileLog_item;
    /**
     * Assigned in sendLogToServer before any request is enqueued, so the callbacks' call to sent
     * always finds it set.
     */
    private User userobject;
    private Context finalcontext;
    @Override
    public void onReceive(Context context, Intent intent) {
        finalcontext = context;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active network nothing is read or changed, so unsent rows stay '0' until a later
        // broadcast.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            try {
                sendLogToServer();
            } catch (Exception e) {
                // Any runtime exception from the queries or the row conversion ends this broadcast
                // here. If it comes before the marking loop, no row has changed.
                e.printStackTrace();
            }
        }
    }



    private void sendLogToServer() {
        // Every stored user is loaded but only the first is used; with none, the method does
        // nothing.
        List<User> users = new Select()
                .from(User.class)
                .execute();
        if(users.size()>=1){
            userobject = users.get(0);
            CourceFileLog_item = new Select()
                    .from(CourceFileLog.class)
                    .where("userid = ? and is_syncked = '0'   ", userobject.userid)
                    .execute();
            // An empty result sends no request.
            if (CourceFileLog_item.size() > 0) {
                postJson = new JSONObject();
                jsonArray = new JSONArray();
                for (int count = 0; count < CourceFileLog_item.size(); count++) {
                    // A fresh object is made for each row, so the one created just above the loop
                    // is never filled.
                    postJson = new JSONObject();
                    CourceFileLog onelog = CourceFileLog_item.get(count);
                    // A new random id is made for every row on every attempt, so a row that is
                    // resent after a failure carries a different training_id.
                    String uuid = UUID.randomUUID().toString();
                    try {
                        // Each value is turned into a string with "" +, so a null field is sent as
                        // the text "null". A JSONException is swallowed, which only leaves that
                        // key out.
                        postJson.put("training_id", "" + uuid);
                    } catch (JSONException e) {
                    }
                    try {
                        postJson.put("user_id", "" + onelog.userid);
                    } catch (JSONException e) {
                    }
                    try {
                        postJson.put("user_type", "" + onelog.user_type);
                    } catch (JSONException e) {
                    }
                    try {
                        postJson.put("center_id", "" + onelog.center_id);
                    } catch (JSONException e) {
                    }
                    try {
                        postJson.put("current_course_id", "" + onelog.current_cource_id);
                    } catch (JSONException e) {
                    }
                    try {
                        postJson.put("current_chapter_id", "" + onelog.current_chapter_id);
                    } catch (JSONException e) {
                    }
                    try {
                        postJson.put("current_storage_id", "" + onelog.current_storage_id);
                    } catch (JSONException e) {
                    }
                    try {
                        postJson.put("media_seek", "" + onelog.media_seek);
                    } catch (JSONException e) {
                    }
                    try {
                        postJson.put("media_seek_remain", "" + onelog.media_seek_remain);

                    } catch (JSONException e){}
                    try {
                        postJson.put("is_book_marked", "" + onelog.is_book_marked);
                    } catch (JSONException e) {
                    }
                    try {
                        postJson.put("media_type", "" + onelog.media_type);
                    } catch (JSONException e) {
                    }
                    try {
                        postJson.put("module_id", "" + onelog.module_id);
                    } catch (JSONException e) {
                    }
                    try {
                        postJson.put("current_unit_id", "" + onelog.current_unit_id);
                    } catch (JSONException e) {
                    }
                    try {
                        postJson.put("current_sub_unit_id", "" + onelog.current_sub_unit_id);
                    } catch (JSONException e) {
                    }
                    try {
                        // Turns milliseconds into whole seconds by integer division, for example
                        // "125500" becomes "125". A null or non-numeric value throws
                        // NumberFormatException, which escapes to onReceive and drops the whole
                        // batch.
                        postJson.put("media_duration", "" + ((Long.parseLong(onelog.media_duration )/1000)));
                    } catch (JSONException e) {
                    }
                    // For media type "2" only, the seek values written above are replaced by
                    // seconds, for example media_seek "90000" becomes "90". Other types keep the
                    // raw strings.
                    if(onelog.media_type.equalsIgnoreCase("2")){
                        try {
                            postJson.put("media_seek", "" + ((Long.parseLong(onelog.media_seek )/1000)));
                        } catch (JSONException e) {
                        }
                        try {
                            postJson.put("media_seek_remain", "" + ((Long.parseLong(onelog.media_seek_remain )/1000)));
                        } catch (JSONException e) {
                        }
                    }


                    Log.e("Dataposted :", "StuidentData:Data Posted to server: "+postJson.toString());
                    // Objects are appended in query order, one per row.
                    jsonArray.put(postJson);
                }
                // The rows are marked only once all of them are built, just before the request
                // is sent; the answer deletes them, or marks them unsynced again on a failure.
                for (CourceFileLog onelog : CourceFileLog_item) {
                    onelog.is_syncked = "1";
                    onelog.save();
                }
                JSONObject jsonobject = new JSONObject();



                try {
                    // The server receives the rows as an array under the key user_datalog.
                    jsonobject.put("user_datalog",jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The JSON text is appended as is after data_json= and sent as the whole form
                // body.
                postData("data_json=" + jsonobject.toString().trim());

            }
        }

    }
    public OkHttpClient getOkHttpClient() {
        // The app's shared client, which follows the lms.server setting
        return MainApplicationClass.client;
    }

    private void postData(String postedData) {
        Log.i("postedData", "postedData : "+postedData);
        OkHttpClient okHttpClient = getOkHttpClient();
        // Declares the body as a URL-encoded form, which matches the data_json=... string built by
        // the caller.
        MediaType FORM = MediaType.get("application/x-www-form-urlencoded");
        RequestBody body = RequestBody.create(FORM, postedData);
        Request request = new Request.Builder()
                .url("https://portal.example/demo_app/bccappuserstatsbulk")
                .post(body)
                .build();
        // enqueue returns at once. The callbacks run later on an OkHttp thread, after onReceive
        // has finished.
        okHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("postedData", "postedData : "+e.getMessage());
                        // A transport failure counts as not sent, so the rows marked '1' go back
                        // to '0'.
                        call.cancel();
                        sent(false);

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        Log.i("postedData", "postedData : "+response);
                        // accepted reads the body, so it is called once per response.
                        sent(accepted(response));

                    }

                });
    }

    /** True when the server answered with success "1". */
    private static boolean accepted(Response response) throws IOException {
        try {
            // Both a 2xx status and a JSON body whose success reads as "1" are required. For
            // example {"success":1} passes, because optString renders the number as "1". A missing
            // key gives "" and a non-JSON body gives false.
            return response.isSuccessful() && new JSONObject(response.body().string()).optString("success").equals("1");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Deletes this user's rows marked as sent when the server took them, else marks them unsynced
     * again, so that the next broadcast sends them. Other users' rows and rows written since stay.
     */
    private void sent(boolean accepted) {
        // Both statements match only rows of the user held in userobject, passed as the bound
        // parameter.
        ActiveAndroid.execSQL(accepted ? "DELETE FROM CourceFileLog WHERE userid = ? AND is_syncked = '1';"
                : "UPDATE CourceFileLog SET is_syncked = '0' WHERE userid = ? AND is_syncked = '1';", new Object[]{userobject.userid});
    }

    /**
     * Works like postData but posts to the single-record stats URL, and settles the rows through
     * sent in the same way.
     */
    private void postDataSingle(String postedData) {
        Log.i("postedData", "postedData : "+postedData);
        OkHttpClient okHttpClient = getOkHttpClient();
        MediaType FORM = MediaType.get("application/x-www-form-urlencoded");
        RequestBody body = RequestBody.create(FORM, postedData);
        Request request = new Request.Builder()
                .url("https://portal.example/demo_app/bccappuserstats")
                .post(body)
                .build();
        okHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("postedData", "postedData : "+e.getMessage());
                        call.cancel();
                        sent(false);

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.i("postedData", "postedData : "+response);
                        sent(accepted(response));

                    }

                });
    }
}
