/*
 * Robolectric tests that drive the student screens through video and PDF lessons against a local
 * LMS server, then check the screen, the server's answers and the local CourceFileLog and
 * Coursesubunit tables. Most tests start from a helper that walks the course list to a lesson
 * (fireSafetyVideo, keyboardLessons). They then advance the paused main looper in small steps
 * inside waitFor polls until the player or PDF view reaches the wanted state. Server state is read
 * back through ask, which posts with the app's shared OkHttp client. Failures are forced by
 * pointing the "lms.server" property at a dead port, by brokenServer, or by stopping the server
 * and restarting it on the same port. progressLog expects exactly one log row, so tests using it
 * must leave no other rows behind.
 */
package com.galteria.brightcareercoaching;

import static com.galteria.brightcareercoaching.CourseJobsTest.courseList;
import static com.galteria.brightcareercoaching.CourseJobsTest.find;
import static com.galteria.brightcareercoaching.CourseJobsTest.open;
import static com.galteria.brightcareercoaching.CourseJobsTest.press;
import static com.galteria.brightcareercoaching.CourseJobsTest.see;
import static com.galteria.brightcareercoaching.CourseJobsTest.settle;
import static com.galteria.brightcareercoaching.CourseJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.activeandroid.query.Select;
import com.galteria.brightcareercoaching.dbmodels.CourceFileLog;
import com.galteria.brightcareercoaching.downloadsercice.CustomModel;
import com.galteria.brightcareercoaching.downloadsercice.DownloadFS;
import com.galteria.brightcareercoaching.dbmodels.Coursesubunit;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentChapterUnitPDFFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentChapterUnitVideoFragment;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lmsserver.LmsServer;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/** Video and PDF lessons, and the upload of progress logs. Videos on the server are ten seconds long. */
public class LessonJobsTest extends ServerTestBase {

    @Test
    public void videoLessonResumesFromTheServersStatsAndHoldsBackSeeksPastThePlayedPoint() throws Exception {
        // Seeds the server with a seek of 4 for sub-unit 508 and user 101 before the lesson opens,
        // so the video screen should start near 4 s instead of 0.
        ask("bccappuserstats", "{\"user_id\":\"101\",\"media_type\":\"2\",\"current_sub_unit_id\":\"508\",\"media_seek\":\"4\"}");
        StudentNavigationActivity home = fireSafetyVideo();
        long start = SystemClock.uptimeMillis();
        // Polls in 20 ms steps of the shadow clock, which idleFor advances, so uptime below
        // measures looper time rather than wall time.
        waitFor("the resume point", () -> {
            idle(20);
            return home.present_player.getCurrentPosition() >= 4000;
        });
        // Reaching 4000 ms of position in under 4000 ms of clock shows the player jumped to the
        // resume point; playing from 0 would need the full 4000 ms.
        assertTrue("resumed, not played there", SystemClock.uptimeMillis() - start < 4000);
        // Takes the dispatcher that the on-screen controls use, so these seeks follow the same
        // path as a user dragging the seek bar.
        ControlDispatcher seeks = dispatcher(screen(home).getView().findViewById(R.id.video_view));
        // A seek to 9000 ms, past the roughly 4 s already reached, is held back: the position must
        // stay under 5000.
        seeks.dispatchSeekTo(home.present_player, 0, 9000);
        settle();
        assertTrue(home.present_player.getCurrentPosition() < 5000);
        // A backward seek to 1000 ms is allowed; the 1500 bound leaves room for the little
        // playback that settle lets run.
        seeks.dispatchSeekTo(home.present_player, 0, 1000);
        settle();
        assertTrue(home.present_player.getCurrentPosition() < 1500);
    }

    @Test
    public void leavingAVideoSendsItsPositionToTheServerAndLogsIt() throws Exception {
        StudentNavigationActivity home = fireSafetyVideo();
        // Waits in 100 ms steps for at least 3 s of playback before leaving.
        waitFor("playback", () -> {
            idle(100);
            return home.present_player.getCurrentPosition() >= 3000;
        });
        home.onBackPressed();
        // The server keeps whole seconds, so a position such as 3100 ms is expected to read back
        // as "3".
        waitFor("the stored position", () -> watchedSeconds("508").equals("3"));
        // The local row keeps milliseconds in media_seek, hence the >= 3000 check, with media_type
        // "2" for a video and the course id "5".
        CourceFileLog log = progressLog();
        assertEquals("2", log.media_type);
        assertEquals("5", log.current_cource_id);
        assertTrue(Long.parseLong(log.media_seek) >= 3000);
    }

