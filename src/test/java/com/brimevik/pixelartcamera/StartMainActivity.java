/*
 * Starts MainActivity and presses its views as a user would, for MainActivityTest and for a manual
 * run. launch builds the activity with the photo path extra and takes it through its lifecycle to
 * the resumed state. tap clicks a view and pumps the main looper until the work it started
 * finishes. The start test drives both from system properties, then writes a screenshot to
 * target/screen.png and prints the last toast and the first started intent.
 */
package com.brimevik.pixelartcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts MainActivity under Robolectric as Android starts it:
 * mvn test -Dtest=StartMainActivity -Dphoto=FILE [-Dtap=ID,ID,...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartMainActivity {

    /** Launches MainActivity with an Intent whose "photoFilePath" extra is the given path. */
    static ActivityController<MainActivity> launch(String photoPath) {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .setClassName("com.brimevik.pixelartcamera", MainActivity.class.getName())
                .putExtra("photoFilePath", photoPath);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Clicks the view of that id name, then runs the main looper until the progress overlay is
     * hidden, for at most a minute. Returns the clicked view.
     */
    static View tap(Activity activity, String idName) throws InterruptedException {
        // Looks the id up by resource name, so callers pass strings such as menuItem3; an unknown
        // name gives id 0 and a null view, and the click then throws.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        view.performClick();
        View progress = activity.findViewById(R.id.progres);
        long deadline = System.currentTimeMillis() + 60_000;
        // Idles once before checking, so work posted by the click runs even if the overlay never
        // shows; the loop then sleeps and idles again while background work finishes, and stops at
        // the deadline without failing.
        shadowOf(Looper.getMainLooper()).idle();
        while (progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    @Test
    public void start() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        // Works on a copy, since the activity deletes its photo when it is closed.
        Files.copy(new File(System.getProperty("photo")).toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MainActivity activity = launch(photo.getPath()).get();
        String taps = System.getProperty("tap", "");
        // Empty entries, from a missing property or stray commas, are skipped.
        for (String idName : taps.split(",")) {
            if (!idName.isEmpty()) {
                tap(activity, idName.trim());
            }
        }

        View decor = activity.getWindow().getDecorView();
        // Draws the whole decor view into a bitmap at its laid-out size.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        // Only the first started activity is reported; for a chooser, the wrapped intent and its
        // stream are printed too.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("Started: " + started);
            Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
            if (inner != null) {
                System.out.println("  with " + inner + " stream=" + inner.getParcelableExtra(Intent.EXTRA_STREAM));
            }
        }
    }
}
