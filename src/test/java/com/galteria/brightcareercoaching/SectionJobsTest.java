/*
 * Robolectric tests that open the assignments, attendance, manual and meetings tiles from the home
 * menu and check each screen against a local server. openTile signs the student in, waits for the
 * dashboard, opens the home menu and clicks a tile, leaving the activity in the home field that
 * row, text and the tests read. Started activities are checked through the shadow activity's
 * queue, which openTile clears first so that only intents from the tile's screen are seen.
 * Failures are forced with brokenServer or by changing the "lms.server" property, and rows are
 * reached through the shared recycler view.
 */
package com.galteria.brightcareercoaching;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.galteria.brightcareercoaching.dbmodels.Assignments;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.github.barteksc.pdfviewer.PDFView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.BaseCursor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Assignments, attendance, the training manual and meetings, each opened from the home menu. */
public class SectionJobsTest extends ServerTestBase {
    /**
     * Set by openTile; row, openAssignment and the tests read it, so openTile must run first.
     */
    private StudentNavigationActivity home;

    /** Signs the student in, opens the home menu from the dashboard and taps the tile. */
    private void openTile(int tile) {
        home = studentHome();
        waitFor("the dashboard", () -> home.findViewById(R.id.opennavigation) != null);
        home.findViewById(R.id.opennavigation).performClick();
        waitFor("the home menu", () -> home.findViewById(tile) != null);
        // Drops intents queued during sign-in so later getNextStartedActivity calls see only what
        // the tile started.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(tile).performClick();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private View row(int index) {
        // getChildAt counts only laid-out children, so index is a position among the rows on
        // screen, and the wait needs more than index of them.
        waitFor("row " + index, () -> home.findViewById(R.id.recycler) != null && ((RecyclerView) home.findViewById(R.id.recycler)).getChildCount() > index);
        return ((RecyclerView) home.findViewById(R.id.recycler)).getChildAt(index);
    }

    private View openAssignment() {
        openTile(R.id.openassignment_box);
        View row = row(0);
        assertEquals("Store Visit Report", text(row, R.id.title));
        row.performClick();
        waitFor("the assignment details", () -> home.findViewById(R.id.couse_name) != null);
        // Returns the details screen's root view so callers can find its other views by id.
        return home.findViewById(R.id.couse_name).getRootView();
    }

    @Test
    public void assignmentRowOpensItsDetails() {
        View details = openAssignment();
        assertEquals("Ravi Kumar", text(details, R.id.trainer_name));
        assertEquals("Retail Sales Essentials", text(details, R.id.couse_name));
        assertEquals("Assignment Creation Date ( Mar 20, 2024 )", text(details, R.id.assignmentdate));
        assertTrue(text(details, R.id.textView13).startsWith("Visit a store"));
    }

    @Test
    public void assignmentsThatArriveAfterTheScreenIsLeftAreStored() {
        openTile(R.id.openassignment_box);
        // Commits the assignments screen before Back, so Back leaves it while its request is still
        // pending.
        home.getSupportFragmentManager().executePendingTransactions();
        home.onBackPressed();
        // The assignments must be saved to the local table even though their screen is gone.
        waitFor("the stored assignments", () -> !new Select().from(Assignments.class).execute().isEmpty());
    }

    @Test
    public void attachmentIsDownloadedAndOpenedInAViewer() throws Exception {
        openAssignment().findViewById(R.id.materialButton).performClick();
        waitFor("the viewer", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer gets a content URI under the app's provider authority, with read permission
        // granted.
        assertEquals("com.galteria.brightcareercoaching.provider", viewer.getData().getAuthority());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File file = new File(home.getExternalFilesDir(null), "store_visit_brief.pdf");
        // The file is saved under the external files folder and starts with the PDF header bytes.
        assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("%PDF"));

        // Makes startActivity throw when no activity handles the intent, so the second click takes
        // the no-viewer path.
        shadowOf(home.getApplication()).checkActivities(true);
        home.findViewById(R.id.materialButton).performClick();
        waitFor("the message that no viewer is installed", () -> toast().equals("No app found to open this file."));
    }