    @Test
    public void anEmptyResumePointFromTheServerLeavesTheVideoScreenOpen() throws Exception {
        StudentNavigationActivity home = courseList();
        open(home, "Workplace Safety", "Fire Safety");
        // From here the server answers with this fixed JSON, whose media_seeked is empty, and
        // records each path asked. Navigation happened before the swap so the list still loaded
        // normally.
        List<String> asked = brokenServer("{\"success\":\"1\",\"user_blocked\":\"1\",\"stat_media_data\":{\"media_seeked\":\"\"}}");
        tap(home, "Fire Safety");
        waitFor("the server's resume point", () -> asked.contains("/app_demo/bccappmediastatdata"));
        // After the resume-point request, gives later answers 500 ms to arrive; the screen must
        // still be the video fragment afterwards.
        awaitAnswers(500);
        assertEquals(StudentChapterUnitVideoFragment.class, screen(home).getClass());
    }

    @Test
    public void fullscreenTurnsLandscapeAndItsButtonOrBackTurnsPortraitAgain() {
        StudentNavigationActivity home = fireSafetyVideo();
        View button = screen(home).getView().findViewById(R.id.exo_fullscreen_button);
        // The first click enters fullscreen: sensor landscape with the toolbar hidden. The second
        // click undoes both and clears is_fullscreen.
        button.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, home.getRequestedOrientation());
        assertEquals(View.GONE, home.toolbar.getVisibility());
        button.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, home.getRequestedOrientation());
        assertEquals(View.VISIBLE, home.toolbar.getVisibility());
        assertFalse(home.is_fullscreen);
        // Enters fullscreen a third time so that Back, not the button, must restore portrait and
        // the toolbar.
        button.performClick();
        home.onBackPressed();
        settle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, home.getRequestedOrientation());
        assertEquals(View.VISIBLE, home.toolbar.getVisibility());
        see(home, "Fire Safety");
    }

    @Test
    public void watchingAChaptersVideoToTheEndUnlocksTheChapterActivity() {
        StudentNavigationActivity home = courseList();
        // Three nested levels (course, chapter, unit) lead to the lesson row.
        open(home, "Retail Sales Essentials", "Selling Basics");
        open(home, "Selling Basics", "Greeting the Customer");
        open(home, "Greeting the Customer", "Welcome Video");
        // Before the video is watched, the chapter's start-activity button is not visible.
        assertNotEquals(View.VISIBLE, screen(home).getView().findViewById(R.id.startactivity).getVisibility());
        tap(home, "Welcome Video");
        // present_player stays null until the video fragment creates it, hence the null check; 500
        // ms steps run the ten-second video to STATE_ENDED.
        waitFor("the end of the video", () -> {
            idle(500);
            return home.present_player != null && home.present_player.getPlaybackState() == Player.STATE_ENDED;
        });
        // Back to the list, where the start-activity button must now be visible.
        home.onBackPressed();
        see(home, "Welcome Video");
        assertEquals(View.VISIBLE, screen(home).getView().findViewById(R.id.startactivity).getVisibility());
    }

    @Test
    public void pdfLessonIsDownloadedThenReopensAtTheLastPageRead() {
        StudentNavigationActivity home = keyboardLessons();
        PDFView pdf = openPdf(home);
        // Page indexes start at 0 and openPdf waited for two pages, so jumpTo(1) opens the last
        // page.
        pdf.jumpTo(1);
        settle();
        CourceFileLog log = progressLog();
        // pdfpagesread holds the page index, and media_type "1" marks a PDF, against "2" for a
        // video.
        assertEquals("1", log.pdfpagesread);
        assertEquals("1", log.media_type);
        // Reaching the last page marks exactly one sub-unit completed.
        assertEquals("the last page completes the lesson", 1, new Select().from(Coursesubunit.class).where("is_completed = 1").execute().size());
        home.onBackPressed();
        see(home, "Keyboard and Mouse");
        // The list shown again by Back shows the lesson's bar full, not its saved state.
        ViewGroup row = (ViewGroup) find(screen(home).getView(), "Keyboard and Mouse").getParent();
        ProgressBar bar = row.findViewById(row.getId() == R.id.row_one ? R.id.row_one_progressbar : R.id.row_two_progressbar);
        assertEquals(100, bar.getProgress());
        // Reopening starts at page index 1, the last one read.
        assertEquals(1, openPdf(home).getCurrentPage());
    }

    @Test
    public void aFailedPdfDownloadIsTriedAgainOnTheNextTap() throws Exception {
        StudentNavigationActivity home = keyboardLessons();
        // Keeps the port so the restarted server answers at the same URL the app already uses.
        int port = server.port();
        server.stop();
        tap(home, "Keyboard and Mouse");
        waitFor("the download error", () -> "Download error".equals(ShadowToast.getTextOfLatestToast()));
        // openPdf taps again; the test passes only if this second tap downloads the file and shows
        // both pages.
        server = LmsServer.start(port);
        openPdf(home);
    }

    @Test
    public void aPdfDownloadThatFailsAfterTheListIsLeftShowsNoError() {
        StudentNavigationActivity home = keyboardLessons();
        // Nothing listens on port 1 of the loopback address, so the download started next fails.
        System.setProperty("lms.server", "http://127.0.0.1:1");
        press(home, "Keyboard and Mouse");
        // Leaves the list before the failure arrives; after 500 ms no download error toast may
        // have been shown.
        home.onBackPressed();
        awaitAnswers(500);
        assertNotEquals("Download error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLessonListUploadsUnsyncedProgressInBulk() throws Exception {
        StudentNavigationActivity home = keyboardLessons();
        // After this the server's completion is still "0", so any other value later proves an
        // upload reached it.
        readTheSecondPage(home);
        home.onBackPressed();
        // Showing the list again through Back sends the unsynced rows.
        waitFor("the upload", () -> !completion().equals("0"));
        assertEquals("1", progressLog().is_syncked);
    }

    @Test
    public void progressWhoseUploadFailsStaysUnsynced() throws Exception {
        StudentNavigationActivity home = keyboardLessons();
        readTheSecondPage(home);
        // Redirects requests to a dead port after the page was read, so the upload started by Back
        // fails.
        System.setProperty("lms.server", "http://127.0.0.1:1");
        home.onBackPressed();
        waitFor("the failed upload", () -> progressLog().is_syncked.equals("0"));
    }

    @Test
    public void aConnectivityChangeUploadsUnsyncedProgress() throws Exception {
        StudentNavigationActivity home = keyboardLessons();
        readTheSecondPage(home);
        // A connectivity broadcast alone, with no navigation, starts the upload.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the upload", () -> !completion().equals("0"));
    }

    @Test
    public void aFailedUploadKeepsItsRowsAndOneThatWorksDeletesOnlyTheRowsItSent() throws Exception {
        StudentNavigationActivity home = keyboardLessons();
        readTheSecondPage(home);
        // A second unsynced row, belonging to user 102, must survive the successful upload below.
        CourceFileLog other = new CourceFileLog();
        other.userid = "102";
        other.is_syncked = "0";
        other.save();
        int port = server.port();
        // With the server stopped, the first broadcast's upload fails and user 101's row stays
        // unsynced.
        server.stop();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the failed upload", () -> "0".equals(logsOf("101").get(0).is_syncked));
        // After the restart, the second broadcast uploads and deletes user 101's rows; the count
        // of 1 shows user 102's row was kept.
        server = LmsServer.start(port);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the upload", () -> logsOf("101").isEmpty());
        assertNotEquals("0", completion());
        assertEquals(1, logsOf("102").size());
    }

    @Test
    public void eachDownloadOfTheDownloadServiceReportsItsOwnFileType() {
        List<String> reports = new ArrayList<>();
        // Records each report as "state type", so a report with the wrong type shows up as a wrong
        // pair.
        CustomModel.getInstance().setListener((state, type) -> reports.add(state + " " + type));
        ServiceController<DownloadFS> service = Robolectric.buildService(DownloadFS.class).create();
        // Both answers wait until both downloads have started.
        synchronized (server) {
            for (String type : new String[] {"pdf", "video"}) {
                // Both downloads use the same endpoint and folder, differing only in file_name and
                // file_type.
                service.withIntent(new Intent(DownloadFS.STARTSERVICE).putExtra("download_url", server.url() + "/app_demo/bccappmeetings")
                        .putExtra("folder_path", RuntimeEnvironment.getApplication().getCacheDir().getPath())
                        .putExtra("file_name", type).putExtra("file_type", type)).startCommand(0, 0);
            }
        }
        waitFor("both downloads", () -> reports.size() == 2);
        // A set comparison because the finishing order is not fixed; with the size-2 wait, each
        // type must report done exactly once.
        assertEquals(Set.of("done pdf", "done video"), new HashSet<>(reports));
    }

    // ---- helpers ----

    private static List<CourceFileLog> logsOf(String userid) {
        return new Select().from(CourceFileLog.class).where("userid = ?", userid).execute();
    }

    private static StudentNavigationActivity fireSafetyVideo() {
        // Opens the Fire Safety lesson, asserts the video fragment and waits in 100 ms steps for a
        // READY player.
        StudentNavigationActivity home = courseList();
        open(home, "Workplace Safety", "Fire Safety");
        tap(home, "Fire Safety");
        assertEquals(StudentChapterUnitVideoFragment.class, screen(home).getClass());
        waitFor("the player", () -> {
            idle(100);
            return home.present_player != null && home.present_player.getPlaybackState() == Player.STATE_READY;
        });
        return home;
    }

    private static StudentNavigationActivity keyboardLessons() {
        // Stops at the list showing Keyboard and Mouse without tapping it, so tests choose how to
        // open or fail the PDF.
        StudentNavigationActivity home = courseList();
        open(home, "Computer Basics", "Using a Computer");
        open(home, "Using a Computer", "Keyboard and Mouse");
        return home;
    }

    /** Reads the PDF lesson's second page, which is logged on the phone alone. */
    private void readTheSecondPage(StudentNavigationActivity home) {
        // The completion check here is the baseline that the upload tests later compare against.
        openPdf(home).jumpTo(1);
        settle();
        assertEquals("0", completion());
    }

    /** Taps the PDF lesson and waits for its two pages. */
    private static PDFView openPdf(StudentNavigationActivity home) {
        tap(home, "Keyboard and Mouse");
        // Waits first for the fragment, then in 50 ms steps for both pages to load.
        waitFor("the PDF screen", () -> screen(home) instanceof StudentChapterUnitPDFFragment);
        PDFView pdf = screen(home).getView().findViewById(R.id.pdfView);
        waitFor("the PDF's pages", () -> {
            idle(50);
            return pdf.getPageCount() == 2;
        });
        return pdf;
    }

    /** The one progress log row of the student's lesson. */
    private static CourceFileLog progressLog() {
        List<CourceFileLog> logs = new Select().from(CourceFileLog.class).execute();
        // Fails the test if there are zero or several rows.
        assertEquals(1, logs.size());
        return logs.get(0);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The seek dispatcher that the video screen gave its player view's controls. */
    private static ControlDispatcher dispatcher(PlayerView view) throws Exception {
        // Reads the private fields "controller" of PlayerView and "controlDispatcher" of
        // PlayerControlView; if the library lacks either name, getDeclaredField throws and the
        // test fails.
        Field controller = PlayerView.class.getDeclaredField("controller");
        controller.setAccessible(true);
        Field dispatcher = PlayerControlView.class.getDeclaredField("controlDispatcher");
        dispatcher.setAccessible(true);
        return (ControlDispatcher) dispatcher.get(controller.get(view));
    }

    /** The server's stored position of the student in a video, in seconds, as the video screen reads it. */
    private String watchedSeconds(String subUnit) {
        return ask("bccappmediastatdata", "{\"student_id\":\"101\",\"sub_unit_id\":\"" + subUnit + "\"}")
                .optJSONObject("stat_media_data").optString("media_seeked");
    }

    /** The student's course completion as the server's dashboard answer gives it. */
    private String completion() {
        return ask("bccappsattandancepercentage", "{\"user_id\":\"101\",\"batch_id\":\"11\"}").optString("course_completion");
    }

    private JSONObject ask(String path, String json) {
        // The JSON travels as the single form field data_json.
        Request request = new Request.Builder().url(server.url() + "/app_demo/" + path)
                .post(new FormBody.Builder().add("data_json", json).build()).build();
        // try-with-resources closes the response; any failure, including a body that is not JSON,
        // becomes an AssertionError so callers need no throws clause.
        try (Response response = MainApplicationClass.client.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
