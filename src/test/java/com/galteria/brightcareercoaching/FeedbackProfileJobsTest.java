/*
 * Drives the student feedback form, the profile screen and the photo flow through Robolectric.
 * Each test checks what the screens show and what reached the server's data. Profile tests start
 * from profile, which signs in and waits until the state spinner has four entries. Feedback tests
 * go through feedbackCourses, which selects the spinner's second course. Activities started by
 * intent are not launched on their own: tests take each intent from the shadow's started-activity
 * queue, build the activity with Robolectric and hand results back with receiveResult. serverData
 * reads the server's private db field by reflection, and studentData parses the cached User row's
 * student_data JSON.
 */
package com.galteria.brightcareercoaching;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.google.android.material.tabs.TabLayout;
import com.galteria.brightcareercoaching.dbmodels.Countrystates;
import com.galteria.brightcareercoaching.dbmodels.Coursegeneral;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.ChangepasswordSettingsDialog;
import com.galteria.brightcareercoaching.studentsection.ProfileSettingsActivity;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.galteria.brightcareercoaching.studentsection.UpdateProfileImageActivity;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentHomeNavigationFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.TraningFeedbackFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.TraningFeedbackFragmentSubmit;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import lmsserver.LmsServer;

public class FeedbackProfileJobsTest extends ServerTestBase {

    @Test
    public void feedbackForAStoredCourseIsRefusedUntilAllIsAnsweredThenStored() throws Exception {
        StudentNavigationActivity home = studentHome();
        Spinner courses = feedbackCourses(home);
        // Keeps the selected course's name so that courseNamed can map it to the course_id the
        // server must have stored.
        String course = (String) courses.getItemAtPosition(1);
        View pick = home.findViewById(R.id.feedback);
        waitFor("the course to be picked", () -> {
            if (screen(home) instanceof TraningFeedbackFragment) {
                // The feedback button is clicked again on each poll while the course screen is
                // still shown, until the submit screen replaces it.
                pick.performClick();
            }
            return screen(home) instanceof TraningFeedbackFragmentSubmit;
        });
        RecyclerView questions = home.findViewById(R.id.recycler);
        // Both counts must be 2, so the rows are laid out as child views before answer reads them.
        waitFor("the questions", () -> questions.getAdapter().getItemCount() == 2 && questions.getChildCount() == 2);

        // Only the first question is answered here, so the submit is refused with the "make all
        // choices" toast.
        answer(questions, 0, 1);
        home.findViewById(R.id.submit).performClick();
        assertEquals("please make all choices ", toast());
        answer(questions, 1, 0);
        // Pointing lms.server at this address makes the request fail, so the form must stay open
        // with the network error toast. Restoring server.url then lets the same answers go
        // through.
        System.setProperty("lms.server", "http://127.0.0.1:1");
        home.findViewById(R.id.submit).performClick();
        waitFor("the network error", () -> toast().equals("Error in network , Please retry."));
        assertTrue(screen(home) instanceof TraningFeedbackFragmentSubmit);
        System.setProperty("lms.server", server.url());
        home.findViewById(R.id.submit).performClick();
        waitFor("the home menu after the submit", () -> screen(home) instanceof StudentHomeNavigationFragment);

        // The first feedback the server stored must carry the student's id, user type 1 and the
        // picked course's id.
        JSONObject stored = serverData("feedbacks").getJSONObject(0);
        assertEquals("101", stored.getString("user_id"));
        assertEquals("1", stored.getString("user_type"));
        assertEquals(courseNamed(course), stored.getString("course_id"));
        // Answers are stored as question id to choice label. Row 0 with choice 1 gives "1":"Good",
        // and row 1 with choice 0 gives "2":"Excellent".
        assertEquals("{\"1\":\"Good\",\"2\":\"Excellent\"}", stored.getJSONObject("response").toString());
    }

    @Test
    public void theFeedbackScreenSendsTheAnswersWithTheCourse() throws Exception {
        studentHome();
        // studentHome runs first so a signed-in user is cached. The activity then gets its course
        // directly from the "courseid" extra.
        FeedbackDetailsActivity feedback = Robolectric.buildActivity(FeedbackDetailsActivity.class, new Intent().putExtra("courseid", "1")).setup().get();
        RecyclerView questions = feedback.findViewById(R.id.recycler);
        waitFor("the questions", () -> questions.getAdapter().getItemCount() == 2 && questions.getChildCount() == 2);
        answer(questions, 0, 1);
        answer(questions, 1, 0);
        feedback.findViewById(R.id.submit).performClick();
        // The activity finishing marks the end of the submit.
        waitFor("the submit", feedback::isFinishing);
        assertEquals("{\"1\":\"Good\",\"2\":\"Excellent\"}", serverData("feedbacks").getJSONObject(0).getJSONObject("response").toString());
    }

