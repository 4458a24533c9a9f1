package com.galteria.brightcareercoaching;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import lmsserver.LmsServer;

/**
 * The start, as a user would see it here: the stand-in server on a free loopback port, the app
 * pointed at it, the manifest's launcher activity through the real Application under Robolectric,
 * and a picture of the first screen. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {
    @Test
    public void start() throws Exception {
        LmsServer server = LmsServer.start(0);
        System.setProperty("lms.server", server.url());
        Activity activity = ServerTestBase.launch();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File picture = new File("target/screens/start.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The first screen (" + activity.getClass().getSimpleName() + ", server " + server.url() + "): " + picture.getAbsolutePath());
        server.stop();
    }
}