    /** Picks a document through the file picker as the answer. */
    private void pickAnswer(View details) {
        details.findViewById(R.id.browse).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        // The picker must offer only .doc, .pdf and .docx types.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertArrayEquals(new String[]{"application/msword", "application/pdf",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document"}, picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        Uri picked = Uri.parse("content://docs.example/document/7");
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("my answer".getBytes()));
        // This cursor answers every column with "answer.pdf", so the screen reads that as the
        // picked file's display name.
        shadowOf(home.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return "answer.pdf"; }
            @Override public void close() { }
        });
        // Delivers the picked URI as if the user had chosen it in the picker.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void answerIsPickedAndUploadedWithItsComment() {
        View details = openAssignment();
        details.findViewById(R.id.upload).performClick();
        // Upload refuses to run without a file, then without a comment, each with its own toast.
        assertEquals("please choose a file", toast());

        pickAnswer(details);
        assertEquals("answer.pdf", text(details, R.id.editText));

        details.findViewById(R.id.upload).performClick();
        assertEquals("please enter your comment", toast());
        ((EditText) details.findViewById(R.id.editText3)).setText("Done, see the file");
        details.findViewById(R.id.upload).performClick();
        waitFor("the server's answer", () -> toast().equals("Assignment answer uploaded"));
        // the answer came before the 500 ms slide ended, so the progress stays hidden
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, details.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void leavingWhileTheAttachmentAndTheAnswerMoveKeepsTheAppRunning() {
        View details = openAssignment();
        pickAnswer(details);
        ((EditText) details.findViewById(R.id.editText3)).setText("Done, see the file");
        // Upload and download both run when Back is pressed; the test passes if nothing crashes
        // and the download button returns.
        details.findViewById(R.id.upload).performClick();
        View download = details.findViewById(R.id.materialButton);
        download.performClick();
        home.onBackPressed();
        // the download shows its button again when it ends; the upload answers within the same wait
        awaitAnswers(1500);
        waitFor("the download's end", () -> download.getVisibility() == View.VISIBLE);
    }

    @Test
    public void attendanceMonthListsEachDayWithItsStatus() throws Exception {
        openTile(R.id.openattendencereport_box);
        waitFor("the report form", () -> home.findViewById(R.id.attnDetails) != null);
        home.findViewById(R.id.attnDetails).performClick();
        // Asking for details with nothing selected shows the validation toast.
        assertEquals("Please select year , month and course.", toast());

        // Three years and, at 494, thirteen months; position 3 then yields March, as the header
        // checks, so each list begins with one entry before its first year or month.
        assertEquals(3, ((Spinner) home.findViewById(R.id.year_spinner)).getCount());
        ((Spinner) home.findViewById(R.id.course_spinner)).setSelection(1);
        ((Spinner) home.findViewById(R.id.year_spinner)).setSelection(1);
        waitFor("the months of 2024", () -> ((Spinner) home.findViewById(R.id.month_spinner)).getCount() == 13);
        ((Spinner) home.findViewById(R.id.month_spinner)).setSelection(3);
        // Runs the selection listeners before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // An HTML error page replaces the JSON; the button must come back after the failed
        // request.
        List<String> asked = brokenServer("<html>Service unavailable</html>");
        home.findViewById(R.id.attnDetails).performClick();
        waitFor("the button again after an error page", () -> asked.contains("/app_demo/appsattendance")
                && home.findViewById(R.id.attnDetails).getVisibility() == View.VISIBLE);
        System.setProperty("lms.server", server.url());
        home.findViewById(R.id.attnDetails).performClick();
        // The course spinner disappearing shows the form was replaced by the day list.
        waitFor("the day list", () -> home.findViewById(R.id.course_spinner) == null);
        assertEquals("Attendance for the month of March 2024 ", text(home.findViewById(R.id.recycler).getRootView(), R.id.date));
        String[][] days = {{"2024-03-04", "Present"}, {"2024-03-05", "Present"}, {"2024-03-06", "Absent"}};
        for (int i = 0; i < days.length; i++) {
            assertEquals(days[i][0], text(row(i), R.id.date));
            assertEquals(days[i][1], text(row(i), R.id.status));
        }
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.recycler)).getAdapter().getItemCount());
        // Opening the profile menu and closing it with Back must leave the list at three items,
        // not reloaded twice.
        home.openUserProfileBottomMenu(null);
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void attendanceOfABatchWithoutAnEndDateListsItsYearsUpToThisOne() throws Exception {
        openTile(R.id.openattendencereport_box);
        User user = (User) new Select().from(User.class).execute().get(0);
        // Clears batch_end_date in the stored student data; Back and a new tap make the form read
        // it again.
        user.student_data = new JSONObject(user.student_data).put("batch_end_date", "").toString();
        user.save();
        home.onBackPressed();
        home.findViewById(R.id.openattendencereport_box).performClick();
        waitFor("the report form", () -> home.findViewById(R.id.year_spinner) != null);
        Spinner years = home.findViewById(R.id.year_spinner);
        // Years run from 2024 at position 1 up to the current year at the last position.
        assertEquals("2024", years.getItemAtPosition(1));
        assertEquals("" + Calendar.getInstance().get(Calendar.YEAR), years.getItemAtPosition(years.getCount() - 1));
    }

    @Test
    public void manualIsDownloadedOnceAndShownFromThePrivateFolder() {
        openTile(R.id.openmanual_box);
        // The manual is expected at this path under the app's private folder.
        File manual = new File(((MainApplicationClass) home.getApplication()).privatefolder, ".LMSFOLDER/manual_pdf_4.pdf");
        waitFor("the manual shown", () -> ((PDFView) home.findViewById(R.id.pdfView)).getPageCount() == 2);
        assertTrue(manual.exists());
        // Sets the modified time to 1000 ms as a marker; an unchanged value after the second open
        // shows the file was not downloaded again.
        assertTrue(manual.setLastModified(1000));

        home.findViewById(R.id.openmanual_box).performClick();
        waitFor("the manual shown again", () -> ((PDFView) home.findViewById(R.id.pdfView)).getPageCount() == 2);
        assertEquals(1000, manual.lastModified());
    }

    @Test
    public void joinableMeetingOpensTheMeetingAppOrItsStorePage() {
        openTile(R.id.openzoom_box);
        View first = row(0), second = row(1);
        assertEquals("Weekly Doubt Session", text(first, R.id.title));
        // The duration is shown in the course_name view and the start time in the trainer_name
        // view.
        assertEquals("1 hour 0 minutes", text(first, R.id.course_name));
        assertEquals("10:00 AM, 15 Mar 2024 ", text(first, R.id.trainer_name));
        // Only the first meeting shows the batch badge; clicking the second starts nothing.
        assertEquals(View.VISIBLE, first.findViewById(R.id.batch).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.batch).getVisibility());

        second.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        first.performClick();
        // Without the meeting app installed, the click opens its store page.
        assertEquals("market://details?id=us.zoom.videomeetings", shadowOf(home).getNextStartedActivity().getDataString());

        // Once the package is installed, the click opens the join link with the meeting number,
        // password and the student's name.
        PackageInfo zoom = new PackageInfo();
        zoom.packageName = "us.zoom.videomeetings";
        shadowOf(home.getPackageManager()).installPackage(zoom);
        first.performClick();
        assertEquals("zoomus://zoom.us/join?confno=84512345678&pwd=Rk12Pq&uname=Asha Patil", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
