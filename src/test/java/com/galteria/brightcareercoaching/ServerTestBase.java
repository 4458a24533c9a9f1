package com.galteria.brightcareercoaching;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import lmsserver.LmsServer;

/** Each test gets its own stand-in server, and the app is pointed at it through lms.server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static final String STUDENT = "student@bcc.example";
    protected static final String STUDENT_PASSWORD = "Student@123";

    protected LmsServer server;
    private HttpServer broken;

    @Before
    public void startServer() throws Exception {
        // The manifest declares Picasso's provider; Robolectric creates providers only when asked.
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = LmsServer.start(0);
        System.setProperty("lms.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        if (broken != null) broken.stop(0);
        System.clearProperty("lms.server");
    }

    /** Points the app at a broken backend that answers every path with this body; it lists the paths asked. */
    protected List<String> brokenServer(String body) throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        broken.start();
        System.setProperty("lms.server", "http://127.0.0.1:" + broken.getAddress().getPort());
        return asked;
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    protected static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    /** Runs the main looper until the condition holds: answers come back on other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for this long, so that answers on the way come back and are handled. */
    protected static void awaitAnswers(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor("answers on the way", () -> System.currentTimeMillis() > end);
    }

    /** The text of the latest toast, which the app builds from its custom_toast layout. */
    protected static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    /** The fragment the student home shows. */
    protected static Fragment screen(StudentNavigationActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.add_subpages_frames);
    }

    /** Types the credentials into the sign-in screen, taps login and waits for what it does. */
    protected static UserSignInActivity typeAndLogin(String user, String password) {
        UserSignInActivity activity = Robolectric.buildActivity(UserSignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText)).setText(user);
        ((EditText) activity.findViewById(R.id.editText2)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    /** Signs in through the sign-in screen and returns the intent it starts. */
    protected static Intent signIn(String user, String password) {
        UserSignInActivity activity = typeAndLogin(user, password);
        waitFor("the screen after sign-in", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs the student in and opens the student home the sign-in screen starts. */
    protected static StudentNavigationActivity studentHome() {
        Intent home = signIn(STUDENT, STUDENT_PASSWORD);
        return Robolectric.buildActivity(StudentNavigationActivity.class, home).setup().get();
    }
}
