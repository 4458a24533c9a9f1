/*
 * Robolectric tests that sign in as a student against a local LMS server and drive the assessment
 * screens through the home menu. They cover picking the open assessment, answering its six pages,
 * the scorecard that follows, the prompt when Next is tapped with nothing chosen, submission when
 * the timer runs out, retrying after the server stops, and reopening a scorecard from the score
 * list. The helpers share `home` and `pages`. `pages` is set only by start(), so answer() works
 * only after an assessment has been started.
 */
package com.galteria.brightcareercoaching;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import lmsserver.LmsServer;

public class AssessmentJobsTest extends ServerTestBase {
    private StudentNavigationActivity home;
    private ViewGroup pages;

    @Before
    public void signIn() {
        home = studentHome();
    }

    /** Opens a home menu tile and waits for its spinner to list count entries. */
    private Spinner openTile(int tile, int count) {
        home.openNavigationBottomMenu(null);
        // The tiles exist only once the bottom menu is open, so it polls until the tile can be
        // found.
        waitFor("the home menu", () -> home.findViewById(tile) != null);
        home.findViewById(tile).performClick();
        // Waiting for the count, not just the spinner, makes sure the assessment list has arrived
        // from the server.
        waitFor("the assessments", () -> {
            Spinner spinner = home.findViewById(R.id.assessment_spinner);
            return spinner != null && spinner.getCount() == count;
        });
        return home.findViewById(R.id.assessment_spinner);
    }

    /** Picks the open assessment from the list and starts it. */
    private void startAssessment() {
        // The list has two entries, and the open assessment is the second.
        Spinner spinner = openTile(R.id.openassessment_box, 2);
        assertEquals("Retail Basics Test", spinner.getItemAtPosition(1));
        spinner.setSelection(1);
        // Selecting an entry loads its details; the name shown confirms the choice before Start is
        // tapped.
        waitFor("the chosen assessment", () -> text(R.id.assment_name).equals("Retail Basics Test"));
        start();
    }

    private void start() {
        home.findViewById(R.id.startaccessment).performClick();
        pages = home.findViewById(R.id.fragement_container);
        // All six question pages are added up front, one per question, and answer() indexes them
        // by position.
        waitFor("the questions", () -> pages.getChildCount() == 6);
    }

    /** Taps the given options (1-4) on a question page, then its Next button. */
    private void answer(int page, int... options) {
        // Options are numbered from 1; an option above 4 falls outside this array.
        int[] boxes = {R.id.checkbox1, R.id.checkbox2, R.id.checkbox3, R.id.checkbox4};
        for (int option : options) {
            // Each tap toggles a box, so a repeated option is taken back. For example, options 1,
            // 2, 3, 3 leave 1 and 2 ticked.
            pages.getChildAt(page).findViewById(boxes[option - 1]).performClick();
        }
        pages.getChildAt(page).findViewById(R.id.next_question_click).performClick();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Waits for the scorecard's answer and lays out its rows. */
    private RecyclerView scorecardRows(int count) {
        waitFor("the scorecard", () -> {
            RecyclerView rows = home.findViewById(R.id.recycler);
            // The adapter can exist before the answer comes in, so the progress bar must be hidden
            // and the row count must match.
            return rows != null && home.findViewById(R.id.progressBar6).getVisibility() != View.VISIBLE
                    && rows.getAdapter().getItemCount() == count;
        });
        RecyclerView rows = home.findViewById(R.id.recycler);
        // Measuring and laying the list out tall enough makes all six rows real children, so
        // getChildAt(row) equals adapter position.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        return rows;
    }

    private static String cell(RecyclerView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void takesAnAssessmentPageByPageAndSeesItsScorecard() {
        startAssessment();
        answer(0, 1);
        answer(1, 2);
        // a multiple-choice page between single-choice ones; the third tick is taken back
        answer(2, 1, 2, 3, 3);
        answer(3, 1);
        answer(4, 1);
        // After five answers only the sixth page should be visible, as pages are shown one at a
        // time.
        int shown = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        }
        assertEquals(1, shown);
        answer(5, 1);

        // Five of six right gives 83.3, which is shown as "83 %".
        RecyclerView rows = scorecardRows(6);
        assertEquals("Retail Basics Test", text(R.id.textViewcourceName));
        assertEquals("Asha Patil", text(R.id.name));
        assertEquals("student@bcc.example", text(R.id.email));
        assertEquals("Time - 10 mins", text(R.id.time));
        assertEquals("83 %", text(R.id.progressTV));
        assertEquals("Right answers - 5", text(R.id.rightAns));
        assertEquals("Total Questions 6", text(R.id.totalQ));
        assertEquals("01-03-2024  - 31-12-2099", text(R.id.dates));
        // The second page was answered with option 2, the only wrong pick.
        assertEquals("In front of old stock", cell(rows, 1, R.id.student_ans));
        assertEquals("Behind old stock", cell(rows, 1, R.id.correct_ans));
        // Both ticks on the multiple-choice page are shown, joined by ", ".
        assertEquals("Listen to the customer, Explain the product", cell(rows, 2, R.id.student_ans));
        // the list no longer offers the assessment that was taken
        openTile(R.id.openassessment_box, 1);
    }

    @Test
    public void nextWithNothingChosenAsksForAnAnswer() {
        startAssessment();
        // No options, so this only taps Next.
        answer(0);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.textView);
        assertEquals("Please select your answer", toast.getText().toString());
        assertEquals(View.VISIBLE, pages.getChildAt(0).getVisibility());
        assertEquals(View.GONE, pages.getChildAt(1).getVisibility());
    }

