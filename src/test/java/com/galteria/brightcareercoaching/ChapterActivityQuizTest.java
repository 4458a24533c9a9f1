/*
 * Robolectric tests on a phone-sized screen that store a course, its chapter 111 and its
 * activities in the database, then open an activity as the lesson list does. They drive the
 * StudentCourseActivity fragment through its question fragments: three multiple-choice (image,
 * audio, video), a sort, a match and an image match. They also check skipped and refetched
 * activities, and show single question fragments in a bare Host. Drags are made by hand: touch
 * sequences for the list rows, and DragEvents built through reflection for images. settle()
 * advances the main looper 500 ms after nearly every step, so delayed work and loads get to run.
 */
package com.galteria.brightcareercoaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.galteria.brightcareercoaching.dbmodels.ActivityData;
import com.galteria.brightcareercoaching.dbmodels.Coursechapter;
import com.galteria.brightcareercoaching.dbmodels.Coursechapteractivity;
import com.galteria.brightcareercoaching.dbmodels.Coursegeneral;
import com.galteria.brightcareercoaching.studentsection.StudentCourseActivity;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.galteria.brightcareercoaching.studentsection.Models.ActivityModel;
import com.galteria.brightcareercoaching.studentsection.adapters.ActivityAdapter;
import com.galteria.brightcareercoaching.studentsection.fragements.questioTypeFragement.DragandDropFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.questioTypeFragement.DragandDropItemMismatch;
import com.galteria.brightcareercoaching.studentsection.fragements.questioTypeFragement.DragandDropItemSortFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.questioTypeFragement.ImageMatchFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.questioTypeFragement.McqAudioPlayingQuestionFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.questioTypeFragement.McqQuestionFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.questioTypeFragement.McqVideoPlayingQuestionFragment;
import com.galteria.brightcareercoaching.studentsection.interfaces.ActivityAns;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.woxthebox.draglistview.DragListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import lmsserver.LmsServer;

/** On a phone-sized screen: chapter 111's activity 61: three multiple-choice questions (image, audio, video), sort, match, image match. */
@Config(qualifiers = "w411dp-h891dp")
public class ChapterActivityQuizTest extends ServerTestBase {

    /**
     * The signed-in student screen; activities are opened from it.
     */
    private StudentNavigationActivity home;
    /**
     * Set by startActivity() from the add_subpages_frames container; question() allows it to be
     * null.
     */
    private StudentCourseActivity quiz;

    @Test
    public void startShowsTheHeaderAndTheFirstQuestionAndKeepsTheQuestions() throws Exception {
        openQuiz();
        assertEquals("Retail Sales Essentials", text(R.id.cource_name));
        assertEquals("Ravi Kumar", text(R.id.trainername));
        assertEquals("Level 1", text(R.id.center_name));
        assertEquals("Activity: Greeting Practice", text(R.id.cl1));
        assertEquals("What colour is the welcome sign?", questionText());
        // The six kept rows are activity 61's questions, one per type named in the class comment.
        assertEquals(6, new Select().from(ActivityData.class).where("activity_id = ?", 61).execute().size());

        // Opened again with the server gone, the kept questions still play.
        server.stop();
        // Leaves the quiz; opening it again must read the kept rows, as the server is gone.
        home.onBackPressed();
        startActivity();
        waitFor("the kept first question", () -> question() instanceof McqQuestionFragment);
    }

