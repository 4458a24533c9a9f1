/*
 * Runs the student area of the app, in which one container frame shows one page (fragment) at a
 * time: dashboard, courses, assignments, assessments, attendance, score card, feedback, manual and
 * profile pages. Every page change goes onto the fragment back stack. On creation it loads the
 * stored User row and parses its details JSON. When the local course or assessment tables are
 * empty, it posts to the server and refills them from the reply. Most navigation methods follow
 * one pattern: hide the up indicator, install a toolbar handler that pops the back stack, then
 * replace the frame with a new fragment whose public fields were set first. The activity also
 * clears local tables on logout, switches orientation for full-screen pages and pauses the shared
 * player during incoming calls.
 */
package com.galteria.brightcareercoaching.studentsection;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.navigation.NavigationView;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.UserSignInActivity;
import com.galteria.brightcareercoaching.dbmodels.Accessmntdata;
import com.galteria.brightcareercoaching.dbmodels.AttendenceData;
import com.galteria.brightcareercoaching.dbmodels.Coursechapter;
import com.galteria.brightcareercoaching.dbmodels.Coursegeneral;
import com.galteria.brightcareercoaching.dbmodels.Coursesubunit;
import com.galteria.brightcareercoaching.dbmodels.Courseunit;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.downloadsercice.CustomModel;
import com.galteria.brightcareercoaching.mToast;
import com.galteria.brightcareercoaching.studentsection.Models.AssignmentModel;
import com.galteria.brightcareercoaching.studentsection.fragements.AssignmentFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.AssmentDetailsFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.AssmentFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.AttendanceReportDetailsFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.AttendanceReportFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.ManualFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.ScoreFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.ScorecardDetailsDetailsFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentChapterUnitFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentChapterUnitPDFFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentChapterUnitVideoFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentCourseFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentCourseItemFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentCourseModuleChapterFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentCourseModuleFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentCourseSubunitFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentHomeFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentHomeNavigationFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.TraningFeedbackFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.TraningFeedbackFragmentSubmit;
import com.galteria.brightcareercoaching.supportclass.MyUtility;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer listener so that taps on the NavigationView's items, registered in
 * onCreate, arrive at onNavigationItemSelected.
 */
