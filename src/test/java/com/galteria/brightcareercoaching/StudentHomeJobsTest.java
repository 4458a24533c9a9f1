/*
 * Tests the student home, StudentNavigationActivity, and the pages it swaps into its
 * add_subpages_frames frame, against the LmsServer that ServerTestBase starts. Each test signs in
 * through the sign-in screen, builds the home from the intent that screen starts, and waits on the
 * main looper for the pages' own server requests. shown gives a page time for its answers before
 * reading it, dialogsSaying counts every shown dialog with a given message, and loggedOut checks
 * the three marks of a logout. Some tests edit the stored User row, or point the app at a broken
 * server, between sign-in and building the home, so the home starts from that changed state.
 */
package com.galteria.brightcareercoaching;

import static com.galteria.brightcareercoaching.SignInJobsTest.started;
import static com.galteria.brightcareercoaching.SignInJobsTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.dbmodels.UserDashBoard;
import com.galteria.brightcareercoaching.studentsection.ChangepasswordSettingsActivity;
import com.galteria.brightcareercoaching.studentsection.ProfileSettingsActivity;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.galteria.brightcareercoaching.studentsection.ZoommeetinglistsFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.AssignmentFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.AssmentFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.AttendanceReportFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.DayAxisValueFormatter;
import com.galteria.brightcareercoaching.studentsection.fragements.ManualFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.ScoreFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentCourseFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentHomeFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentHomeNavigationFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.TraningFeedbackFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

