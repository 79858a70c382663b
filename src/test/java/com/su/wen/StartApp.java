/*
 * Starts the launcher activity against the server from AppTestBase and waits for the screen it
 * asks for. It then builds that activity from the recorded intent, draws its decor view into a
 * bitmap and saves it as a PNG named after the activity class. Native graphics mode makes the
 * drawing produce real pixels, not an empty bitmap.
 */
package com.su.wen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.su.wen.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Robolectric is the host. It launches the launcher activity against the
 * replacement server, starts the screen the app asks for, and writes what it shows to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.setupActivity(MainActivity.class);
        // The launcher may start its next screen only from posted work, so the looper is run until
        // an intent is recorded.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Builds the requested screen by class name with the same intent, keeping any extras it
        // carries.
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // The condition is already true, so this only idles the main looper once, letting posted
        // work settle before drawing.
        waitFor(() -> true);
        View decor = shown.getWindow().getDecorView();
        // Sized from the decor view after setup has laid it out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + shown.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen written to " + out.getAbsolutePath());
    }
}