    @Test
    public void feedbackQuestionsThatArriveAfterTheFormIsLeftAreDropped() {
        StudentNavigationActivity home = studentHome();
        feedbackCourses(home);
        // Idles once so the spinner's selection is handled before the feedback button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.feedback).performClick();
        // Commits the switch to the submit form without idling, so the questions' answer has not
        // come yet when back is pressed.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(screen(home) instanceof TraningFeedbackFragmentSubmit);
        home.onBackPressed();
        awaitAnswers(500);
        // After the answers have had time to arrive, the screen is still the course picker, so the
        // late questions did not bring the form back.
        assertTrue(screen(home) instanceof TraningFeedbackFragment);
    }

    /** Opens the feedback's course list from the home menu and picks its first course. */
    private static Spinner feedbackCourses(StudentNavigationActivity home) {
        waitFor("the stored courses", () -> new Select().from(Coursegeneral.class).execute().size() > 0);
        // Passes null as the clicked view; the menu is opened from code, not from a tap.
        home.openNavigationBottomMenu(null);
        waitFor("the home menu", () -> home.findViewById(R.id.openfeedback_box) != null);
        home.findViewById(R.id.openfeedback_box).performClick();
        waitFor("the course list", () -> home.findViewById(R.id.course_spinner) != null);
        Spinner courses = home.findViewById(R.id.course_spinner);
        // Selects position 1; callers read the same position back with getItemAtPosition(1).
        courses.setSelection(1);
        return courses;
    }

    @Test
    public void profileShowsTheStoredDetailsAndFetchesTheStatesOnce() {
        StudentNavigationActivity home = profile();
        assertEquals("Asha Patil", ((TextView) home.findViewById(R.id.name)).getText().toString());
        assertEquals("Pune", text(home, R.id.user_city));
        assertEquals("Meena Patil", text(home, R.id.mother_name));
        Spinner states = home.findViewById(R.id.user_selected_state);
        assertEquals("Maharashtra", states.getSelectedItem());

        ((TabLayout) home.findViewById(R.id.tabLayout_1)).getTabAt(1).select();
        assertEquals(View.GONE, home.findViewById(R.id.personal_info_container).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.additional_info_container).getVisibility());

