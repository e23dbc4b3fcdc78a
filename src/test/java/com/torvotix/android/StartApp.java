/*
 * Launches the app on the seed file under Robolectric's native graphics, so drawing the window
 * yields real pixels. The qualifiers fix the screen at 411 by 731 dp at xhdpi, about 822 by 1462
 * pixels. Output lists the server and gateway URLs, the screen's class and its visible texts.
 */
package com.torvotix.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: the app from its launcher activity on the seed data, its screen's
 * texts printed and the screen written to target/dashboard.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // The seed file is passed through FirebaseDatabase.FILE_SETTING before launch().
        System.setProperty(FirebaseDatabase.FILE_SETTING, new File("stubs/seed.json").getAbsolutePath());
        System.out.println("Shop server: " + shop.url() + "  SMS gateway: " + sms.url());
        Activity activity = launch();
        // 100 rounds of idle plus a 20 ms sleep give asynchronous work about two seconds to post
        // results before the capture.
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(20);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/dashboard.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the views depth-first. A view that is not VISIBLE is skipped with its whole subtree,
     * and any non-empty TextView prints its text, buttons and fields included.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