    @Test
    public void theEndOfTheTimeSubmitsWhatWasChosen() {
        startAssessment();
        // The box is ticked without tapping Next, then ten minutes of main-looper time pass so the
        // timer submits.
        pages.getChildAt(0).findViewById(R.id.checkbox1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        RecyclerView rows = scorecardRows(6);
        assertEquals("Right answers - 1", text(R.id.rightAns));
        assertEquals("Greet the customer", cell(rows, 0, R.id.student_ans));
        // Only the first page had a pick, so the rest count as not attempted and their status mark
        // stays hidden.
        assertEquals("Not Attempted", cell(rows, 1, R.id.student_ans));
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.status).getVisibility());
        // Scrolled, the unattempted row's holder comes back for an answered row and shows its mark.
        RecyclerView.ViewHolder recycled = rows.getChildViewHolder(rows.getChildAt(1));
        // Binding directly reuses the unattempted row's holder for the answered first row.
        rows.getAdapter().bindViewHolder(recycled, 0);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.status).getVisibility());
    }

    @Test
    public void aFailedLoadOrSubmitCanBeRetried() throws Exception {
        // Starts from the list directly, since Start must be tapped while the server is down.
        Spinner spinner = openTile(R.id.openassessment_box, 2);
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The port is kept so the restarted server answers at the same address.
        int port = server.port();
        server.stop();
        View start = home.findViewById(R.id.startaccessment);
        start.performClick();
        // After the failed load, the Start button must be visible and enabled again to allow the
        // retry.
        waitFor("the start button again", () -> start.getVisibility() == View.VISIBLE && start.isEnabled());
        assertEquals("Error in network , Please retry.", toast());
        server = LmsServer.start(port);
        start();

        // Pages one to five are answered, then the server stops so the final submit fails.
        for (int page = 0; page < 5; page++) answer(page, 1);
        server.stop();
        answer(5, 1);
        waitFor("the error", () -> toast().equals("Error in network , Please retry."));
        // The last page's Next stays on screen so the same answers can be sent again.
        assertEquals(View.VISIBLE, pages.getChildAt(5).findViewById(R.id.next_question_click).getVisibility());
        server = LmsServer.start(port);
        answer(5, 1);
        scorecardRows(6);
    }

    @Test
    public void scoreListOpensTheChosenScorecardWhichBackShowsOnce() {
        startAssessment();
        // The time runs out with nothing ticked, which is why the reopened scorecard shows zero
        // right.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        scorecardRows(6);

        // The scorecard tile's spinner lists two entries, and the assessment just taken is the
        // second.
        Spinner spinner = openTile(R.id.openscorecard_box, 2);
        assertEquals("Retail Basics Test", spinner.getItemAtPosition(1));
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.scoreDetails).performClick();
        scorecardRows(6);
        assertEquals("Right answers - 0", text(R.id.rightAns));

        NavigationView drawer = home.findViewById(R.id.nav_view);
        // Opens the score list from the drawer; Back from there must show the scorecard again.
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_score_card));
        waitFor("the score list", () -> home.findViewById(R.id.scoreDetails) != null);
        home.onBackPressed();
        scorecardRows(6);
    }
}