        // Opening the profile again must reuse the cached states: the spinner is rebuilt with four
        // entries, while Countrystates still has three rows.
        home.openUserProfileBottomMenu(null);
        waitFor("the profile again", () -> ((Spinner) home.findViewById(R.id.user_selected_state)).getCount() == 4);
        // The spinner holds one entry more than the stored states, so reopening must not have
        // added rows.
        assertEquals(3, new Select().from(Countrystates.class).execute().size());
    }

    @Test
    public void aStudentWhoseStateMatchesNonePreselectsNoState() throws Exception {
        StudentNavigationActivity home = studentHome();
        User user = (User) new Select().from(User.class).execute().get(0);
        // Gives the cached student a state id that none of the stored states has.
        user.student_data = new JSONObject(user.student_data).put("student_state_id", "99").toString();
        user.save();
        home.openUserProfileBottomMenu(null);
        waitFor("the states", () -> home.findViewById(R.id.user_selected_state) != null
                && ((Spinner) home.findViewById(R.id.user_selected_state)).getCount() == 4);
        // With no matching state, the spinner stays at position 0.
        assertEquals(0, ((Spinner) home.findViewById(R.id.user_selected_state)).getSelectedItemPosition());
    }

    @Test
    public void editedPersonalInfoIsStoredAndShownAfterTheSilentSignIn() throws Exception {
        StudentNavigationActivity home = profile();
        ((EditText) home.findViewById(R.id.user_city)).setText("Nagpur");
        ((Spinner) home.findViewById(R.id.user_selected_state)).setSelection(3);
        home.findViewById(R.id.update_profile).performClick();
        // Waits on the cached student_data rather than the screen. The test then checks that the
        // screen shows the same city once it refreshes.
        waitFor("the stored city", () -> studentData().optString("student_city").equals("Nagpur"));
        assertEquals("3", studentData().getString("student_state_id"));
        waitFor("the shown city", () -> text(home, R.id.user_city).equals("Nagpur"));
    }

    @Test
    public void editedParentInfoIsStoredAndShownAfterTheSilentSignIn() throws Exception {
        StudentNavigationActivity home = profile();
        ((EditText) home.findViewById(R.id.mother_name)).setText("Meena S. Patil");
        home.findViewById(R.id.button_profileparent).performClick();
        // Only the mother's name is edited; the father's name in guardian_data must come through
        // unchanged.
        waitFor("the stored name", () -> studentData().optJSONObject("guardian_data").optString("mother_name").equals("Meena S. Patil"));
        assertEquals("Suresh Patil", studentData().getJSONObject("guardian_data").getString("father_name"));
        waitFor("the shown name", () -> text(home, R.id.mother_name).equals("Meena S. Patil"));
    }

    @Test
    public void newPhotoIsTakenCroppedUploadedAndStored() throws Exception {
        StudentNavigationActivity home = profile();
        installCamera(home);
        ShadowActivity shadow = shadowOf(home);
        // A permission request is already queued before the camera is tapped, and it is answered
        // as denied. The camera tap then raises a new request, which is granted.
        answerPermissions(home, PackageManager.PERMISSION_DENIED);

        home.findViewById(R.id.camera).performClick();
        answerPermissions(home, PackageManager.PERMISSION_GRANTED);
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writes a 40x20 PNG where the capture is read from, under the app's external files dir at
        // image/profile.png.
        File photo = new File(home.getExternalFilesDir(null), "image/profile.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The capture result carries no data intent; the photo is read from the file.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // Runs the cropper on the app's crop intent and hands its result code and intent back to
        // the profile.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent preview = shadow.getNextStartedActivity();
        assertEquals(UpdateProfileImageActivity.class.getName(), preview.getComponent().getClassName());
        File cropped = new File(home.getExternalFilesDir(null), "image/profile1.png");
        // The file written as the crop result, profile1.png, must match the captured photo byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(cropped.toPath()));

        UpdateProfileImageActivity upload = Robolectric.buildActivity(UpdateProfileImageActivity.class, preview).setup().get();
        upload.findViewById(R.id.updateprofileimage).performClick();
        waitFor("the upload", upload::isFinishing);
        String image = studentData().getString("student_image");
        // The upload must leave student_image pointing under the server's /files/uploads/ path.
        assertTrue(image, image.startsWith(server.url() + "/files/uploads/"));
        try (InputStream served = new URL(image).openStream()) {
            // Fetches the image from that URL; the served bytes must equal the cropped file.
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), served.readAllBytes());
        }
        Bitmap uploaded = BitmapFactory.decodeFile(cropped.getAbsolutePath());
        // Width 40 and height 20 must survive the flow, so the picture is not rotated.
        assertEquals("the upright 40x20 picture is not turned", "40x20", uploaded.getWidth() + "x" + uploaded.getHeight());

        // After the upload, the next started activity is the navigation screen, which is built
        // here to show the new picture.
        Intent again = shadowOf(upload).getNextStartedActivity();
        StudentNavigationActivity after = Robolectric.buildActivity(StudentNavigationActivity.class, again).setup().get();
        after.openUserProfileBottomMenu(null);
        waitFor("the new picture on the profile", () -> after.findViewById(R.id.circularImageView) != null
                && ((ImageView) after.findViewById(R.id.circularImageView)).getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) ((ImageView) after.findViewById(R.id.circularImageView)).getDrawable()).getBitmap();
        // The shown bitmap keeps the photo's 2:1 shape (40x20), even if scaled.
        assertEquals(shown.getWidth(), 2 * shown.getHeight());
    }

    @Test
    public void aPhotoTakenOnThePictureScreenWithTheCameraAllowedIsTheOneUploaded() throws Exception {
        profile();
        UpdateProfileImageActivity screen = Robolectric.buildActivity(UpdateProfileImageActivity.class).setup().get();
        installCamera(screen);
        // Grants every permission the picture screen checks up front, so updatepicture goes
        // straight to the camera.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Drains the result intents queued while the screen started. The next one taken is then
        // the capture from updatepicture.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
        }
        screen.updatepicture(null);
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // On this screen the capture is read from image/odoOut.png under the internal files dir.
        File photo = new File(screen.getFilesDir(), "image/odoOut.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        UpdateProfileImageActivity upload = Robolectric.buildActivity(UpdateProfileImageActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        upload.findViewById(R.id.updateprofileimage).performClick();
        waitFor("the upload", upload::isFinishing);
        try (InputStream served = new URL(studentData().getString("student_image")).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), served.readAllBytes());
        }
    }

    @Test
    public void aFailedUploadReturnsToTheProfile() {
        StudentNavigationActivity home = profile();
        User user = (User) new Select().from(User.class).execute().get(0);
        // Changes the cached user id to 999 before the upload, for which the upload is expected to
        // fail.
        user.userid = "999";
        user.save();
        // Empties the started-activity queue so later checks see only intents from the upload
        // screen.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        UpdateProfileImageActivity upload = Robolectric.buildActivity(UpdateProfileImageActivity.class).setup().get();
        // Also takes the dialog's intent off the queue, so the assertNull below looks only at what
        // the failed upload starts.
        upload.profilechangepassword(null);
        assertEquals(ChangepasswordSettingsDialog.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
        upload.findViewById(R.id.updateprofileimage).performClick();
        waitFor("the failed upload", upload::isFinishing);
        // A failed upload starts no screen and only finishes, leaving the profile underneath.
        assertNull(shadowOf(upload).getNextStartedActivity());
        assertTrue(screen(home) instanceof ProfileSettingsActivity);
    }

    @Test
    public void passwordChangedFromTheProfileIsStored() throws Exception {
        StudentNavigationActivity home = profile();
        home.findViewById(R.id.profilechangepassword).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChangepasswordSettingsDialog.class.getName(), next.getComponent().getClassName());
        ChangepasswordSettingsDialog dialog = Robolectric.buildActivity(ChangepasswordSettingsDialog.class, next).setup().get();
        // 15 characters, as the settings menu's form allows.
        serverData("users").getJSONObject(0).put("password", "Student@1234567");
        ((EditText) dialog.findViewById(R.id.old_password)).setText("Student@1234567");
        ((EditText) dialog.findViewById(R.id.new_password)).setText("Changed@456");
        ((EditText) dialog.findViewById(R.id.confirm_password)).setText("Changed@456");
        dialog.findViewById(R.id.updatyepassword).performClick();
        waitFor("the change", () -> "Password updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Signing in again with the new password must lead to the student navigation screen.
        assertEquals(StudentNavigationActivity.class.getName(), signIn(STUDENT, "Changed@456").getComponent().getClassName());
    }

    @Test
    public void logoutFromTheProfileReturnsToSignIn() {
        StudentNavigationActivity home = profile();
        home.findViewById(R.id.logoutuser).performClick();
        assertEquals(UserSignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Logout must also clear the cached User rows.
        assertEquals(0, new Select().from(User.class).execute().size());
    }

    /** Signs the student in and opens the profile from the bottom bar, with its states loaded. */
    private static StudentNavigationActivity profile() {
        StudentNavigationActivity home = studentHome();
        home.openUserProfileBottomMenu(null);
        waitFor("the profile and its states", () -> home.findViewById(R.id.user_selected_state) != null
                && ((Spinner) home.findViewById(R.id.user_selected_state)).getCount() == 4);
        return home;
    }

    /** Installs a camera app that answers ACTION_IMAGE_CAPTURE. */
    private static void installCamera(Activity activity) {
        // Registers an activity with an ACTION_IMAGE_CAPTURE filter in the default category, so
        // the capture intent resolves to a handler.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, capturing);
    }

    /** Answers the app's pending permission request as the system's dialog does when the user answers it. */
    private static void answerPermissions(Activity activity, int answer) {
        Intent request;
        do {
            // Skips other started-for-result intents until it reaches the permission request.
            request = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction()));
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every requested permission gets the same answer.
        int[] results = new int[names.length];
        Arrays.fill(results, answer);
        // Only a grant is recorded with the application, so later permission checks agree with the
        // answer sent back.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        // The result carries the names and results extras the way the system's permission dialog
        // returns them.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private static void answer(RecyclerView questions, int row, int choice) {
        // row is the index among laid-out children, not an adapter position. choice is the radio
        // button's index within the answers group.
        RadioGroup answers = questions.getChildAt(row).findViewById(R.id.answers);
        answers.getChildAt(choice).performClick();
    }

    private static String text(Activity activity, int id) {
        // The cast also covers EditText, which extends TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JSONObject studentData() {
        try {
            // The cached user's student_data is parsed fresh on each call, so polls see updates as
            // soon as they are saved.
            return new JSONObject(((User) new Select().from(User.class).execute().get(0)).student_data);
        } catch (Exception e) {
            // Wraps checked exceptions so the method can be called inside waitFor lambdas.
            throw new AssertionError(e);
        }
    }

    private static String courseNamed(String name) throws Exception {
        for (Object row : new Select().from(Coursegeneral.class).execute()) {
            JSONObject course = new JSONObject(((Coursegeneral) row).course_json);
            if (course.getString("course_name").equals(name)) {
                return course.getString("course_id");
            }
        }
        // No cached course has that name, so the test fails with the name as its message.
        throw new AssertionError(name);
    }

    /** What the stand-in server stored under the given name. */
    private JSONArray serverData(String name) throws Exception {
        Field db = LmsServer.class.getDeclaredField("db");
        db.setAccessible(true);
        // The array returned is the one held in db. Changing it, as the password test does,
        // changes what the server holds.
        return ((JSONObject) db.get(server)).getJSONArray(name);
    }
}
