/*
 * Drives MainActivity under Robolectric with a synthetic JPEG and checks what it shows, saves and
 * shares. Each test launches the activity through StartMainActivity.launch with a temporary photo
 * from photo(). It then clicks views through tap, which waits for the progress overlay to hide, so
 * the result is ready before shown() reads it. Later tests read the pictures directory, the latest
 * toast and the next started intent left by the tapped buttons. Direct calls to
 * calculateInSampleSize, function2 and function14 check their maths without the menu.
 */
package com.brimevik.pixelartcamera;

import static com.brimevik.pixelartcamera.StartMainActivity.launch;
import static com.brimevik.pixelartcamera.StartMainActivity.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The frame each menu item lays over its result, as it shows at the corner; 0 for items 2 and
     * 14, which have none, and for item 7, which draws its frame through the photo's grey filter.
     */
    private static final int[] FRAMES = {0, R.drawable.frame_01, 0, R.drawable.frame_03, R.drawable.frame_04,
            R.drawable.frame_015, R.drawable.frame_06, 0, R.drawable.frame_08, R.drawable.frame_09,
            R.drawable.frame_016, R.drawable.frame_011, R.drawable.frame_012, R.drawable.frame_013, 0, R.drawable.frame_01};

    /**
     * Paints a red background with a centred blue circle whose radius is a third of the height,
     * giving each effect two distinct colours to work on; as a JPEG at quality 90, pixels read
     * back are only near these values.
     */
    private static File photo(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 60, 40));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(40, 90, 220));
        canvas.drawCircle(width / 2f, height / 2f, height / 3f, paint);
        // The file sits in the system temp directory, and the activity deletes it when it is
        // closed, as rotatingKeepsThePhotoAndCloseDeletesIt checks.
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Gives null when the image view holds no drawable, as after an unreadable photo; any drawable
     * that is set must be a BitmapDrawable or the cast throws.
     */
    private static Bitmap shown(MainActivity activity) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    /**
     * Throws ClassCastException unless the background is a plain ColorDrawable.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void openPhotoShowsItDecodedAtReducedSize() throws IOException {
        // A 1700x1000 photo shows at 850x500, so both sides were halved by a sample size of 2.
        Bitmap bitmap = shown(launch(photo(1700, 1000).getPath()).get());
        assertEquals(850, bitmap.getWidth());
        assertEquals(500, bitmap.getHeight());
    }

    @Test
    public void eachMenuItemShowsItsEffectAndTakesTheHighlight() throws Exception {
        MainActivity activity = launch(photo(320, 240).getPath()).get();
        int plain = activity.getColor(R.color.scrollMenuBackground);
        int pressed = activity.getColor(R.color.scrollPressedMenuBackground);
        Bitmap before = shown(activity);
        View lastItem = null;
        // Items 1 to 15 in order, so FRAMES[0] is never read.
        for (int n = 1; n <= 15; n++) {
            View item = tap(activity, "menuItem" + n);
            Bitmap result = shown(activity);
            // Each effect must produce a new bitmap rather than change the one shown before.
            assertNotSame("item " + n, before, result);
            // Items 2 and 14 return half-size bitmaps, turning 320x240 into 160x120; every other
            // item keeps the photo's size.
            int scale = n == 2 || n == 14 ? 2 : 1;
            assertEquals("item " + n, 320 / scale, result.getWidth());
            assertEquals("item " + n, 240 / scale, result.getHeight());
            // Only the top-left pixel is compared, and there the frame's corner must cover the
            // photo exactly.
            if (FRAMES[n] != 0) {
                Bitmap frame = BitmapFactory.decodeResource(activity.getResources(), FRAMES[n]);
                assertEquals("item " + n, frame.getPixel(0, 0), result.getPixel(0, 0));
            }
            // The tapped item takes the pressed colour and the one before it returns to plain, so
            // the highlight moves with each tap.
            assertEquals("item " + n, pressed, background(item));
            if (lastItem != null) {
                assertEquals("item " + (n - 1), plain, background(lastItem));
            }
            lastItem = item;
            before = result;
        }
    }

    @Test
    public void doneSavesTheShownImageAndSharesIt() throws Exception {
        MainActivity activity = launch(photo(320, 240).getPath()).get();
        tap(activity, "menuItem2");
        tap(activity, "buttonDone");

        // Matches names of the form pac_ followed by digits and .jpeg; exactly one such file is
        // expected after a single Done.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.matches("pac_\\d+\\.jpeg"));
        assertEquals(1, saved.length);
        Bitmap written = BitmapFactory.decodeFile(saved[0].getPath());
        // 160x120 is item 2's half-size result, so the file holds the shown image, not the
        // original photo.
        assertEquals(160, written.getWidth());
        assertEquals(120, written.getHeight());
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share goes through a content URI under the file provider's authority, and reading
        // that URI back must give the saved file's bytes.
        assertEquals("content", stream.getScheme());
        assertEquals("com.brimevik.fileprovider", stream.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(saved[0].toPath()), in.readAllBytes());
        }
    }

    @Test
    public void doneOpensNoChooserWhenTheFileCannotBeWritten() throws Exception {
        // With external storage in an unknown state the save fails, and no chooser may be started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        MainActivity activity = launch(photo(320, 240).getPath()).get();
        tap(activity, "buttonDone");
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rotatingKeepsThePhotoAndCloseDeletesIt() throws IOException {
        File photo = photo(320, 240);
        ActivityController<MainActivity> controller = launch(photo.getPath());
        // recreate() runs a configuration change; the photo must reload at full 320 width, so the
        // file must survive it.
        controller.recreate();
        assertEquals(320, shown(controller.get()).getWidth());
        // Only this full close path removes the temporary photo.
        controller.pause().stop().destroy();
        assertFalse(photo.exists());
    }

    @Test
    public void sampleSizeHalvesUntilEitherSideFits() {
        // 800x600 already fits, giving 1; 3200x2400 needs 4 to reach 800x600; 3200x1000 stops at 2
        // (1600x500) once the height fits, though the width is still over 800.
        assertEquals(1, MainActivity.calculateInSampleSize(bounds(800, 600), 800, 800));
        assertEquals(4, MainActivity.calculateInSampleSize(bounds(3200, 2400), 800, 800));
        assertEquals(2, MainActivity.calculateInSampleSize(bounds(3200, 1000), 800, 800));
    }

    /**
     * Fills only the output size fields, as a bounds-only decode would, so the sample size can be
     * tested without an image.
     */
    private static BitmapFactory.Options bounds(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return options;
    }

    @Test
    public void function2And14MapLightnessBandsToFixedColours() throws IOException {
        MainActivity activity = launch(photo(320, 240).getPath()).get();
        // Three greys in separate lightness bands, each painted on a 4x4 bitmap; the centre pixel
        // is compared with the HSL triple (hue in degrees, then saturation and lightness from 0 to
        // 1) that each function maps that band to.
        int[] greys = {51, 140, 230};
        float[][] function2 = {{193, 0.54f, 0.25f}, {189, 0.31f, 0.49f}, {71, 1, 0.85f}};
        float[][] function14 = {{0, 1, 0.25f}, {0, 1, 1}, {0, 1, 1}};
        for (int i = 0; i < greys.length; i++) {
            Bitmap uniform = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            uniform.eraseColor(Color.rgb(greys[i], greys[i], greys[i]));
            assertEquals("grey " + greys[i], ColorUtils.HSLToColor(function2[i]), activity.function2(uniform).getPixel(1, 1));
            assertEquals("grey " + greys[i], ColorUtils.HSLToColor(function14[i]), activity.function14(uniform).getPixel(1, 1));
        }
    }

    @Test
    public void unreadablePhotoOpensAnEmptyScreen() {
        // A path that cannot be opened must still launch the screen, with no bitmap in the image
        // view.
        MainActivity activity = launch(new File("/nonexistent/photo.jpg").getPath()).get();
        assertNull(shown(activity));
    }
}
