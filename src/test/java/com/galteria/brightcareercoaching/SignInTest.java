package com.galteria.brightcareercoaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.activeandroid.query.Select;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;

import org.junit.Test;

import java.util.List;

public class SignInTest extends ServerTestBase {
    @Test
    public void studentSignsInAndReachesTheStudentHome() {
        Intent next = signIn(STUDENT, STUDENT_PASSWORD);
        assertEquals(StudentNavigationActivity.class.getName(), next.getComponent().getClassName());
        List<User> users = new Select().from(User.class).execute();
        assertEquals(1, users.size());
        assertTrue(users.get(0).user_role_name.equalsIgnoreCase("student"));
        StudentNavigationActivity home = org.robolectric.Robolectric.buildActivity(StudentNavigationActivity.class, next).setup().get();
        waitFor("the dashboard", () -> home.findViewById(R.id.add_subpages_frames) != null);
    }
}