public class StudentNavigationActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Public so pages can reach it. It is hidden for full screen and shown again in onBackPressed,
     * and its navigation click handler is reassigned by nearly every navigation method, so the
     * page opened last decides what the toolbar button does.
     */
    public Toolbar toolbar;
    /**
     * Set in onCreate, though onNavigationItemSelected looks the drawer up again by id instead of
     * using this field.
     */
    private DrawerLayout drawer;
    private TextView stuudent_name;
    private TextView student_email;
    /**
     * The first row of the User table, set in onCreate only when such a row exists;
     * fetchAccessMent reads its userid for both the request and the saved rows.
     */
    public User userobject;
    /**
     * Parsed from the stored user's details string. The keys read from it are user_fullname,
     * user_role_id, center_id and batch_id, and it stays null when parsing fails.
     */
    public JSONObject detailsjson;
    /**
     * Becomes true on the first back press at the root page and is reset 2000 ms later; a second
     * back press while it is true finishes the activity.
     */
    private boolean exit;
    // Menu Walla Object
    private FragmentManager mainfragement;
    // Student Home Fragement
    private StudentHomeFragment obj_studentHomeFragment;
    // Student Course Group Fragement
    private StudentCourseFragment obj_studentCourseFragment;
    // Change Password Seting Activity Fragagement
    private ChangepasswordSettingsActivity obj_ChangepasswordSettingsActivity;
    // Student Course Group Fragement for Items like Chapter, modules
    private StudentCourseItemFragment obj_studentCourseItemFragment;
    // Student Course Group Fragement for Items like Chapter, Sub unit
    private StudentCourseSubunitFragment obj_StudentCourseSubunitFragment;

    // Student Course module Chapter
    private StudentCourseModuleChapterFragment obj_studentCourseModuleChapterFragment;

    // Student Course module Activity
    private StudentCourseActivity obj_studentCourseActivity;
    //assmentFragment
    private AssmentFragment obj_assmentFragment;
    // Report Fragment
    private AttendanceReportFragment obj_attendanceReportFragment;
    // assmnetment details
    private AssmentDetailsFragment obj_assmentDetailsFragment;
    // assignment obj
    public String current_sub_unit_id;
    public String current_storage_id;
    public String course_module_id;
    public String course_module_name;
    /**
     * Rebuilt on each call to initAssignmentFragement, after the previous instance is removed in
     * its own transaction.
     */
    private AssignmentFragment obj_assignmentFragment;
    // Score Fragement
    private ScoreFragment obj_scoreFragment;
    // Score Detalis Fragmenet
    private ScorecardDetailsDetailsFragment obj_scorecardDetailsDetailsFragment;
   // Coures Modules
    private StudentCourseModuleFragment obj_StudentCourseModuleFragment;
    // ZoommeetinglistsFragment
    private ZoommeetinglistsFragment obj_ZoommeetinglistsFragment;
    // Attenance Report Details
    private AttendanceReportDetailsFragment obj_attendanceReportDetailsFragment;
    // TraningFeedbackFragment
    private TraningFeedbackFragment obj_traningFeedbackFragment;
    // TraningFeedbackFragmentSubmit
    private TraningFeedbackFragmentSubmit obj_traningFeedbackFragmentSubmit;
    // ManualFragment
    private ManualFragment obj_manualFragment;
    // StudentHomeNavigationFragment
    private StudentHomeNavigationFragment obj_StudentHomeNavigationFragment;
    // ProfileSettingsActivity
    private ProfileSettingsActivity obj_ProfileSettingsActivity;
    //StudentChapterUnitFragment
    private StudentChapterUnitFragment obj_studentChapterUnitFragmentFragment;
    // StudentChapterUnitVideoFragment
    private StudentChapterUnitVideoFragment obj_studentChapterUnitVideoFragment;
    // StutdentUnitPdf frament
    private StudentChapterUnitPDFFragment obj_studentChapterUnitPDFFragment;
    /**
     * Only whether this list is empty is used: an empty result for the current user makes onCreate
     * start fetchAccessMent.
     */
    private List<AttendenceData> assessment_item;
    /**
     * Together with user_center and batch_id, holds ids read as strings from detailsjson; they are
     * sent in the assessment request and parsed to ints when its rows are saved.
     */
    private String user_type;
    private String user_center;
    private String batch_id;
    /**
     * Request body for the course list, rebuilt on each fetchCourceList call and holding only
     * batch_id.
     */
    private JSONObject postJson;
    /**
     * Cached course rows; an empty table on start triggers fetchCourceList.
     */
    private List<Coursegeneral> generalcource_items;
    /**
     * Self reference set first in onCreate and used in onStart to reach the telephony service.
     */
    private StudentNavigationActivity context;
    // toolbar height storage
    private int actionBarHeight;
    /**
     * The one container every page is placed into. setLandscape and setPortscape switch its top
     * margin between zero and the toolbar height.
     */
    private FrameLayout add_subpages_frames;
    // status of full screen or no
    public boolean is_fullscreen = false;

    int PERMISSION_ID = 12;
    public JSONObject meeting_data;
    /**
     * Order matters: onRequestPermissionsResult reads index 0 of the results as the CAMERA answer,
     * so CAMERA must stay first.
     */
    String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.FOREGROUND_SERVICE,
    };
    public ConstraintLayout mConstraintLayout;
    public ConstraintSet mConstraintSet1 = new ConstraintSet();
    public ConstraintSet mConstraintSet2 = new ConstraintSet();
    public boolean mOld = true;

    /**
     * Public so code that creates a player can hand it in here; while it is null the call listener
     * does nothing.
     */
    public SimpleExoPlayer present_player;
    /**
     * Obtained in onStart and used again in onStop to unregister the call listener.
     */
    private TelephonyManager telephony;
    private PhoneStateListener phoneListener;
    // Pauses playback while the phone rings and resumes it when the call state is idle again
    private PhoneStateListener mPhoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Any exception while controlling the player is logged instead of crashing the
            // telephony callback.
            try {
                switch (state)
                {
                    // Setting playWhenReady to false pauses playback without releasing the player,
                    // so the position is kept for resuming.
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (present_player != null)
                        {
                            present_player.setPlayWhenReady(false);
                            present_player.getPlaybackState();
                        }
                        break;

                    // Any idle report sets playWhenReady to true, whatever the player was doing
                    // before the call. The off-hook state (a call answered) has no case, so
                    // playback stays paused for the whole call and resumes only when the line goes
                    // idle.
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (present_player != null)
                        {
                            present_player.setPlayWhenReady(true);
                            present_player.getPlaybackState();
                        }
                        break;
                }
            }catch (Exception e)
            {
                Log.e("" , e.getMessage());
            }
        }
    };
    /**
     * Private preferences file named after the app_name string. The only key touched here is
     * "userid": the popup logout removes it, and the options-menu logout writes it.
     */
    public SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any of the findViewById calls below, or they would
        // return null.
        setContentView(R.layout.activity_student_navigation);
        context = this;
        sharedPref = getSharedPreferences(
                getString(R.string.app_name), Context.MODE_PRIVATE);

        // The settings button opens a popup built from the navigation_student menu. Its clicks are
        // handled here, separately from onOptionsItemSelected, and the two paths do different
        // things for the same item ids.
        findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(StudentNavigationActivity.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.navigation_student, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        // The settings item hides the up indicator, installs a back handler and
                        // pushes the change-password page under the back stack name
                        // "ChangepasswordSettingsActivity".
                        if (id == R.id.action_student_settings) {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                            getSupportActionBar().setDisplayShowHomeEnabled(false);
                            // This handler pops one entry only when the stack is not empty and
                            // keeps the up indicator hidden afterwards.
                            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    FragmentManager fm = getSupportFragmentManager();
                                    if(fm.getBackStackEntryCount()>0)
                                    {
                                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                                        getSupportActionBar().setDisplayShowHomeEnabled(false);
                                        fm.popBackStack();
                                    }
                                }
                            });
                            obj_ChangepasswordSettingsActivity = new ChangepasswordSettingsActivity();
                            mainfragement.beginTransaction().replace(R.id.add_subpages_frames,obj_ChangepasswordSettingsActivity).addToBackStack("ChangepasswordSettingsActivity").commit();
                            return true;
                        } else if (id == R.id.action_student_logout) {
                            // Logout from the popup removes the saved userid only when a user row
                            // exists, then clears all local tables and goes to sign-in through
                            // userLogout.
                            List<User> currentusers = new Select().from(User.class).execute();
                            if (currentusers.size() >= 1) {
                                User currentuser = currentusers.get(0);
                                sharedPref.edit().remove("userid").commit();
                            }
                            userLogout();
                            // userLogout has already started the sign-in screen, so this slide
                            // animation applies to that transition.
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                            finish();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                popup.show();
            }
        });
        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        // The toolbar height is read from its layout params once, before any switch to full
        // screen; setPortscape uses it as the frame's top margin so the page sits below the
        // toolbar.
        actionBarHeight = toolbar.getLayoutParams().height;
        add_subpages_frames = findViewById(R.id.add_subpages_frames);

        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        // From here on the init and open methods can commit transactions; initHomeFragement below
        // depends on this assignment.
        mainfragement = getSupportFragmentManager();


        // The request is made only when MyUtility.lacksPermissions returns true for this set. The
        // answer arrives in onRequestPermissionsResult with request code 12.
        if (MyUtility.lacksPermissions(this, PERMISSIONS)){
            ActivityCompat.requestPermissions(this,PERMISSIONS,PERMISSION_ID);
        }

        // Replaces the default up arrow with a custom drawable for whenever the up indicator is
        // shown.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_toptwo);
        // The home page is committed before the user lookup, so even when no user is stored a
        // transaction is queued before userLogout finishes the activity.
        initHomeFragement();

        // Only the first User row is used; the size check guards the get(0) call on an empty
        // table.
        List<User> currentusers = new Select().from(User.class).execute();
        if (currentusers.size() >= 1) {
            User currentuser = currentusers.get(0);
            userobject = currentuser;
            try {
                // On a JSONException the trace is printed and onCreate carries on; detailsjson
                // then stays null for the reads that follow.
                detailsjson = new JSONObject(currentuser.detailsjson);
                Log.i("detailsjson", "detailsjson:" + detailsjson.getString("user_fullname"));
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            // When the course table is empty, fetchCourceList runs asynchronously and the rows
            // appear later, from its callback.
            generalcource_items =  new Select().from(Coursegeneral.class).execute();
            if(generalcource_items.size() <= 0)
            {
                fetchCourceList();
            }
            // Each key is read in its own try block, so a missing key leaves only that field null.
            // For example, a details object without batch_id still sets user_type and user_center.
            try {
                user_type = detailsjson.getString("user_role_id");
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            try {
                user_center = detailsjson.getString("center_id");
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            try {
                batch_id = detailsjson.getString("batch_id");
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            // Assessments are filtered by the stored user's id; no matching rows starts
            // fetchAccessMent.
            assessment_item = new Select().from(Accessmntdata.class).where("user_id = ?  ", userobject.userid).execute();

            if (assessment_item.size() <= 0) {
                fetchAccessMent();
            }
        } else {
            // With no stored user, the tables are cleared and the sign-in screen replaces this
            // activity.
            userLogout();
        }
    }

    /**
     * Clears every listed table with a raw DELETE, which removes all rows but keeps the tables,
     * then closes this screen and opens sign-in. The names are literal strings and must match the
     * table names the models are stored under, or execSQL will fail on a missing table.
     */
    public void userLogout() {
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"Users"}));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"Assignments"}));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"Countrystates"}));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"CourceFileLog"}));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"Coursechapter"}));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"Coursechapteractivity"}));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"Coursechapterdetails"}));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"Coursechapterfiles"}));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"Coursegeneral"}));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"Courseilt"}));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"TrainingFeedBackUser"}));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"Accessmntdata"}));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"AttendenceData"}));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"ActivityData"}));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"UserDashBoard"}));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"Coursemodules"}));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"Courseunit"}));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"Coursesubunit"}));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"UserDashBoard"}));


        // finish and startActivity only queue requests that run after this method returns, so
        // calling finish first still lets the sign-in screen start.
        finish();
        startActivity(new Intent(this, UserSignInActivity.class));
    }

    /**
     * hidemenu shows logoheading_one and hides logoheading_two, and showmenu does the reverse;
     * after either call exactly one of the two headings is visible.
     */
    public void hidemenu(){
        toolbar.findViewById(R.id.logoheading_one).setVisibility(View.VISIBLE);
        toolbar.findViewById(R.id.logoheading_two).setVisibility(View.GONE);
    }
    public void showmenu(){
        toolbar.findViewById(R.id.logoheading_one).setVisibility(View.GONE);
        toolbar.findViewById(R.id.logoheading_two).setVisibility(View.VISIBLE);
    }

    /**
     * FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays; the
     * version check is met on every device from API 11 on.
     */
    private void blockScreenShot() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
    /**
     * The previous home instance is removed in its own commit, then the frame is replaced and the
     * entry "StudentHomeFragment" is pushed. Each call adds another back stack entry, so opening
     * home three times leaves three entries.
     */
    private void initHomeFragement() {
        if (obj_studentHomeFragment != null) {
            mainfragement.beginTransaction().remove(obj_studentHomeFragment).commit();
        }
        obj_studentHomeFragment = new StudentHomeFragment();
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_studentHomeFragment)
                .addToBackStack("StudentHomeFragment")
                .commit();
    }
    // Force Back To Home Page
    public void forcebacktop(){
        // Two pops are queued, undoing the last two transactions. For example, from a detail page
        // opened from a list that was opened from home, this returns to home. Nothing is popped
        // when the stack is empty.
        FragmentManager  fm = getSupportFragmentManager();
        if(fm.getBackStackEntryCount()>0)
        {
            fm.popBackStack();
            fm.popBackStack();
        }

    }
    /**
     * super runs first and pops the top back stack entry, or finishes the activity when the stack
     * is empty. Only after that is full-screen mode undone: portrait orientation, the toolbar
     * margin and the toolbar itself come back, and the flag is cleared.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (is_fullscreen) {
            setPortscape();
            is_fullscreen = false;
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_student_settings) {
            startActivity(new Intent(this, ProfileSettingsActivity.class));
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            return true;
        } else if (id == R.id.action_student_logout) {
            List<User> currentusers = new Select().from(User.class).execute();
            if (currentusers.size() >= 1) {
                User currentuser = currentusers.get(0);
                sharedPref.edit().putString("userid", currentuser.userid).commit();
            }
            ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{"Users"}));
            startActivity(new Intent(this, UserSignInActivity.class));
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each drawer id is mapped to its init method. An unmatched id opens nothing, but the drawer
     * still closes, and returning true marks the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_dashboard)
        {
            initHomeFragement();
        }
        else if (id == R.id.nav_course)
        {
            initCourseFrageent();
        }
        else if (id == R.id.nav_assignment)
        {
            initAssignmentFragement();
        }
        else if (id == R.id.nav_assessment)
        {
            initAssmentFragement();
        }
        else if(id == R.id.nav_attendance_report)
        {
            initAttendanceFragement();
        }
        else if(id == R.id.nav_score_card)
        {
            initScoreFragement();
        }
        else if(id == R.id.nav_traning_feedback)
        {
            initTraningFeedbackFragement();
        }
        else if(id == R.id.nav_traning_manual)
        {
            initManualFragement();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * All init methods share one shape: set up the back handler, remove the old instance if any,
     * then replace the frame with a new one and push a named entry.
     */
    public void initAttendanceFragement()
    {
        includeBackEvent();
        if (obj_attendanceReportFragment != null)
        {
            mainfragement.beginTransaction().remove(obj_attendanceReportFragment).commit();
        }
        obj_attendanceReportFragment = new AttendanceReportFragment();
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_attendanceReportFragment)
                .addToBackStack("AttendanceReportFragment")
                .commit();
    }

    public void initScoreFragement()
    {
        includeBackEvent();
        if (obj_scoreFragment != null)
        {
            mainfragement.beginTransaction().remove(obj_scoreFragment).commit();
        }
        obj_scoreFragment = new ScoreFragment();
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_scoreFragment)
                .addToBackStack("ScoreFragment")
                .commit();
    }
    /**
     * Works like initScoreFragement, but sets assessment_id on the new page before the commit. For
     * example, passing "42" opens the score page already holding that id.
     */
    public void initDirectScoreFragement(String assessment_id)
    {
        includeBackEvent();
        if (obj_scoreFragment != null)
        {
            mainfragement.beginTransaction().remove(obj_scoreFragment).commit();
        }
        obj_scoreFragment = new ScoreFragment();
        obj_scoreFragment.assessment_id = assessment_id;
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_scoreFragment)
                .addToBackStack("ScoreFragment")
                .commit();
    }
    /**
     * Uses add rather than replace, so the manual page is layered over whatever the frame holds,
     * and that page stays attached beneath it. The entry is named "ScoreFragment", a name
     * initTraningFeedbackFragement also uses; the shown code pops only by count, so the name has
     * no effect here.
     */
    public void initManualFragement()
    {
        includeBackEvent();
        if (obj_manualFragment != null)
        {
            mainfragement.beginTransaction().remove(obj_manualFragment).commit();
        }
        obj_manualFragment = new ManualFragment();
        mainfragement.beginTransaction()
                .add(R.id.add_subpages_frames, obj_manualFragment)
                .addToBackStack("ScoreFragment")
                .commit();
    }
    /**
     * Pushes the feedback list under the back stack name "ScoreFragment".
     */
    public void initTraningFeedbackFragement()
    {
        includeBackEvent();
        if (obj_traningFeedbackFragment != null)
        {
            mainfragement.beginTransaction().remove(obj_traningFeedbackFragment).commit();
        }
        obj_traningFeedbackFragment = new TraningFeedbackFragment();
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_traningFeedbackFragment)
                .addToBackStack("ScoreFragment")
                .commit();
    }
    /**
     * The course id and name are stored on the submit page before the commit, so both are set by
     * the time it is shown.
     */
    public void initTraningFeedbackDetailsFragement(String course_two_id, String selected_cource_name)
    {
        includeBackEvent();

        if (obj_traningFeedbackFragmentSubmit != null)
        {
            mainfragement.beginTransaction().remove(obj_traningFeedbackFragmentSubmit).commit();
        }
        obj_traningFeedbackFragmentSubmit = new TraningFeedbackFragmentSubmit();
        obj_traningFeedbackFragmentSubmit.course_two_id = course_two_id ;
        obj_traningFeedbackFragmentSubmit.selected_cource_name=selected_cource_name;
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_traningFeedbackFragmentSubmit)
                .addToBackStack("TraningFeedbackFragmentSubmit")
                .commit();
    }
    /**
     * Assessment list page, built with the same remove, replace and push steps as the other init
     * methods.
     */
    public void initAssmentFragement() {
        includeBackEvent();
        if (obj_assmentFragment != null) {
            mainfragement.beginTransaction().remove(obj_assmentFragment).commit();
        }
        obj_assmentFragment = new AssmentFragment();
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_assmentFragment)
                .addToBackStack("AssmentFragment")
                .commit();
    }

    /**
     * Assignment list page, built with the same steps.
     */
    public void initAssignmentFragement() {
        includeBackEvent();
        if (obj_assignmentFragment != null) {
            mainfragement.beginTransaction().remove(obj_assignmentFragment).commit();
        }
        obj_assignmentFragment = new AssignmentFragment();
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_assignmentFragment)
                .addToBackStack("AssignmentFragment")
                .commit();
    }

    /**
     * Course list page; the replace and push are chained in one statement but do the same as in
     * the other init methods.
     */
    public void initCourseFrageent() {
        includeBackEvent();
        if (obj_studentCourseFragment != null) {
            mainfragement.beginTransaction().remove(obj_studentCourseFragment).commit();
        }
        obj_studentCourseFragment = new StudentCourseFragment();
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_studentCourseFragment).addToBackStack("StudentCourseFragment").commit();
    }

    /**
     * Hides the up indicator and installs a handler that pops one entry and then turns the
     * indicator back on. A Toolbar holds only one navigation listener, so this replaces whatever
     * handler the previous page installed.
     */
    private void includeBackEvent() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    fm.popBackStack();
                }
            }
        });
    }

    /**
     * popBackStackImmediate runs each pop at once, so a stack of four entries takes four pops and
     * ends empty before the loop exits. Every fragment still in the manager, including ones added
     * without a back stack entry, is then removed, each in its own asynchronous commit.
     */
    public void clearStack() {
        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                getSupportFragmentManager().popBackStackImmediate();
            }
        }
        // The list is checked for null and for size before it is indexed.
        if(getSupportFragmentManager().getFragments()!=null)
        {
            if(getSupportFragmentManager().getFragments().size()>0)
            {
                for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                    Fragment fragment = getSupportFragmentManager().getFragments().get(i);
                    if (fragment!=null)
                    {
                        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    }
                }
            }
        }
    }

    /**
     * Turns off both the up arrow and the home display on the action bar, leaving the toolbar's
     * navigation listener as it is.
     */
    public void hideBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    /**
     * Runs for every key press. The first block only hides the up indicator when the home page or
     * the home navigation page is on top.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager fm = getSupportFragmentManager();

        Fragment currentFrgement = fm.findFragmentById(R.id.add_subpages_frames);
        if (currentFrgement instanceof StudentHomeNavigationFragment) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        } else if (currentFrgement instanceof StudentHomeFragment) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        // At the root (one entry or none) the back key is handled here and not passed on. Example:
        // with only the home entry on the stack, the first press shows the toast and sets exit; a
        // second press within 2 seconds finishes the activity.
        if (fm.getBackStackEntryCount() <= 1 && keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exit) {
                exit = true;
                mToast.showToast(StudentNavigationActivity.this,"press again to exit");
                // A Handler on the main thread clears exit after 2000 ms, so two presses further
                // apart than that both count as a first press.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exit = false;
                    }
                }, 2000);
            } else {
                finish();
            }
            return true;
        }
        // Other keys, and the back key on deeper stacks, go to the default handling, where back
        // pops the top entry.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the details of the chosen assessment. Its back handler pops and keeps the up indicator
     * hidden, unlike includeBackEvent, which turns it back on.
     */
    public void startSelectedAssesment(AssignmentModel selected_assignment) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fm.popBackStack();
                }
            }
        });
        obj_assmentDetailsFragment = new AssmentDetailsFragment();
        obj_assmentDetailsFragment.selected_assignment = selected_assignment;
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_assmentDetailsFragment)
                .addToBackStack("AssmentDetailsFragment")
                .commit();
    }
    /**
     * The back handler here shows the up indicator again after popping, the same as
     * includeBackEvent.
     */
    public void openSelectedattendenceReport(JSONObject attendence_json) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    fm.popBackStack();
                }
            }
        });
        obj_attendanceReportDetailsFragment = new AttendanceReportDetailsFragment();
        obj_attendanceReportDetailsFragment.attendence_json = attendence_json;
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_attendanceReportDetailsFragment)
                .addToBackStack("AttendanceReportDetailsFragment")
                .commit();
    }
    /**
     * Same steps as the attendance details: the handler turns the up indicator back on after the
     * pop, and the chosen assessment JSON goes to the new page before the commit.
     */
    public void openSelectedScorecardReport(JSONObject selected_assessment) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    fm.popBackStack();
                }
            }
        });
        obj_scorecardDetailsDetailsFragment = new ScorecardDetailsDetailsFragment();
        obj_scorecardDetailsDetailsFragment.selected_assessment = selected_assessment;
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_scorecardDetailsDetailsFragment)
                .addToBackStack("ScorecardDetailsDetailsFragment")
                .commit();
    }

    /**
     * Passes the chosen course JSON and its is_cource string to the module page before pushing
     * "StudentCourseModuleFragment".
     */
    public void openSelectedCourceModule(JSONObject selected_cource, String is_cource ) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fm.popBackStack();
                }
            }
        });
        obj_StudentCourseModuleFragment = new StudentCourseModuleFragment();
        obj_StudentCourseModuleFragment.selected_cource = selected_cource;
        obj_StudentCourseModuleFragment.is_cource = is_cource;
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_StudentCourseModuleFragment)
                .addToBackStack("StudentCourseModuleFragment")
                .commit();
    }
    /**
     * selected_cource_chapter is set to null explicitly, so the chapter page gets only the module
     * JSON. openSelectedModuleToUnitTwo runs the same steps.
     */
    public void openSelectedModuleToUnit(JSONObject module_json_object,String label) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fm.popBackStack();
                }
            }
        });
        obj_studentCourseModuleChapterFragment = new StudentCourseModuleChapterFragment();
        obj_studentCourseModuleChapterFragment.selected_cource_chapter = null;
        obj_studentCourseModuleChapterFragment.module_json_object = module_json_object;
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_studentCourseModuleChapterFragment)
                .addToBackStack("StudentCourseModuleChapterFragment")
                .commit();
    }

    /**
     * Same body as openSelectedModuleToUnit, pushing the entry under the same name.
     */
    public void openSelectedModuleToUnitTwo(JSONObject module_json_object,String label) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fm.popBackStack();
                }
            }
        });
        obj_studentCourseModuleChapterFragment = new StudentCourseModuleChapterFragment();
        obj_studentCourseModuleChapterFragment.selected_cource_chapter = null;
        obj_studentCourseModuleChapterFragment.module_json_object = module_json_object;
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_studentCourseModuleChapterFragment)
                .addToBackStack("StudentCourseModuleChapterFragment")
                .commit();
    }

    /**
     * Builds the same page with the same two fields as openSelectedCource.
     */
    public void openSelectedUnit(JSONObject selected_cource, String is_cource ) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fm.popBackStack();
                }
            }
        });
        obj_studentCourseItemFragment = new StudentCourseItemFragment();
        obj_studentCourseItemFragment.selected_cource = selected_cource;
        obj_studentCourseItemFragment.is_cource = is_cource;
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_studentCourseItemFragment)
                .addToBackStack("StudentCourseItemFragment")
                .commit();
    }

    // open Subloack Through Module
    public void openSubunitModuleDirect(JSONObject direct_module_json, String is_course) {
        // Sets only direct_module_json and is_course on the new subunit page, whereas
        // openSubunitDirect sets direct_course_json instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fm.popBackStack();
                }
            }
        });
        obj_StudentCourseSubunitFragment = new StudentCourseSubunitFragment();
        obj_StudentCourseSubunitFragment.direct_module_json = direct_module_json;
        obj_StudentCourseSubunitFragment.is_course =  is_course ;
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_StudentCourseSubunitFragment)
                .addToBackStack("StudentCourseSubunitFragment")
                .commit();
    }
    // Open subunit direct
    public void openSubunitDirect(JSONObject direct_course_json, String is_course) {

        // Sets only direct_course_json and is_course; both subunit entry points push
        // "StudentCourseSubunitFragment".
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fm.popBackStack();
                }
            }
        });
        obj_StudentCourseSubunitFragment = new StudentCourseSubunitFragment();
        obj_StudentCourseSubunitFragment.direct_course_json = direct_course_json;
        obj_StudentCourseSubunitFragment.is_course =  is_course ;
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_StudentCourseSubunitFragment)
                .addToBackStack("StudentCourseSubunitFragment")
                .commit();
    }
    /**
     * Hands a Coursechapter model, not JSON, to the subunit page through unit_jsonobject_chapter.
     */
    public void openSelectedChapterSubunit(Coursechapter unit_jsonobject_chapter) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fm.popBackStack();
                }
            }
        });
        obj_StudentCourseSubunitFragment = new StudentCourseSubunitFragment();
        obj_StudentCourseSubunitFragment.unit_jsonobject_chapter = unit_jsonobject_chapter;
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_StudentCourseSubunitFragment)
                .addToBackStack("StudentCourseSubunitFragment")
                .commit();
    }
    /**
     * Hands a Courseunit model to the subunit page through unit_jsonobject.
     */
    public void openSelectedSubunit(Courseunit unit_jsonobject) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fm.popBackStack();
                }
            }
        });
        obj_StudentCourseSubunitFragment = new StudentCourseSubunitFragment();
        obj_StudentCourseSubunitFragment.unit_jsonobject = unit_jsonobject;
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_StudentCourseSubunitFragment)
                .addToBackStack("StudentCourseSubunitFragment")
                .commit();
    }

    /**
     * Opens the course item page with the chosen course JSON and its is_cource string.
     */
    public void openSelectedCource(JSONObject selected_cource, String is_cource ) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fm.popBackStack();
                }
            }
        });
        obj_studentCourseItemFragment = new StudentCourseItemFragment();
        obj_studentCourseItemFragment.selected_cource = selected_cource;
        obj_studentCourseItemFragment.is_cource = is_cource;
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_studentCourseItemFragment)
                .addToBackStack("StudentCourseItemFragment")
                .commit();
    }

    /**
     * StudentCourseActivity is placed in the frame like any other page, with the chosen course
     * JSON set on it first.
     */
    public void openSelectedActivity(JSONObject selected_cource_id) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fm.popBackStack();
                }
            }
        });
        obj_studentCourseActivity = new StudentCourseActivity();
        obj_studentCourseActivity.selected_cource_id = selected_cource_id;
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_studentCourseActivity)
                .addToBackStack("StudentCourseActivity")
                .commit();
    }
    /**
     * The chapter page here receives only selected_jsonobject; the module and course fields stay
     * unset.
     */
    public void openSubUmit(JSONObject selected_jsonobject) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fm.popBackStack();
                }
            }
        });
        obj_studentCourseModuleChapterFragment = new StudentCourseModuleChapterFragment();
        obj_studentCourseModuleChapterFragment.selected_jsonobject = selected_jsonobject;
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_studentCourseModuleChapterFragment)
                .addToBackStack("StudentCourseModuleChapterFragment")
                .commit();
    }

    /**
     * Clears the chapter, then sets the course JSON and the direct_course string before pushing
     * the chapter page.
     */
    public void openUnitByCourse(JSONObject course_json_object, String direct_course) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fm.popBackStack();
                }
            }
        });
        obj_studentCourseModuleChapterFragment = new StudentCourseModuleChapterFragment();
        obj_studentCourseModuleChapterFragment.selected_cource_chapter = null;
        obj_studentCourseModuleChapterFragment.course_json_object = course_json_object;
        obj_studentCourseModuleChapterFragment.direct_course = direct_course;

        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_studentCourseModuleChapterFragment)
                .addToBackStack("StudentCourseModuleChapterFragment")
                .commit();
    }

    /**
     * Opens the chapter page from a Coursechapter model stored in selected_cource_chapter.
     */
    public void openSelectedChapterByModule(Coursechapter selected_cource_chapter) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fm.popBackStack();
                }
            }
        });
        obj_studentCourseModuleChapterFragment = new StudentCourseModuleChapterFragment();
        obj_studentCourseModuleChapterFragment.selected_cource_chapter = selected_cource_chapter;
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_studentCourseModuleChapterFragment)
                .addToBackStack("StudentCourseModuleChapterFragment")
                .commit();
    }
    /**
     * The handler installed here behaves by stack depth, and the page is pushed with no fields
     * set.
     */
    public void openSelectedUnitByChapter(String label) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                // With exactly two entries, for example home plus this unit page, the pop returns
                // to home, and the handler detaches itself and hides the up indicator. With three
                // or more entries it only pops and stays installed.
                if(fm.getBackStackEntryCount()==2)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    toolbar.setNavigationOnClickListener(null);
                    fm.popBackStack();
                }
                else if(fm.getBackStackEntryCount()>0)
                {
                    fm.popBackStack();
                }
            }
        });
        obj_studentChapterUnitFragmentFragment = new StudentChapterUnitFragment();
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_studentChapterUnitFragmentFragment)
                .addToBackStack("StudentChapterUnitFragment")
                .commit();
    }
    /**
     * The video page receives the chosen subunit through its setter before the commit.
     */
    public void openSelectedUnitVideo(Coursesubunit coursesubunit) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fm.popBackStack();
                }
            }
        });
        obj_studentChapterUnitVideoFragment = new StudentChapterUnitVideoFragment();
        obj_studentChapterUnitVideoFragment.setCoursesubunit(coursesubunit);
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_studentChapterUnitVideoFragment)
                .addToBackStack("StudentChapterUnitVideoFragment")
                .commit();
    }
    // for bootstome_page
    public void openHomePageBottomMenu(View v){
        // clearStack empties the stack and removes every page first, so home ends as the only
        // entry; the next back press is then at the root and takes the double-press exit path in
        // onKeyDown.
        clearStack();
        if (obj_studentHomeFragment != null) {
            mainfragement.beginTransaction().remove(obj_studentHomeFragment).commit();
        }
        obj_studentHomeFragment = new StudentHomeFragment();
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_studentHomeFragment)
                .addToBackStack("StudentHomeFragment")
                .commit();
    }
    /**
     * Same reset as the home bottom button, but it ends with the navigation page as the only
     * entry.
     */
    public  void openNavigationBottomMenu(View v) {
        clearStack();
        if (obj_StudentHomeNavigationFragment != null) {
            mainfragement.beginTransaction().remove(obj_StudentHomeNavigationFragment).commit();
        }
        obj_StudentHomeNavigationFragment = new StudentHomeNavigationFragment();
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_StudentHomeNavigationFragment)
                .addToBackStack("StudentHomeNavigationFragment")
                .commit();
    }
    /**
     * Pushes ProfileSettingsActivity into the frame as a page, with the usual pop handler.
     */
    public void openUserProfileBottomMenu(View v) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fm.popBackStack();
                }
            }
        });
        obj_ProfileSettingsActivity = new ProfileSettingsActivity();
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_ProfileSettingsActivity)
                .addToBackStack("ProfileSettingsActivity")
                .commit();
    }

    /**
     * The PDF page receives the chosen subunit through its setter, like the video page.
     */
    public void openSelectedUnitPdf(Coursesubunit coursesubunit) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fm.popBackStack();
                }
            }
        });
        obj_studentChapterUnitPDFFragment = new StudentChapterUnitPDFFragment();
        obj_studentChapterUnitPDFFragment.setCoursesubunit(coursesubunit);
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_studentChapterUnitPDFFragment)
                .addToBackStack("StudentChapterUnitPDFFragment")
                .commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ID) {
            // Index 0 holds the CAMERA answer because CAMERA leads PERMISSIONS.
            boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }
    /**
     * Logs the given string and shows it in a short toast prefixed with "s: ".
     */
    private void showStudentMessage(String studentjson) {
        Log.i("studentjson", "studentjson:" + studentjson);
        Toast.makeText(this, "s: "+studentjson, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before any layout is inflated, so view inflation for this
        // activity passes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void openStudentNavigation() {
        // Pushes the navigation page without clearing the stack or installing a back handler,
        // unlike openNavigationBottomMenu.
        obj_StudentHomeNavigationFragment = new StudentHomeNavigationFragment();
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_StudentHomeNavigationFragment)
                .addToBackStack("StudentHomeNavigationFragment")
                .commit();
    }

    /**
     * Reads the three ids again, builds a JSON body and posts it as the form field data_json at
     * high priority. The reply is handled in the callback after this method has returned.
     */
    private void fetchAccessMent() {
        try {
            user_type = detailsjson.getString("user_role_id");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        try {
            user_center = detailsjson.getString("center_id");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        try {
            batch_id = detailsjson.getString("batch_id");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        // Each put has its own try block. "" + null yields the text "null", so a missing batch_id
        // is sent as user_batch "null".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", "" + userobject.userid);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        try {
            jsonObject.put("user_type", "" + user_type);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        try {
            jsonObject.put("user_center", "" + user_center);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        try {
            jsonObject.put("user_batch", "" + batch_id);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        // This second put of user_center overwrites the first with a direct read from detailsjson,
        // giving the same value whenever the key exists.
        try {
            jsonObject.put("user_center", "" + detailsjson.getString("center_id"));
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        AndroidNetworking.post("https://backend.example/app_demo/bccappscoreassesments")

                .addBodyParameter("data_json", jsonObject.toString())
                .setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString turns numbers into text, so a success value of 1 or "1" both pass.
                    // Any other value leaves the stored assessments untouched.
                    if (response.getString("success").equals("1")) {
                        // Rows for all users are deleted before inserting, so the table mirrors
                        // the latest reply. If parsing fails partway, rows saved before the
                        // failure stay and the rest are lost.
                        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{Accessmntdata.class.getSimpleName()}));
                        JSONArray assesments = response.getJSONArray("assesments");
                        for (int i = 0; i < assesments.length(); i++) {
                            JSONObject assesment = assesments.getJSONObject(i);
                            Accessmntdata accessmntdata = new Accessmntdata();
                            // These ids are the strings read from detailsjson, parsed to int on
                            // every row. For example, center_id "7" is stored as 7; a missing
                            // one stores nothing.
                            accessmntdata.user_center = Integer.parseInt(user_center);
                            accessmntdata.user_id = Integer.parseInt(userobject.userid);
                            accessmntdata.user_type = Integer.parseInt(user_type);
                            accessmntdata.user_batch = Integer.parseInt(batch_id);
                            // Each assessment is stored whole, as its JSON text.
                            accessmntdata.assesments = assesment.toString();
                            accessmntdata.save();
                        }
                    }
                } catch (JSONException | NumberFormatException jsonException) {
                    jsonException.printStackTrace();
                }
            }
            // Network errors are ignored, so the table keeps what it had, and the next start
            // fetches again only if no rows exist for the user.
            @Override
            public void onError(ANError anError) {
            }
        });
    }

    private void fetchCourceList() {
        postJson = new JSONObject();
        try {
            postJson.put("batch_id", detailsjson.getString("batch_id"));
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        // Posts the body as data_json with tag "test" at high priority; the reply fills the course
        // table asynchronously.
        AndroidNetworking.post("https://backend.example/app_demo/bccappscourses").addBodyParameter("data_json", this.postJson.toString().trim()).setTag("test").setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The delete runs before the array is read, so a reply without ilt_course_data
                // still empties the course table.
                ActiveAndroid.execSQL(String.format("DELETE FROM %s;", new Object[]{Coursegeneral.class.getSimpleName()}));
                try {
                    JSONArray coursesgeneral = response.getJSONArray("ilt_course_data");
                    for (int i = 0; i < coursesgeneral.length(); i++) {
                        Coursegeneral coursegeneral = new Coursegeneral();
                        // course_id arrives as text and is stored as an int; for example, "15"
                        // becomes 15.
                        coursegeneral.course_id = Integer.parseInt(coursesgeneral.getJSONObject(i).getString("course_id"));
                        coursegeneral.course_json = coursesgeneral.getJSONObject(i).toString();
                        // Every course from this reply gets the same fixed type "ongoing",
                        // category "ilt_course_data" and completion "0", whatever the server sent.
                        coursegeneral.course_type = "ongoing";
                        coursegeneral.course_category ="ilt_course_data";
                        coursegeneral.course_complete_percent = "0";
                        coursegeneral.save();
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                // After the rows are saved, the home list registered on the CustomModel singleton
                // is told to redraw; with no listener registered, nothing is notified.
                if(CustomModel.getInstance().mShowListInsideHome != null)
                {
                    CustomModel.getInstance().mShowListInsideHome.showCourseInside();
                }
            }
            // Failed requests are ignored, leaving the course table empty, so the next start tries
            // again.
            @Override
            public void onError(ANError anError) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to whatever page the frame currently shows, so a page on top
        // receives results that reach this activity.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.add_subpages_frames);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only delegates to initHomeFragement, for pages that hold a reference to this activity.
     */
    public void openStudentHomeFregement() {
        initHomeFragement();
    }
    public void initZoommeetingListsFragement(){
        includeBackEvent();
        if (obj_ZoommeetinglistsFragment != null)
        {
            mainfragement.beginTransaction().remove(obj_ZoommeetinglistsFragment).commit();
        }
        // Meetings list page, opened with the same remove, replace and push steps as the other
        // init methods.
        obj_ZoommeetinglistsFragment = new ZoommeetinglistsFragment();
        mainfragement.beginTransaction()
                .replace(R.id.add_subpages_frames, obj_ZoommeetinglistsFragment)
                .addToBackStack("ZoommeetinglistsFragment")
                .commit();
    }

    public void setLandscape()
    {
        // From Android 8.1 the sensor variant allows either landscape direction; older versions
        // lock to one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Zero margins let the frame fill the space the toolbar's margin had kept free.
        params.setMargins(0, 0, 0, 0);
        add_subpages_frames.setLayoutParams(params);
    }

    public void setPortscape()
    {
        // Portrait is locked with the sensor variant from Android 8.1 and the fixed one below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Restores the top margin to the toolbar height read in onCreate; for example, a 168 px
        // toolbar gives a 168 px margin, so the page starts below it again.
        params.setMargins(0, actionBarHeight, 0, 0);
        add_subpages_frames.setLayoutParams(params);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The call listener is registered on every start and removed in onStop, so it reacts to
        // calls only between the two.
        telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(telephony != null && mPhoneListener != null)
        {
            // LISTEN_NONE stops all callbacks to mPhoneListener until onStart registers it again.
            telephony.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }
}