public class StudentHomeJobsTest extends ServerTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The page shown, once it has had its own server answers, as a person looking at it would. */
    private static Fragment shown(StudentNavigationActivity home) {
        // 400 ms of wall time, during which waitFor keeps idling the main looper, so requests the
        // page sent when it opened can be answered and handled before it is read.
        awaitAnswers(400);
        return home.getSupportFragmentManager().findFragmentById(R.id.add_subpages_frames);
    }

    private static StudentNavigationActivity home(String user, String password) {
        return Robolectric.buildActivity(StudentNavigationActivity.class, signIn(user, password)).setup().get();
    }

    /**
     * getShownDialogs lists every dialog shown so far, not only the latest, so a dialog shown
     * twice counts 2. Dialogs without an android.R.id.message view, such as custom layouts, are
     * skipped.
     */
    private static long dialogsSaying(String message) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(android.R.id.message) != null
                && message.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())).count();
    }

    private static boolean loggedOut(StudentNavigationActivity home) {
        // Idling first lets a pending logout step run before the checks. Because started drains
        // the record, a second call with nothing new started returns false.
        shadowOf(Looper.getMainLooper()).idle();
        return home.isFinishing() && new Select().from(User.class).execute().isEmpty() && started(home, UserSignInActivity.class) == 1;
    }

    @Test
    public void dashboardShowsTheStudentsCoursesAttendanceAndModuleChart() {
        StudentNavigationActivity home = studentHome();
        // Five rows in course_panel_verticalrows mean the dashboard answer has arrived and been
        // drawn.
        waitFor("the course rows", () -> ((ViewGroup) home.findViewById(R.id.course_panel_verticalrows)).getChildCount() == 5);
        // The bottom bar's home button opens the dashboard again, and shown then reads it once its
        // answers are back.
        home.openHomePageBottomMenu(null);
        View dashboard = shown(home).requireView();
        ViewGroup rows = dashboard.findViewById(R.id.course_panel_verticalrows);
        waitFor("the attendance", () -> "75".equals(text(dashboard, R.id.attendence_percent)));
        assertEquals("Asha Patil", text(dashboard, R.id.usernamedisplay));
        assertEquals("5 COURSE", text(dashboard, R.id.total_courses));
        // The first and last of the five rows are checked: the first for its names, the last for
        // its progress figures.
        View first = rows.getChildAt(0), last = rows.getChildAt(4);
        assertEquals("Course Name : Retail Sales Essentials", text(first, R.id.cource_name_dashboard));
        assertEquals("Batch 11 Pune", text(first, R.id.batch_name));
        assertEquals("Ravi Kumar", text(first, R.id.trainer_name));
        assertEquals("Bright Career Centre Pune", text(first, R.id.course_plan));
        assertEquals("3 MONTH", text(first, R.id.course_duration));
        assertEquals("0%", text(last, R.id.course_complete));
        assertEquals("1", text(last, R.id.course_assesment_left));

        BarChart chart = dashboard.findViewById(R.id.bar);
        waitFor("the chart", () -> chart.getData() != null);
        // The chart's second data set has three bars.
        assertEquals(3, chart.getData().getDataSetByIndex(1).getValues().size());
        // An x label is the percentage text, four spaces, then the module name with its space
        // turned into a line break; x = 1 reads the first entry.
        assertEquals("0%    Selling\nBasics", chart.getXAxis().getValueFormatter().getAxisLabel(1f, chart.getXAxis()));
        // The left axis writes a value with one decimal and a percent sign: 50 gives "50.0%".
        assertEquals("50.0%", chart.getAxisLeft().getValueFormatter().getAxisLabel(50f, chart.getAxisLeft()));
    }

    @Test
    public void centerNamesAreCapitalisedAtHyphensAndSpacesAlike() throws Exception {
        // The intent is kept instead of building the home at once, so the stored User can be
        // edited before the home reads it.
        android.content.Intent next = signIn(STUDENT, STUDENT_PASSWORD);
        User user = (User) new Select().from(User.class).execute().get(0);
        // The name mixes cases, has a hyphen and a double space; the expected "North-East  Pune
        // Centre" capitalises each word after a hyphen or a space, lowers the rest and keeps both
        // spaces.
        user.detailsjson = new JSONObject(user.detailsjson).put("center_name", "NORTH-EAST  pune centre").toString();
        user.save();
        StudentNavigationActivity home = Robolectric.buildActivity(StudentNavigationActivity.class, next).setup().get();
        ViewGroup rows = home.findViewById(R.id.course_panel_verticalrows);
        waitFor("the course rows", () -> rows.getChildCount() == 5);
        assertEquals("North-East  Pune Centre", text(rows.getChildAt(0), R.id.course_plan));
    }

    @Test
    public void aDashboardReplyThatIsNotJsonIsNotDrawn() throws Exception {
        android.content.Intent next = signIn(STUDENT, STUDENT_PASSWORD);
        // Sign-in has already succeeded against the real server; from here every request gets this
        // HTML with status 200.
        brokenServer("<html>Service unavailable</html>");
        StudentNavigationActivity home = Robolectric.buildActivity(StudentNavigationActivity.class, next).setup().get();
        // The home still stores the reply in UserDashBoard. The check is only that
        // StudentHomeFragment is still the page shown afterwards.
        waitFor("the stored reply", () -> !new Select().from(UserDashBoard.class).execute().isEmpty());
        assertTrue(shown(home) instanceof StudentHomeFragment);
    }

    @Test
    public void aChartEntryWhosePercentageIsNoNumberReadsZero() throws Exception {
        JSONArray entries = new JSONArray("[{\"course_module_percentage\":\"\",\"course_module_name\":\"Store Operations\"}]");
        // With one entry, x = 1 reads it, so positions start at 1. The empty percentage text
        // becomes 0.0%.
        assertEquals("0.0%    Store\nOperations", new DayAxisValueFormatter(null, entries).getFormattedValue(1f));
    }

    @Test
    public void defaultPasswordMustBeChangedAndOnlyTheNewOneSignsInAfterwards() {
        // This account still has the default password, so the home opens the change-password
        // dialog on its own.
        StudentNavigationActivity home = home("newstudent@bcc.example", "Welcome@123");
        waitFor("the change-password dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.old_password)).setText("Welcome@123");
        EditText fresh = dialog.findViewById(R.id.new_password), confirm = dialog.findViewById(R.id.confirm_password);
        // "changed12" is refused on the client: the new-password field gets an error and the
        // progress bar stays hidden, while "Changed@456" below is accepted.
        fresh.setText("changed12");
        confirm.setText("changed12");
        dialog.findViewById(R.id.updatyepassword).performClick();
        assertNotNull(fresh.getError());
        assertEquals(View.GONE, dialog.findViewById(R.id.progressbar).getVisibility());

        fresh.setText("Changed@456");
        confirm.setText("Changed@456");
        dialog.findViewById(R.id.updatyepassword).performClick();
        // An accepted change ends with a logout, which finishes the home.
        waitFor("the logout", () -> home.isFinishing());
        assertTrue(loggedOut(home));
        // Afterwards only the new password signs in, and the old one gets the server's refusal.
        assertEquals(StudentNavigationActivity.class.getName(), signIn("newstudent@bcc.example", "Changed@456").getComponent().getClassName());
        typeAndLogin("newstudent@bcc.example", "Welcome@123");
        waitFor("the refusal", () -> toasted("Invalid username or password"));
    }

    @Test
    public void aStudentWithoutACentreStillGetsTheDashboard() throws Exception {
        android.content.Intent next = signIn(STUDENT, STUDENT_PASSWORD);
        User user = (User) new Select().from(User.class).execute().get(0);
        JSONObject details = new JSONObject(user.detailsjson);
        // Only center_id is removed; the rest of the details stay as signed in.
        details.remove("center_id");
        user.detailsjson = details.toString();
        user.save();
        StudentNavigationActivity home = Robolectric.buildActivity(StudentNavigationActivity.class, next).setup().get();
        waitFor("the course rows", () -> ((ViewGroup) home.findViewById(R.id.course_panel_verticalrows)).getChildCount() == 5);
        assertTrue(shown(home) instanceof StudentHomeFragment);
    }

    @Test
    public void blockedAccountShowsTheDeactivatedDialogOnceAndLogsOut() {
        StudentNavigationActivity home = home("blocked@bcc.example", "Blocked@123");
        String message = "Your account is deactivated. Please contact your center.";
        waitFor("the deactivated dialog", () -> dialogsSaying(message) > 0);
        // Checked straight after the first appears, this counts over every dialog shown so far, so
        // a second copy would fail the test.
        assertEquals(1, dialogsSaying(message));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(loggedOut(home));
    }

    @Test
    public void outdatedAppShowsTheUpdatePromptOnTheDashboard() throws Exception {
        android.content.Intent next = signIn(STUDENT, STUDENT_PASSWORD);
        // The version changes only after sign-in, so it is the dashboard's own check that sees it.
        server.setAppVersion("2.0");
        Robolectric.buildActivity(StudentNavigationActivity.class, next).setup();
        waitFor("the update prompt", () -> dialogsSaying("Your app version is outdated Please Update from play store.") == 1);
    }

    @Test
    public void homeMenuTilesAndBottomBarOpenTheirSections() {
        StudentNavigationActivity home = studentHome();
        assertTrue(shown(home) instanceof StudentHomeFragment);
        home.findViewById(R.id.opennavigation).performClick();
        assertTrue(shown(home) instanceof StudentHomeNavigationFragment);
        // Each tile id is paired with the page class it must open; both dashboard tiles lead to
        // StudentHomeFragment.
        Object[][] tiles = {{R.id.openzoom_box, ZoommeetinglistsFragment.class}, {R.id.opendashboard, StudentHomeFragment.class},
                {R.id.opendashboard_box, StudentHomeFragment.class}, {R.id.opencource_box, StudentCourseFragment.class},
                {R.id.openassignment_box, AssignmentFragment.class}, {R.id.openassessment_box, AssmentFragment.class},
                {R.id.openattendencereport_box, AttendanceReportFragment.class}, {R.id.openscorecard_box, ScoreFragment.class},
                {R.id.openfeedback_box, TraningFeedbackFragment.class}, {R.id.openmanual_box, ManualFragment.class}};
        for (Object[] tile : tiles) {
            // Each tile replaces the menu page, so the menu is reopened before the next tile is
            // looked up in it.
            home.openNavigationBottomMenu(null);
            shown(home).requireView().findViewById((Integer) tile[0]).performClick();
            assertEquals(tile[1], shown(home).getClass());
        }
        home.openUserProfileBottomMenu(null);
        // The bottom bar's profile button puts ProfileSettingsActivity, a fragment here, into the
        // frame.
        assertTrue(shown(home) instanceof ProfileSettingsActivity);
        home.openHomePageBottomMenu(null);
        assertTrue(shown(home) instanceof StudentHomeFragment);
    }

    @Test
    public void drawerItemsOpenTheirSectionsAndCloseTheDrawer() {
        StudentNavigationActivity home = studentHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        NavigationView navigation = home.findViewById(R.id.nav_view);
        Object[][] items = {{R.id.nav_course, StudentCourseFragment.class}, {R.id.nav_assignment, AssignmentFragment.class},
                {R.id.nav_assessment, AssmentFragment.class}, {R.id.nav_attendance_report, AttendanceReportFragment.class},
                {R.id.nav_score_card, ScoreFragment.class}, {R.id.nav_traning_feedback, TraningFeedbackFragment.class},
                {R.id.nav_traning_manual, ManualFragment.class}, {R.id.nav_dashboard, StudentHomeFragment.class}};
        for (Object[] item : items) {
            // The drawer opens without animation, so it is open at once before each item runs.
            drawer.openDrawer(GravityCompat.START, false);
            navigation.getMenu().performIdentifierAction((Integer) item[0], 0);
            // Idling a second of looper time, then computeScroll, lets the drawer finish its
            // closing movement so isDrawerOpen reads false.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            drawer.computeScroll();
            assertEquals(item[1], shown(home).getClass());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    private static View openChangePassword(StudentNavigationActivity home) {
        home.findViewById(R.id.btn_settings).performClick();
        // The settings popup's action_student_settings item opens the change-password page in the
        // same frame.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_student_settings, 0);
        assertTrue(shown(home) instanceof ChangepasswordSettingsActivity);
        return shown(home).requireView();
    }

    private static void change(View form, String old, String fresh, String confirm) {
        ((EditText) form.findViewById(R.id.old_password)).setText(old);
        ((EditText) form.findViewById(R.id.new_password)).setText(fresh);
        ((EditText) form.findViewById(R.id.confirm_password)).setText(confirm);
        form.findViewById(R.id.updatyepassword).performClick();
    }

    @Test
    public void settingsChangePasswordStoresTheNewPasswordAndLogsOut() {
        StudentNavigationActivity home = studentHome();
        change(openChangePassword(home), STUDENT_PASSWORD, "Changed@456", "Changed@456");
        // Back before the answer comes: the answer still logs out.
        home.onBackPressed();
        // The back press pops the page before the answer arrives; the logout below must still
        // follow from that answer.
        home.getSupportFragmentManager().executePendingTransactions();
        waitFor("the logout", () -> home.isFinishing());
        assertTrue(loggedOut(home));
        assertEquals(StudentNavigationActivity.class.getName(), signIn(STUDENT, "Changed@456").getComponent().getClassName());
    }

    @Test
    public void settingsChangePasswordRefusesMismatchesTheOldPasswordAgainAndAWrongOldPassword() {
        StudentNavigationActivity home = studentHome();
        View form = openChangePassword(home);
        // A confirm that differs from the new password puts an error on the confirm field at once,
        // with no request.
        change(form, STUDENT_PASSWORD, "Changed@456", "Changed@789");
        assertNotNull(((EditText) form.findViewById(R.id.confirm_password)).getError());
        // A new password equal to the old one is refused with a toast at once; the expected text
        // keeps its trailing space.
        change(form, STUDENT_PASSWORD, STUDENT_PASSWORD, STUDENT_PASSWORD);
        assertTrue(toasted("New password can not be same with old password "));
        // A wrong old password reaches the server, whose error is shown.
        change(form, "Wrong@1234", "Changed@456", "Changed@456");
        waitFor("the server's error", () -> toasted("Old password is incorrect"));
        // None of the refusals logs out: the home stays open and the user row is kept.
        assertFalse(home.isFinishing());
        assertEquals(1, new Select().from(User.class).execute().size());
    }
}