    @Test
    public void multipleChoiceMarksThePickShowsTheMediaAndTellsRightOrWrong() throws Exception {
        openQuiz();
        View mcq = question().getView();
        // The picture loads asynchronously, so it polls until a drawable is set.
        waitFor("the question's picture", () -> ((ImageView) mcq.findViewById(R.id.image_view)).getDrawable() != null);
        assertEquals(View.VISIBLE, mcq.findViewById(R.id.image_view_container).getVisibility());

        // Next with nothing chosen must prompt rather than judge.
        next();
        assertEquals("please choose an answer", toast());

        // This recorder replaces the fragment's callback and still forwards to quiz, so the
        // fragment keeps working while what it reports is captured.
        List<String> said = new ArrayList<>();
        ((McqQuestionFragment) question()).activityAns = new ActivityAns() {
            @Override public void answer(String choice) { said.add(choice); quiz.answer(choice); }
            @Override public void answer(HashMap<Integer, Integer> pairs) { quiz.answer(pairs); }
        };
        mcq.findViewById(R.id.checkbox2).performClick();
        // A tap reports the verdict for the choice, here "wrong", not the option itself.
        assertEquals(Arrays.asList("wrong"), said);
        // Shadows record which resource each drawable came from, so this shows which box holds the
        // checked icon.
        assertEquals(R.drawable.check_icon, shadowOf(((ImageView) mcq.findViewById(R.id.checkbox2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.check_notselected_icon, shadowOf(((ImageView) mcq.findViewById(R.id.checkbox1)).getDrawable()).getCreatedFromResId());
        next();
        assertTrue(dialogText().startsWith("Wrong answer."));
        // After judging, the right option turns green and the wrong pick red.
        assertEquals(mcq.getResources().getColor(R.color.green), ((TextView) mcq.findViewById(R.id.textelement1)).getCurrentTextColor());
        assertEquals(mcq.getResources().getColor(R.color.red), ((TextView) mcq.findViewById(R.id.textelement2)).getCurrentTextColor());
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        View audio = question().getView();
        // A new question must come with a new view.
        assertNotSame(mcq, audio);
        assertPlaying(audio, R.id.audio_view_container, R.id.audio_view, "/files/greeting.wav");
        Fragment audioQuestion = question();
        Player first = ((PlayerView) audio.findViewById(R.id.audio_view)).getPlayer();
        // Detaching and attaching rebuilds the view; the old player must end idle, and the new
        // view must play the same file.
        quiz.getChildFragmentManager().beginTransaction().detach(audioQuestion).commitNow();
        quiz.getChildFragmentManager().beginTransaction().attach(audioQuestion).commitNow();
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        audio = question().getView();
        assertPlaying(audio, R.id.audio_view_container, R.id.audio_view, "/files/greeting.wav");
        audio.findViewById(R.id.checkbox1).performClick();
        next();
        // Option 1 is the right answer to the audio question.
        assertEquals("Right answer! Well done.", dialogText());
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        // The third multiple-choice question plays a video.
        assertPlaying(question().getView(), R.id.video_view_container, R.id.video_view, "/files/welcome.mp4");
    }

    @Test
    public void sortIsRightOnlyInTheRightOrder() throws Exception {
        openQuiz();
        // Answers the three multiple-choice questions, so the sort question is next.
        answerThrough(3);
        assertTrue(question() instanceof DragandDropItemSortFragment);
        DragListView list = question().getView().findViewById(R.id.drag_list_view);
        // Served order: Offer help (3), Smile (1), Say hello (2).
        dragRow(list, 1, 0);
        // After the first drag the order is Smile, Offer help, Say hello; moving row 1 to the end
        // gives Smile, Say hello, Offer help, that is 1, 2, 3.
        dragRow(list, 1, 2);
        next();
        assertEquals("Right answer! Well done.", dialogText());
    }

    @Test
    public void matchIsRightOnlyWhenEachMeaningFacesItsPhrase() throws Exception {
        openQuiz();
        answerThrough(4);
        assertTrue(question() instanceof DragandDropItemMismatch);
        DragListView list = question().getView().findViewById(R.id.drag_list_view);
        // Served order: Gratitude (2), Greeting (1) beside Hello, Thank you.
        dragRow(list, 1, 0);
        // The first drag gives Greeting, Gratitude; the second swaps them back, so Gratitude again
        // faces Hello and the match is wrong.
        dragRow(list, 0, 1);
        next();
        assertEquals("Wrong answer.", dialogText());
    }

    @Test
    public void imageMatchAllRightCompletesTheActivity() throws Exception {
        openQuiz();
        answerThrough(5);
        ViewGroup labels = question().getView().findViewById(R.id.left_layout);
        // Image 1 first lands on the label at index 0.
        dragImage(image("1"), labels.getChildAt(0));
        // Moved straight on to its own label, the image frees the first one.
        dragImage(image("1"), labels.getChildAt(1));
        // Image 0 takes the freed first label, so each image sits on the label at its own index,
        // which is judged right.
        dragImage(image("0"), labels.getChildAt(0));
        next();
        assertEquals("Right answer! Well done.", dialogText());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // With every question done, the welcome message shows and a toast reports completion.
        assertEquals(View.VISIBLE, quiz.getView().findViewById(R.id.contain_welcomemessage).getVisibility());
        assertEquals("Your activity is completed", toast());
    }

    @Test
    public void aFailedDropKeepsAnOccupiedLabelClosedAndAWrongMatchOffersARetry() throws Exception {
        openQuiz();
        answerThrough(5);
        Fragment match = question();
        ViewGroup labels = match.getView().findViewById(R.id.left_layout);
        ViewGroup pool = match.getView().findViewById(R.id.flexboxLayout);
        // Image 1 takes the first label; image 0 is then dragged with no drop at all, then onto
        // that taken label.
        dragImage(image("1"), labels.getChildAt(0));
        dragImage(image("0"), null);
        dragImage(image("0"), labels.getChildAt(0));
        // Both attempts leave image 0 in the pool.
        assertSame(pool, image("0").getParent());
        next();
        // An image still in the pool counts as no answer.
        assertEquals("please choose an answer", toast());

        // Image 0 on the second label leaves both images on labels that are not their own index.
        dragImage(image("0"), labels.getChildAt(1));
        next();
        assertEquals("Wrong answer. Do you want to try again?", dialogText());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Accepting the retry keeps the same question on screen.
        assertSame(match, question());
    }

    @Test
    public void audioAndVideoQuestionsReportTheTickedAnswer() {
        // Each question type gets its own Host, since a fragment is added to one activity only.
        for (Fragment question : new Fragment[] {new McqAudioPlayingQuestionFragment(), new McqVideoPlayingQuestionFragment()}) {
            Host host = Robolectric.buildActivity(Host.class).setup().get();
            host.show(question);
            RadioGroup group = question.getView().findViewById(R.id.radioGroup);
            // The button is added at run time with tag "2"; the test expects that tag to be
            // reported when it is clicked.
            RadioButton choice = new RadioButton(host);
            choice.setId(View.generateViewId());
            choice.setTag("2");
            group.addView(choice);
            choice.performClick();
            assertEquals(Arrays.asList("2"), host.answers);
        }
    }

    @Test
    public void questionsWithoutTheFileFlagShowTheirAnswersAndUnreadableOnesShowNone() throws Exception {
        // Has no activity_qns_file_exists key at all.
        String unflagged = new JSONObject().put("activity_qns_value", "Put the greeting in order")
                .put("activity_ans", new JSONArray().put(new JSONObject().put("answer_value", "Smile"))).toString();
        // The unflagged question shows its one answer row; text that is not JSON shows no rows.
        assertEquals(1, ((ViewGroup) dragAndDrop(unflagged).getView().findViewById(R.id.left_layout)).getChildCount());
        assertEquals(0, ((ViewGroup) dragAndDrop("not json").getView().findViewById(R.id.left_layout)).getChildCount());

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        McqQuestionFragment mcq = new McqQuestionFragment();
        mcq.activityAns = host;
        mcq.activityData = data(unflagged);
        host.show(mcq);
        // The multiple-choice fragment shows its first option row for the same unflagged data.
        assertEquals(View.VISIBLE, mcq.getView().findViewById(R.id.checkbox_row1).getVisibility());

        Coursechapteractivity unreadable = new Coursechapteractivity();
        unreadable.activities = "not json";
        // The row listener does nothing here; only the bound name is checked.
        RecyclerView.Adapter adapter = new ActivityAdapter(new ArrayList<>(Arrays.asList(new ActivityModel(unreadable))), (position, item) -> { });
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(host), 0);
        adapter.bindViewHolder(row, 0);
        // An activity whose JSON cannot be read binds with an empty name.
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.startactivity_name)).getText().toString());
    }

    @Test
    public void dragAndDropRowGoesToTheDropZoneAndComesBackFromADropOutside() throws Exception {
        // The flag is "0" here, with a single answer row.
        View question = dragAndDrop(new JSONObject().put("activity_qns_value", "Put the greeting in order").put("activity_qns_file_exists", "0")
                .put("activity_ans", new JSONArray().put(new JSONObject().put("answer_value", "Smile"))).toString()).getView();
        View row = ((ViewGroup) question.findViewById(R.id.left_layout)).getChildAt(0);
        // Dropping the row on the pool moves it there.
        dragImage(row, question.findViewById(R.id.flexboxLayout));
        assertSame(question.findViewById(R.id.flexboxLayout), row.getParent());
        // A drag that ends with no drop must leave the row visible.
        dragImage(row, null);
        assertEquals(View.VISIBLE, row.getVisibility());
    }

    /** A screen of its own for question types the quiz doesn't show; it keeps what they report. */
    public static class Host extends FragmentActivity implements ActivityAns {
        /**
         * Choices in the order the fragment reports them.
         */
        final List<String> answers = new ArrayList<>();

        @Override public void answer(String choice) { answers.add(choice); }

        /**
         * Pair answers are ignored; no test here needs them.
         */
        @Override public void answer(HashMap<Integer, Integer> pairs) { }

        void show(Fragment question) {
            // Added to the window's content view and committed at once, then the looper runs so
            // the view is built.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, question).commitNow();
            settle();
        }
    }

    /**
     * Built in memory only, not saved.
     */
    private static ActivityData data(String json) {
        ActivityData data = new ActivityData();
        data.activity_data = json;
        return data;
    }

    /**
     * Builds a fresh Host on every call.
     */
    private static DragandDropFragment dragAndDrop(String json) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        DragandDropFragment question = new DragandDropFragment();
        question.activityAns = host;
        question.activityData = data(json);
        host.show(question);
        return question;
    }

    @Test
    public void anActivityWithoutQuestionsIsPassedAndOneThatFailedToLoadIsFetchedAgainEvenInTheBackground() throws Exception {
        // The controller is kept so the screen can later be paused, stopped and resumed by hand.
        ActivityController<StudentNavigationActivity> screen = Robolectric.buildActivity(StudentNavigationActivity.class, signIn(STUDENT, STUDENT_PASSWORD)).setup();
        home = screen.get();
        // The server has no questions for activity 60 and one for 62.
        store("60", "62", "61");
        // Activity 60 has no questions and is passed, so 62's question comes first even though 60
        // was stored before it.
        startActivity();
        waitFor("activity 62's question", () -> question() instanceof McqQuestionFragment);
        assertEquals("Is a smile welcoming?", questionText());
        int port = server.port();
        server.stop();
        // With the server stopped, answering 62's only question makes fetching 61 fail.
        question().getView().findViewById(R.id.checkbox1).performClick();
        next();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        View loading = quiz.getView().findViewById(R.id.progressBar9);
        // The spinner hides once the failed fetch is over.
        waitFor("the failed fetch", () -> loading.getVisibility() != View.VISIBLE);

        server = LmsServer.start(port);
        // The retry is started and the screen is paused, saved and stopped while this thread holds
        // the server object's lock. The wait after the block then covers a fetch that finishes
        // with the screen stopped.
        synchronized (server) {
            next();
            answerDialog(DialogInterface.BUTTON_POSITIVE);
            screen.pause().saveInstanceState(new Bundle()).stop();
        }
        waitFor("the questions, answered in the background", () -> loading.getVisibility() != View.VISIBLE);
        // Back in the foreground, 61's first question must be showing.
        screen.start().resume();
        assertEquals("What colour is the welcome sign?", questionText());
    }

    // ---- the way there: signed in, the course and chapter stored as the lists store them ----

    private void openQuiz() throws Exception {
        home = studentHome();
        store("61");
        startActivity();
        // Polls until the first question fragment is attached.
        waitFor("the first question", () -> question() instanceof McqQuestionFragment);
    }

    /** Stores the course, its chapter 111 and the chapter's activities in this order. */
    private static void store(String... activityIds) throws Exception {
        Coursegeneral course = new Coursegeneral();
        course.course_id = 1;
        course.course_json = new JSONObject().put("course_id", "1").put("course_name", "Retail Sales Essentials").toString();
        course.save();
        Coursechapter chapter = new Coursechapter();
        chapter.course_id = 1;
        chapter.chapter_id = 111;
        chapter.coursechapter_data = new JSONObject().put("chapter_id", "111").put("chapter_name", "Greeting the Customer").toString();
        chapter.save();
        // The rows are saved in argument order, which is the order in which the quiz plays the
        // activities.
        for (String id : activityIds) {
            Coursechapteractivity activity = new Coursechapteractivity();
            activity.course_id = 1;
            activity.chapter_id = 111;
            activity.activities = new JSONObject().put("activity_id", id).put("activity_name", "Greeting Practice").put("level_name", "Level 1").toString();
            // Set when the chapter's video has been watched to the end.
            activity.activity_is_active = 1;
            activity.save();
        }
    }

    /** What the lesson list's "start activity" button does. */
    private void startActivity() throws Exception {
        // The same JSON the lesson list's button passes: course 1, chapter 111, storage id "0".
        home.openSelectedActivity(new JSONObject().put("current_cource_id", "1").put("current_chapter_id", "111").put("current_storage_id", "0"));
        settle();
        quiz = (StudentCourseActivity) home.getSupportFragmentManager().findFragmentById(R.id.add_subpages_frames);
    }

    private Fragment question() {
        settle();
        // The current question is the child in R.id.container. Each call also runs settle(), so
        // polling with it moves time on.
        return quiz == null ? null : quiz.getChildFragmentManager().findFragmentById(R.id.container);
    }

    private String questionText() {
        // Trimmed before comparing.
        return ((TextView) question().getView().findViewById(R.id.question_name)).getText().toString().trim();
    }

    private String text(int id) {
        return ((TextView) quiz.getView().findViewById(id)).getText().toString();
    }

    private void next() {
        // Next belongs to the quiz screen, not to the question fragment.
        quiz.getView().findViewById(R.id.next).performClick();
        settle();
    }

    /** Answers the first n questions, whatever the verdict, and moves on. */
    private void answerThrough(int n) {
        for (int i = 0; i < n; i++) {
            View view = question().getView();
            // Multiple-choice questions get their first option; any other question has its first
            // row dragged below the second.
            if (question() instanceof McqQuestionFragment) {
                view.findViewById(R.id.checkbox1).performClick();
            } else {
                dragRow(view.findViewById(R.id.drag_list_view), 0, 1);
            }
            next();
            // Dismisses the verdict dialog with its positive button.
            answerDialog(DialogInterface.BUTTON_POSITIVE);
        }
    }

    private static void assertPlaying(View question, int container, int playerView, String file) {
        assertEquals(View.VISIBLE, question.findViewById(container).getVisibility());
        Player player = ((PlayerView) question.findViewById(playerView)).getPlayer();
        // Only the end of the media URI is compared, from the player's current item.
        assertTrue(player.getCurrentMediaItem().playbackProperties.uri.toString().endsWith(file));
    }

    private static void settle() {
        // Runs everything on the main looper due within the next 500 ms, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Joins the dialog's title and message text, each followed by a space, then trims the end.
        return texts(dialog.getWindow().getDecorView()).trim();
    }

    private static String texts(View view) {
        // Buttons are left out so their labels never enter the compared text.
        if (view instanceof TextView && !(view instanceof Button)) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static void answerDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle();
    }

    // ---- dragging, as the framework delivers it ----

    /** Presses row from's handle, moves the finger onto row to and lifts it. */
    private static void dragRow(DragListView list, int from, int to) {
        // The press starts on the row's question_value view, which serves as its drag handle.
        View handle = list.getRecyclerView().findViewHolderForAdapterPosition(from).itemView.findViewById(R.id.question_value);
        // Both points are in list coordinates, the frame the touch events are sent in.
        float[] start = centre(list, handle);
        float[] end = centre(list, list.getRecyclerView().findViewHolderForAdapterPosition(to).itemView);
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, start[0], start[1]);
        // Ten moves change only y, in even steps. For example, from y 100 to y 300 they go 120,
        // 140 and so on up to 300.
        for (int step = 1; step <= 10; step++) {
            touch(list, down, MotionEvent.ACTION_MOVE, start[0], start[1] + (end[1] - start[1]) * step / 10);
        }
        touch(list, down, MotionEvent.ACTION_UP, end[0], end[1]);
        settle();
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // Every event shares the down time of the press; each is recycled after it is sent, and
        // the looper runs between them.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        settle();
    }

    private static float[] centre(View in, View view) {
        int[] a = new int[2];
        int[] b = new int[2];
        in.getLocationInWindow(a);
        view.getLocationInWindow(b);
        // The view's window offset minus the container's, plus half its size. For example, a list
        // at (0, 200) and a 400 by 100 view at (0, 350) give (200, 200).
        return new float[] {b[0] - a[0] + view.getWidth() / 2f, b[1] - a[1] + view.getHeight() / 2f};
    }

    /** The picture whose tag is its index in the served list, in the pool or on a label. */
    private ImageView image(String index) {
        return find(question().getView(), index);
    }

    private static ImageView find(View view, String index) {
        // Compares the String index to the tag with equals, so only a String tag can match.
        if (view instanceof ImageView && index.equals(view.getTag())) return (ImageView) view;
        ImageView found = null;
        // Depth-first, and stops at the first match.
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), index);
        }
        return found;
    }

    /** Long-presses the image or row, then delivers the drag to the window: a drop on target, or none when target is null. */
    private static void dragImage(View image, View target) throws Exception {
        // The long press must be handled, which means a drag was started; Robolectric delivers no
        // drag events itself, so they are sent by hand below.
        assertTrue(image.performLongClick());
        settle();
        View window = image.getRootView();
        String tag = image.getTag().toString();
        // The clip's label and its single item are both the tag, as plain text.
        ClipData data = new ClipData(tag, new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item(tag));
        // The start event carries the image as local state and no clip data, as at the start of a
        // real drag.
        window.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, 0, 0, image, data.getDescription(), null, false));
        boolean dropped = false;
        if (target != null) {
            float[] at = centre(window, target);
            // The drop goes to the target's centre in window coordinates; `dropped` is whether the
            // window handled it.
            dropped = window.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, at[0], at[1], image, data.getDescription(), data, false));
        }
        // The end event reports whether the drop was handled, so a drag with no target ends as not
        // dropped.
        window.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, 0, 0, image, data.getDescription(), null, dropped));
        settle();
    }

    private static DragEvent dragEvent(int action, float x, float y, Object localState, ClipDescription description, ClipData data, boolean result)
            throws Exception {
        // DragEvent has no public factory, so obtain is called through reflection. Offsets and
        // flags are zero, and the surface and permissions are null.
        return (DragEvent) DragEvent.class.getMethod("obtain", int.class, float.class, float.class, float.class, float.class, int.class, Object.class,
                        ClipDescription.class, ClipData.class, Class.forName("android.view.SurfaceControl"),
                        Class.forName("com.android.internal.view.IDragAndDropPermissions"), boolean.class)
                .invoke(null, action, x, y, 0f, 0f, 0, localState, description, data, null, null, result);
    }
}
