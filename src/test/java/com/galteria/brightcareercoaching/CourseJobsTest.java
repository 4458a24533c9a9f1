/*
 * Drives the student course screens through a signed-in StudentNavigationActivity, using
 * studentHome, waitFor and screen from ServerTestBase. Each test starts from courseList, which
 * waits for five cached courses and opens the course tiles. From there it moves by tapping visible
 * texts and calling see, which waits until the next screen shows an expected text. find searches
 * the current screen's visible view tree for an exact text, and press clicks the nearest ancestor
 * of that text that has a click listener. texts collects the texts of the given ids in tree order,
 * and settle idles the main looper so background answers reach the screen between checks.
 */
package com.galteria.brightcareercoaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.activeandroid.query.Select;
import com.galteria.brightcareercoaching.dbmodels.Coursechapter;
import com.galteria.brightcareercoaching.dbmodels.Coursegeneral;
import com.galteria.brightcareercoaching.dbmodels.Coursemodules;
import com.galteria.brightcareercoaching.dbmodels.Courseunit;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentCourseFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentCourseItemFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentCourseModuleChapterFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentCourseModuleFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.StudentCourseSubunitFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CourseJobsTest extends ServerTestBase {

    @Test
    public void courseListFiltersByTabAndOpensEachCourseByItsLink() {
        StudentNavigationActivity home = courseList();
        // texts walks the tree depth first and reads both name ids. The five names therefore come
        // out in layout order, and the assertion checks their placement as well as their content.
        assertEquals(List.of("Retail Sales Essentials", "Customer Service Skills", "Spoken English", "Computer Basics",
                "Workplace Safety"), texts(home, R.id.cource_name_one, R.id.cource_name_two));
        tap(home, "Completed");
        assertEquals(0, ((ViewGroup) screen(home).getView().findViewById(R.id.general_cources)).getChildCount());
        tap(home, "Ongoing");
        assertEquals(3, ((ViewGroup) screen(home).getView().findViewById(R.id.general_cources)).getChildCount());

        // opens and names are parallel arrays. Tapping names[i][0] must open the fragment class at
        // opens[i], which must then show names[i][1]. For example, "Workplace Safety" at index 4
        // opens StudentCourseSubunitFragment, which shows "Fire Safety".
        Class<?>[] opens = {StudentCourseModuleFragment.class, StudentCourseItemFragment.class, StudentCourseItemFragment.class,
                StudentCourseModuleChapterFragment.class, StudentCourseSubunitFragment.class};
        String[][] names = {{"Retail Sales Essentials", "Selling Basics"}, {"Customer Service Skills", "Handling Complaints"},
                {"Spoken English", "Everyday Conversation"}, {"Computer Basics", "Using a Computer"}, {"Workplace Safety", "Fire Safety"}};
        for (int i = 0; i < names.length; i++) {
            tap(home, names[i][0]);
            // The course name is the failure message, so a wrong screen class names the tile that
            // caused it.
            assertEquals(names[i][0], opens[i], screen(home).getClass());
            see(home, names[i][1]);
            home.onBackPressed();
            // Waiting for the last tile makes sure the course list is back before the next pass
            // looks for its tile.
            see(home, "Workplace Safety");
        }
    }

    @Test
    public void courseTilesWithoutALinkOpenNothing() throws Exception {
        StudentNavigationActivity home = courseList();
        // Strips course_links_to from every cached course's JSON and saves each row, so no tile
        // carries a link.
        for (Coursegeneral course : new Select().from(Coursegeneral.class).<Coursegeneral>execute()) {
            JSONObject json = new JSONObject(course.course_json);
            json.remove("course_links_to");
            course.course_json = json.toString();
            course.save();
        }
        // Each tap is the first on a new list, where the link that the tiles share is still unset.
        for (String course : List.of("Customer Service Skills", "Retail Sales Essentials")) {
            home.initCourseFrageent();
            see(home, course);
            tap(home, course);
            // The screen is still the course list, so a tile without a link opened nothing.
            assertTrue(screen(home) instanceof StudentCourseFragment);
        }
    }

    @Test
    public void modulesOfACourseOpenTheirChaptersUnitsOrLessons() {
        StudentNavigationActivity home = courseList();
        // "Product Knowledge" is the last module name, so seeing it means the module list of
        // "Retail Sales Essentials" is shown.
        open(home, "Retail Sales Essentials", "Product Knowledge");
        assertEquals(List.of("Selling Basics", "Store Operations", "Product Knowledge"), texts(home, R.id.cource_name_one, R.id.cource_name_two));
        String[][] opens = {{"Selling Basics", "Greeting the Customer"}, {"Store Operations", "Stock Keeping"}, {"Product Knowledge", "Product Catalogue"}};
        // Each pair is a module and a text its next screen must show; back must return to the
        // module list before the next module is tapped.
        for (String[] link : opens) {
            open(home, link[0], link[1]);
            home.onBackPressed();
            see(home, "Product Knowledge");
        }
    }

    @Test
    public void modulesOfAnotherCourseInTheCacheAreNotListed() {
        StudentNavigationActivity home = courseList();
        // Caches an ongoing module that belongs to course 2, "Customer Service Skills", while the
        // screen shows course 1's modules.
        Coursemodules other = new Coursemodules();
        other.course_id = 2;
        other.modules_json = "{\"course_module_id\":\"21\",\"course_id\":\"2\",\"course_name\":\"Customer Service Skills\","
                + "\"course_module_name\":\"Calm Answers\",\"course_module_links_to\":\"1\"}";
        other.module_type = "ongoing";
        other.save();
        open(home, "Retail Sales Essentials", "Product Knowledge");
        tap(home, "Ongoing");
        // The Ongoing tab still lists only the three modules of the opened course, so the cached
        // module of course 2 must not appear.
        assertEquals(List.of("Selling Basics", "Store Operations", "Product Knowledge"), texts(home, R.id.cource_name_one, R.id.cource_name_two));
    }

    @Test
    public void chaptersOfAModuleInTheCacheAreNotListedForItsCourse() {
        StudentNavigationActivity home = courseList();
        // Caches a chapter under course 2 and module 21; the chapter screen for "Customer Service
        // Skills" must not list it.
        Coursechapter saved = new Coursechapter();
        saved.course_id = 2;
        saved.module_id = 21;
        saved.chapter_id = 99;
        saved.coursechapter_data = "{\"chapter_id\":\"99\",\"chapter_name\":\"Calm Answers\",\"chapter_description\":\"Of a module\",\"chapter_type\":\"1\"}";
        saved.save();
        open(home, "Customer Service Skills", "Handling Complaints");
        assertNull(find(screen(home).getView(), "Calm Answers"));
    }

    @Test
    public void chaptersOfACourseOpenTheirUnitCardsOrTheirLessons() {
        StudentNavigationActivity home = courseList();
        open(home, "Customer Service Skills", "Handling Complaints");
        // The chapter screen's header reads the course name into courseName and its description
        // into desc.
        assertEquals(List.of("Customer Service Skills", "Helping customers well"), texts(home, R.id.courseName, R.id.desc));
        // Goes from chapter to unit card to lesson.
        open(home, "Handling Complaints", "Listening Skills");
        open(home, "Listening Skills", "Active Listening");
        home.onBackPressed();
        home.onBackPressed();
        // Three backs undo the three screens opened above, so the course list is shown again.
        home.onBackPressed();
        see(home, "Spoken English");
        open(home, "Spoken English", "Everyday Conversation");
        open(home, "Everyday Conversation", "Small Talk");
    }

    @Test
    public void unitCardsOfACourseOpenTheirLessons() {
        StudentNavigationActivity home = courseList();
        open(home, "Computer Basics", "Using a Computer");
        assertTrue(screen(home) instanceof StudentCourseModuleChapterFragment);
        open(home, "Using a Computer", "Keyboard and Mouse");
        assertTrue(screen(home) instanceof StudentCourseSubunitFragment);
    }

    @Test
    public void unitCardsThatArriveAfterTheScreenIsLeftAreStored() {
        StudentNavigationActivity home = courseList();
        // press clicks without idling the looper, so the unit cards' answer has not been handled
        // yet. executePendingTransactions still commits the screen change, and back then leaves
        // that screen before the answer comes. The wait passes only once Courseunit rows exist, so
        // the late answer must still be stored.
        press(home, "Computer Basics");
        home.getSupportFragmentManager().executePendingTransactions();
        home.onBackPressed();
        waitFor("the stored unit cards", () -> !new Select().from(Courseunit.class).execute().isEmpty());
    }

    @Test
    public void lessonsOfACourseAreListedUnderItsName() {
        StudentNavigationActivity home = courseList();
        open(home, "Workplace Safety", "Fire Safety");
        // The lesson screen shows the course name in cource_name_one, with the lesson names under
        // it in chapter_name_one.
        assertEquals(List.of("Workplace Safety", "Fire Safety"), texts(home, R.id.cource_name_one, R.id.chapter_name_one));
    }

    // ---- helpers ----

    /** Signs in, waits for the batch's courses, then opens the course list through the home menu's tile. */
    static StudentNavigationActivity courseList() {
        StudentNavigationActivity home = studentHome();
        // The batch has five courses; the list is opened only once all five are cached.
        waitFor("the batch's courses", () -> new Select().from(Coursegeneral.class).execute().size() == 5);
        home.openStudentNavigation();
        // Idles the looper so that the home menu's views exist before opencource_box is looked up.
        settle();
        home.findViewById(R.id.opencource_box).performClick();
        // The fragment can be shown before its tiles are filled in, so the wait also needs at
        // least one tile name.
        waitFor("the course tiles", () -> screen(home) instanceof StudentCourseFragment && !texts(home, R.id.cource_name_one).isEmpty());
        return home;
    }

    /** Taps a text and waits for the next screen to show another. */
    static void open(StudentNavigationActivity home, String tap, String next) {
        tap(home, tap);
        see(home, next);
    }

    /** Waits until the current screen shows this text. */
    static void see(StudentNavigationActivity home, String text) {
        waitFor("\"" + text + "\"", () -> {
            settle();
            // screen or its view can be null while a fragment change is in progress. settle runs
            // inside the condition, so each poll also handles pending main-looper work.
            return screen(home) != null && screen(home).getView() != null && find(screen(home).getView(), text) != null;
        });
    }

    /** Runs what is due on the main looper, with a little clock time for layout passes. */
    static void settle() {
        // idleFor moves the looper clock ahead by 50 ms and runs every task due by then, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The shown texts of the visible views with these ids on the current screen, in order. */
    static List<String> texts(StudentNavigationActivity home, int... ids) {
        List<String> out = new ArrayList<>();
        // With no current screen or no view yet, the result is an empty list.
        View root = screen(home) == null ? null : screen(home).getView();
        if (root != null) collect(root, ids, out);
        return out;
    }

    private static void collect(View view, int[] ids, List<String> out) {
        // An invisible view hides its whole subtree, so neither it nor its children are collected.
        if (view.getVisibility() != View.VISIBLE) return;
        for (int id : ids) if (view.getId() == id && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), ids, out);
        }
    }

    /** Taps the visible text on the current screen: the nearest view around it that takes clicks. */
    static void tap(StudentNavigationActivity home, String text) {
        press(home, text);
        settle();
    }

    /** Taps the text and runs nothing after, so that no answer comes back yet. */
    static void press(StudentNavigationActivity home, String text) {
        View view = find(screen(home).getView(), text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on " + screen(home).getClass().getSimpleName());
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    static View find(View view, String text) {
        // Invisible subtrees are skipped, and the text must match exactly. The first match in
        // depth-first order is returned.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
