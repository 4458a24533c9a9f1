/*
 * Drives the sign-in screen and the other sign-in form, UserSignUpActivity, under Robolectric
 * against the LmsServer that ServerTestBase starts for each test. Each test checks what a user
 * would see and what the app keeps: toasts, dialogs, field errors, the stored User row and the
 * screens started next. Server answers come back on other threads, so every check that depends on
 * one goes through waitFor, which idles the main looper until the condition holds.
 * StudentHomeJobsTest also uses toasted and started. Tests that sign in more than once delete the
 * Users rows in between, so each later assertion reads only the newest account.
 */
package com.galteria.brightcareercoaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentHomeNavigationFragment;
import com.galteria.brightcareercoaching.trainer.TrainerNavigationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class SignInJobsTest extends ServerTestBase {

    /** Whether the latest toast, plain or mToast's, shows the text. */
    static boolean toasted(String text) {
        // getLatestToast is null until a toast has been shown. waitFor polls this before any
        // answer arrives, so null must give false rather than throw.
        Toast toast = ShadowToast.getLatestToast();
        // A toast without a view is read through ShadowToast's recorded text. One with a view is
        // read from R.id.textView in the app's custom layout, so both kinds can be matched by one
        // call.
        return toast != null && text.equals(toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(R.id.textView)).getText().toString());
    }

    /** How many of the screens started so far are of the class; it takes them all off the record. */
    static int started(Activity activity, Class<? extends Activity> screen) {
        int count = 0;
        // getNextStartedActivity removes each intent it returns, so the loop empties the record,
        // and a second call with nothing new started returns 0. Intents without a component are
        // passed over.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void studentSignInStoresAllSixColumnsAndOpensTheStudentHome() throws Exception {
        Intent next = signIn(STUDENT, STUDENT_PASSWORD);
        assertEquals(StudentNavigationActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one row: the sign-in stores a single User for the account, holding the six
        // columns checked below.
        List<User> users = new Select().from(User.class).execute();
        assertEquals(1, users.size());
        User user = users.get(0);
        assertEquals(STUDENT, user.user_login_id);
        assertEquals(STUDENT_PASSWORD, user.user_login_password);
        assertEquals("101", user.userid);
        assertEquals("student", user.user_role_name);
        // detailsjson and student_data hold JSON text from the server's answer, so single fields
        // are read back by parsing them.
        assertEquals("Asha Patil", new JSONObject(user.detailsjson).getString("user_fullname"));
        assertEquals("9000000101", new JSONObject(user.student_data).getString("student_phone"));
    }

    @Test
    public void validationRefusesAnEmptyUserAndPasswordsOutsideEightToSixteen() {
        // Three refusals: a user of one space, which is empty after trimming, a 7-character
        // password and a 17-character one, each just outside the 8 to 16 range.
        for (String[] input : new String[][]{{" ", STUDENT_PASSWORD}, {STUDENT, "Short@1"}, {STUDENT, "Seventeen@1234567"}}) {
            UserSignInActivity activity = typeAndLogin(input[0], input[1]);
            // The field that should carry the error follows from the input: the user field when
            // the trimmed user is empty, otherwise the password field.
            EditText refused = activity.findViewById(input[0].trim().isEmpty() ? R.id.editText : R.id.editText2);
            assertNotNull(refused.getError());
            // A refused form sends nothing, so the progress bar stays hidden and login stays
            // enabled for another try.
            assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
            assertTrue(activity.findViewById(R.id.login).isEnabled());
        }
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndAnotherAppVersionTheUpdateDialog() throws Exception {
        UserSignInActivity wrong = typeAndLogin(STUDENT, "Wrong@1234");
        waitFor("the error", () -> toasted("Invalid username or password"));
        assertNull(shadowOf(wrong).getNextStartedActivity());

        // From here the server reports version 2.0, and the app answers with the update dialog
        // instead of signing in.
        server.setAppVersion("2.0");
        UserSignInActivity outdated = typeAndLogin(STUDENT, STUDENT_PASSWORD);
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Your app version is outdated Please Update from play store.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(outdated).getNextStartedActivity());
        // Neither refused sign-in left a User row behind.
        assertTrue(new Select().from(User.class).execute().isEmpty());
    }

    @Test
    public void passwordResetAnswersKnownAndUnknownUsersAndGivesTheButtonBack() {
        UserSignInActivity activity = Robolectric.buildActivity(UserSignInActivity.class).setup().get();
        EditText user = activity.findViewById(R.id.editText);
        View button = activity.findViewById(R.id.forgotpassword);
        // The reset is asked for with the student's phone number, and the server's message names
        // the student's e-mail, so a phone number finds the account.
        user.setText("9000000101");
        button.performClick();
        // This is checked before waitFor runs the looper, so the button is already disabled while
        // the request is out and no answer has been handled.
        assertFalse(button.isEnabled());
        waitFor("the server's message", () -> toasted("Password reset instructions were sent to " + STUDENT));
        user.setText("nobody@bcc.example");
        button.performClick();
        waitFor("the server's error", () -> toasted("No account matches these details"));
        // After the error answer the button is enabled again and the reset progress bar is hidden,
        // so the user can retry.
        assertTrue(button.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.forgotprogressbar).getVisibility());
    }

    @Test
    public void partnerLogosOfTheUsersCentreAppearWhenAValidEmailIsTyped() {
        UserSignInActivity activity = Robolectric.buildActivity(UserSignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText)).setText(STUDENT);
        for (int id : new int[]{R.id.imageView1, R.id.imageView, R.id.imageView2}) {
            ImageView logo = activity.findViewById(id);
            // Picasso hands its results over in batches after 200 ms of the host's clock.
            waitFor("logo " + id, () -> {
                // Each poll moves the main looper's clock on by 200 ms, and waitFor idles it
                // again, so repeated polls keep letting Picasso's batches through until this logo
                // shows.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return logo.getVisibility() == View.VISIBLE && logo.getDrawable() != null;
            });
        }
    }

    /**
     * Reaches the other sign-in form the way the sign-in screen does and builds it from the intent
     * that screen started. It then types the credentials and taps its login, returning without
     * waiting for the answer.
     */
    private static Activity signUp(String user, String password) {
        UserSignInActivity signIn = Robolectric.buildActivity(UserSignInActivity.class).setup().get();
        signIn.usersignupClick(null);
        Intent form = shadowOf(signIn).getNextStartedActivity();
        assertEquals(UserSignUpActivity.class.getName(), form.getComponent().getClassName());
        UserSignUpActivity activity = Robolectric.buildActivity(UserSignUpActivity.class, form).setup().get();
        ((EditText) activity.findViewById(R.id.useremailaddress)).setText(user);
        ((EditText) activity.findViewById(R.id.userpassword)).setText(password);
        activity.findViewById(R.id.userlogin).performClick();
        return activity;
    }

    @Test
    public void otherSignInFormOpensTheStudentAndTrainerHomesAndShowsTheServersError() throws Exception {
        Activity wrong = signUp("trainer@bcc.example", "Wrong@1234");
        waitFor("the error", () -> toasted("Invalid username or password"));
        assertNull(shadowOf(wrong).getNextStartedActivity());

        // The trainer account opens the trainer home rather than the student one, so this form
        // picks the home by the account's role.
        Activity trainer = signUp("trainer@bcc.example", "Trainer@123");
        waitFor("the trainer home", () -> shadowOf(trainer).peekNextStartedActivity() != null);
        assertEquals(TrainerNavigationActivity.class.getName(), shadowOf(trainer).getNextStartedActivity().getComponent().getClassName());
        // Clears the stored trainer so the student sign-in below is the only row and get(0) reads
        // it.
        ActiveAndroid.execSQL("DELETE FROM Users;");

        Activity student = signUp(STUDENT, STUDENT_PASSWORD);
        waitFor("the student home", () -> shadowOf(student).peekNextStartedActivity() != null);
        assertEquals(StudentNavigationActivity.class.getName(), shadowOf(student).getNextStartedActivity().getComponent().getClassName());
        User user = (User) new Select().from(User.class).execute().get(0);
        assertEquals(STUDENT, user.user_login_id);
        assertEquals(STUDENT_PASSWORD, user.user_login_password);
        assertEquals("Pune", new JSONObject(user.student_data).getString("student_city"));
    }

    @Test
    public void trainerHomeShowsTheNameTogglesCourseDetailsAndOpensTheHomeMenu() {
        Activity form = signUp("trainer@bcc.example", "Trainer@123");
        waitFor("the trainer home", () -> shadowOf(form).peekNextStartedActivity() != null);
        TrainerNavigationActivity home = Robolectric.buildActivity(TrainerNavigationActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        // findViewById is checked first so the poll returns false, instead of throwing, while the
        // name view is not there yet.
        waitFor("the trainer's name", () -> home.findViewById(R.id.usernamedisplay) != null
                && "Ravi Kumar".equals(((TextView) home.findViewById(R.id.usernamedisplay)).getText().toString()));
        View details = home.findViewById(R.id.cource_details);
        // expand_colaps toggles cource_details: the first tap hides the details and the second
        // shows them again, so they start visible.
        home.findViewById(R.id.expand_colaps).performClick();
        assertEquals(View.GONE, details.getVisibility());
        home.findViewById(R.id.expand_colaps).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        home.findViewById(R.id.opennavigation).performClick();
        waitFor("the home menu", () -> home.getSupportFragmentManager().findFragmentById(R.id.add_subpages_frames) instanceof StudentHomeNavigationFragment);
    }

    @Test
    public void aStoredUserSkipsBothSignInForms() throws Exception {
        signIn(STUDENT, STUDENT_PASSWORD);
        // With a user stored, the launcher activity finishes at once and starts the student home
        // instead of showing the form.
        Activity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(StudentNavigationActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        ActiveAndroid.execSQL("DELETE FROM Users;");

        Activity signedIn = signUp("trainer@bcc.example", "Trainer@123");
        // Started screens are one record for the whole app: take the trainer home off it first.
        waitFor("the trainer home", () -> shadowOf(signedIn).getNextStartedActivity() != null);
        Activity relaunched = launch();
        assertTrue(relaunched.isFinishing());
        assertEquals(TrainerNavigationActivity.class.getName(), shadowOf(relaunched).getNextStartedActivity().getComponent().getClassName());
        // Built directly while a trainer is stored, the other form also finishes and forwards to
        // the trainer home.
        UserSignUpActivity form = Robolectric.buildActivity(UserSignUpActivity.class).setup().get();
        assertTrue(form.isFinishing());
        assertEquals(TrainerNavigationActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutFromTheSettingsMenuClearsTheDataAndReturnsToSignInOnce() {
        StudentNavigationActivity home = studentHome();
        home.findViewById(R.id.btn_settings).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(R.id.action_student_logout, 0);
        assertTrue(home.isFinishing());
        assertTrue(new Select().from(User.class).execute().isEmpty());
        // started drains the record and must count exactly one sign-in screen, so logout starts it
        // once, not twice.
        assertEquals(1, started(home, UserSignInActivity.class));
    }
}
