/*
 * Loads a photo whose path arrives in the launching intent, downsamples it to roughly 800 pixels
 * and shows it. The user then picks one of fifteen effects from a row of menu items, and can save
 * and share the result. A menu click parses the item's numeric tag and starts LongOperation, which
 * calls the matching functionN on the shared source bitmap bm off the main thread and puts the
 * output in the image view; every effect starts from bm, so effects never stack. Most effects
 * sample one pixel per grid cell, quantize its HSL colour, draw a shape per cell, blend the photo
 * back with OVERLAY and stretch a frame drawable on top. The cell count comes from the physical
 * screen diagonal computed in onCreate, and the Done button writes whatever the image view shows
 * as a JPEG and offers it to a share chooser.
 */
package com.brimevik.pixelartcamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Path of the source photo taken from the "photoFilePath" extra; onCreate decodes bm from it
     * and onDestroy deletes the file it names.
     */
    String photoPath;
    /**
     * Downsampled source photo, assigned only in onCreate. Every effect reads it, so each menu
     * choice restarts from the unfiltered photo, not from the previous effect's output.
     */
    Bitmap bm;
    /**
     * The fifteen menu entries share this activity as click listener; onClick tells them apart
     * only by each view's tag, which has to parse as an integer.
     */
    LinearLayout menu1;
    LinearLayout menu2;
    LinearLayout menu3;
    LinearLayout menu4;
    LinearLayout menu5;
    LinearLayout menu6;
    LinearLayout menu7;
    LinearLayout menu8;
    LinearLayout menu9;
    LinearLayout menu10;
    LinearLayout menu11;
    LinearLayout menu12;
    LinearLayout menu13;
    LinearLayout menu14;
    LinearLayout menu15;
    /**
     * Made visible when an effect starts and hidden again in onPostExecute.
     */
    RelativeLayout progressLayout;
    /**
     * Menu entry clicked last, kept so the next click can reset its highlight; null until the
     * first click.
     */
    LinearLayout lastMenuItem;

    /**
     * Shows either bm or the latest effect result, and the Done handler saves whichever bitmap it
     * holds at that moment.
     */
    ImageView im;

    /**
     * Panel size in pixels, written by setRealDeviceSizeInPixels and read only by
     * getScreenSizeInches.
     */
    int mWidthPixels;
    int mHeightPixels;
    /**
     * Screen diagonal in inches; the grid effects multiply it by a density factor to get how many
     * cells span the image's longer side.
     */
    double screenSizeInches;

    /**
     * Limits handed to calculateInSampleSize for both the photo and the frame drawables; decoding
     * only shrinks by powers of two, so a 799 x 1200 image comes back at full size and exceeds
     * these.
     */
    int maxWidth = 800;
    int maxHeight = 800;

    /**
     * Runs in a fixed order: window features before setContentView, view lookups and listeners
     * after it, and the photo decode last, once screenSizeInches is known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request has to come before setContentView, because the platform refuses
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_layout);
        // The decode at the end of onCreate reads the file at this path, and the same path is used
        // again for deletion in onDestroy.
        photoPath = getIntent().getStringExtra("photoFilePath");

        // Computed once here; every grid effect divides the image size by a value derived from it.
        // Example: 1080 x 1920 pixels at 400 dpi gives about 5.51 inches.
        screenSizeInches = getScreenSizeInches();

        ImageButton buttonDone = findViewById(R.id.buttonDone);

        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves what is on screen: bm right after start, otherwise the latest finished
                // effect; an effect still running is not included. The cast relies on the drawable
                // being a BitmapDrawable, the kind setImageBitmap installs.
                Bitmap image = ((BitmapDrawable)im.getDrawable()).getBitmap();
                File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The millisecond timestamp gives each save its own file name, so an earlier
                // export is not overwritten.
                File imageFile = new File(root, "pac_" + System.currentTimeMillis() + ".jpeg");
                FileOutputStream fileOutputStream = null;
                try {
                    // mkdir returns false both when the directory already exists and when it
                    // cannot be made; the result is ignored and opening the stream on the next
                    // line is what decides, throwing into the catch on failure.
                    root.mkdir();
                    fileOutputStream = new FileOutputStream(imageFile.getPath());
                    // JPEG at quality 100 drops any alpha channel, so transparent areas are
                    // written as opaque.
                    // compress reports a failed write, such as a full disk, only by returning false.
                    if (!image.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                        throw new IOException("The image could not be written");
                    }

                    // Registers the new file with the media store so gallery apps can list it; the
                    // scan runs asynchronously and its callback only logs the path and the
                    // resulting content URI.
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[] { imageFile.getAbsolutePath() }, new String[] { "image/jpeg" },
                            new MediaScannerConnection.OnScanCompletedListener() {

                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                    // Reached only after compress succeeded; the toast does not wait for the media
                    // scan to finish.
                    Toast.makeText(getApplicationContext(), R.string.image_saved_text, Toast.LENGTH_SHORT).show();
                }
                catch (Exception e) {
                    // Any exception from opening, compressing or starting the scan ends up here.
                    Log.e("SHARE FILE", "Saving the image failed", e);
                    e.printStackTrace();
                    // A partly written file is removed, so it is not offered for sharing.
                    imageFile.delete();
                    Toast.makeText(getApplicationContext(), R.string.image_not_saved_text, Toast.LENGTH_SHORT).show();
                }
                finally {
                    // The stream stays null only when its constructor threw, so close is skipped
                    // in that case.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                Log.e("FILE P", imageFile.getAbsolutePath());
                // After a failure the catch has already deleted the file, so the share chooser is
                // offered only for an image that was saved.
                if (imageFile.exists()) {
                    // FileProvider turns the file into a content URI; the authority has to match a
                    // provider declared for the app and the file has to lie under one of its
                    // configured paths, otherwise getUriForFile throws IllegalArgumentException.
                    Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), "com.brimevik.fileprovider", imageFile);
                    Intent sendFileIntent = new Intent();
                    sendFileIntent.setAction(Intent.ACTION_SEND);
                    sendFileIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    sendFileIntent.setType("image/jpeg");
                    // Wrapping the send intent in a chooser titled with the app name makes the
                    // user pick the target app every time.
                    startActivity(Intent.createChooser(sendFileIntent, getResources().getText(R.string.app_name)));
                }
            }
        });

        // Lookups work only after setContentView has inflated the layout; before that findViewById
        // returns null.
        progressLayout = findViewById(R.id.progres);
        im = findViewById(R.id.imageView);
        menu1 = findViewById(R.id.menuItem1);
        menu2 = findViewById(R.id.menuItem2);
        menu3 = findViewById(R.id.menuItem3);
        menu4 = findViewById(R.id.menuItem4);
        menu5 = findViewById(R.id.menuItem5);
        menu6 = findViewById(R.id.menuItem6);
        menu7 = findViewById(R.id.menuItem7);
        menu8 = findViewById(R.id.menuItem8);
        menu9 = findViewById(R.id.menuItem9);
        menu10 = findViewById(R.id.menuItem10);
        menu11 = findViewById(R.id.menuItem11);
        menu12 = findViewById(R.id.menuItem12);
        menu13 = findViewById(R.id.menuItem13);
        menu14 = findViewById(R.id.menuItem14);
        menu15 = findViewById(R.id.menuItem15);

        // All fifteen items route to onClick(View) below, while the Done button keeps its own
        // anonymous listener.
        menu1.setOnClickListener(this);
        menu2.setOnClickListener(this);
        menu3.setOnClickListener(this);
        menu4.setOnClickListener(this);
        menu5.setOnClickListener(this);
        menu6.setOnClickListener(this);
        menu7.setOnClickListener(this);
        menu8.setOnClickListener(this);
        menu9.setOnClickListener(this);
        menu10.setOnClickListener(this);
        menu11.setOnClickListener(this);
        menu12.setOnClickListener(this);
        menu13.setOnClickListener(this);
        menu14.setOnClickListener(this);
        menu15.setOnClickListener(this);

        // Decoding runs on the main thread during onCreate, so bm is set before any click can be
        // delivered and before the first effect reads it.
        bm = getResizedFileBitmap(photoPath);
        im.setImageBitmap(bm);
    }

    @Override
    public void onClick(View view) {
        // The previous entry is unhighlighted before the new one is recorded; clicking the same
        // entry twice resets it and then highlights it again.
        if (lastMenuItem != null) {
            lastMenuItem.setBackgroundResource(R.color.scrollMenuBackground);
        }
        // The cast holds because only the LinearLayout menu items register this listener.
        lastMenuItem = (LinearLayout) view;
        String tag = (String) view.getTag();
        // Integer.valueOf throws NumberFormatException for a missing or non-numeric tag;
        // lastMenuItem has already been updated by then.
        Integer item = Integer.valueOf(tag);
        // A tag of zero or below only clears the old highlight and records the entry; no effect
        // runs and the image stays as it is.
        if (item > 0) {
            view.setBackgroundResource(R.color.scrollPressedMenuBackground);
            progressLayout.setVisibility(View.VISIBLE);
            // AsyncTask has to be started from the main thread, as here; the effect number travels
            // as the single parameter. Clicking again before a task ends starts another, and the
            // image view ends up with whichever result is posted last.
            new LongOperation().execute(item);
        }
    }

    /**
     * Runs one effect off the main thread: doInBackground reads the activity's bm and
     * screenSizeInches, and onPostExecute runs back on the main thread, where changing views is
     * allowed.
     */
    private class LongOperation extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // Maps effect numbers 1 to 15 one to one onto function1 to function15, each receiving
            // the same unmodified bm.
            if (params[0] == 1) {
                return function1(bm);
            }
            else if (params[0] == 2) {
                return function2(bm);
            }
            else if (params[0] == 3) {
                return function3(bm);
            }
            else if (params[0] == 4) {
                return function4(bm);
            }
            else if (params[0] == 5) {
                return function5(bm);
            }
            else if (params[0] == 6) {
                return function6(bm);
            }
            else if (params[0] == 7) {
                return function7(bm);
            }
            else if (params[0] == 8) {
                return function8(bm);
            }
            else if (params[0] == 9) {
                return function9(bm);
            }
            else if (params[0] == 10) {
                return function10(bm);
            }
            else if (params[0] == 11) {
                return function11(bm);
            }
            else if (params[0] == 12) {
                return function12(bm);
            }
            else if (params[0] == 13) {
                return function13(bm);
            }
            else if (params[0] == 14) {
                return function14(bm);
            }
            else if (params[0] == 15) {
                return function15(bm);
            }

            // Any other number yields null, which onPostExecute passes to setImageBitmap, clearing
            // the image view.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The progress overlay is hidden even when result is null.
            im.setImageBitmap(result);
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a mosaic: the image is split into square cells, each filled with a quantized colour
     * taken from one sample and ringed by a darker border; the photo is then blended in with
     * OVERLAY and frame_01 stretched on top. Returns a new bitmap of bm's size and only reads bm.
     */
    public Bitmap function1(Bitmap bm) {
        // The new bitmap starts fully transparent, so any area no cell covers stays transparent
        // until the overlay and frame are drawn.
        Bitmap zeroBitmap = Bitmap.createBitmap( bm.getWidth(), bm.getHeight(), bm.getConfig());
        Paint paintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvasZero = new Canvas();
        canvasZero.setBitmap(zeroBitmap);

        int w = bm.getWidth();
        int h = bm.getHeight();

        // Cells per longer side scale with the screen: a 5.51-inch diagonal gives (int) (5.51 *
        // 17) = 93.
        int partInOneLine = (int) (screenSizeInches * 17);
        // Cell size in pixels from the longer side: an 800 x 533 image gives 800 / 93 = 8. If the
        // longer side is shorter than partInOneLine, cellSize is 0 and the divisions below throw
        // ArithmeticException.
        int cellSize = w > h ? w / partInOneLine : h / partInOneLine;
        // The extra column and row cover any leftover strip: 533 / 8 + 1 = 67 rows reach 536 and
        // cover the last 5 pixels, while 800 / 8 + 1 = 101 columns put the last one at 800, wholly
        // outside and clipped.
        int xSize = w / cellSize + 1;
        int ySize = h / cellSize  + 1;
        // Border width in pixels, e.g. 8 / 8 = 1; cells narrower than 8 pixels get no border.
        int border = cellSize / 8;

        Log.e("INFO", screenSizeInches + " / " + cellSize + " / " + border + " / " + w + " / " + h);

        for (int x = 0; x < xSize; x++) {
            for (int y = 0; y < ySize; y++) {
                // In integer arithmetic (2x + 1) / 2 equals x, so the sample lands on the cell's
                // top-left pixel: x = 3 with cellSize 8 gives 24.
                int posx = ((x * 2) + 1) / 2 * cellSize;
                int posy = ((y * 2) + 1) / 2 * cellSize;
                // Only the extra column or row can sample past the edge; clamping takes the last
                // pixel instead, since getPixel throws IllegalArgumentException for coordinates
                // outside the bitmap.
                if (posx >= w) {
                    posx = w - 1;
                }
                if (posy >= h) {
                    posy = h - 1;
                }
                int c = bm.getPixel(posx, posy);
                int red = Color.red(c);
                int green = Color.green(c);
                int blue = Color.blue(c);
                float[] hsl = new float[3];
                ColorUtils.RGBToHSL(red, green, blue, hsl);

                // Hue is snapped to the middle of its 10-degree band: 123.4 becomes 12 * 10 + 5 =
                // 125.
                hsl[0] = ((int) hsl[0] / 10) * 10 + 5;
                // Saturation and lightness move up to the next tenth: 0.43 gives (int) 5.3 = 5, so
                // 0.5, and 1.0 gives 11 / 10 = 1.1.
                hsl[1] = (int) (hsl[1] * 10 + 1) / 10f;
                hsl[2] = (int) (hsl[2] * 10 + 1) / 10f;

                // Stretches whichever of saturation and lightness is larger and shrinks the other
                // by a tenth of itself: s 0.5, l 0.3 become 0.5 * 1.05 = 0.525 and 0.3 * 0.97 =
                // 0.291. Equal values take the else branch.
                if (hsl[1] > hsl[2]) {
                    hsl[1] = hsl[1] * (1 + hsl[1]/10);
                    hsl[2] = hsl[2] * (1 - hsl[2]/10);
                }
                else {
                    hsl[1] = hsl[1] * (1 - hsl[1]/10);
                    hsl[2] = hsl[2] * (1 + hsl[2]/10);
                }

                int rgbCol = ColorUtils.HSLToColor(hsl);

                // The border colour keeps the hue with a quarter of the saturation and lightness,
                // a dark muted version of the fill; since hsl is reused, this has to come after
                // rgbCol is taken.
                hsl[1] *= 0.25;
                hsl[2] *= 0.25;

                int rgbBackroundCol = ColorUtils.HSLToColor(hsl);

                paintBitmap.setColor(rgbBackroundCol);
                // Border square first, then the fill inset by border on every side, so only the
                // outer ring shows the darker colour.
                canvasZero.drawRect(x * cellSize, y * cellSize, (x + 1) * cellSize, (y + 1) * cellSize, paintBitmap);

                paintBitmap.setColor(rgbCol);
                canvasZero.drawRect((x * cellSize) + border, (y * cellSize) + border, ((x + 1) * cellSize) - border, ((y + 1) * cellSize) - border, paintBitmap);
            }
        }

        // OVERLAY mixes the original photo over the mosaic, bringing back detail inside each cell;
        // source and destination rectangles have the same size here.
        paintBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        canvasZero.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        // Resetting alpha and dropping the xfermode makes the frame paint normally over the result
        // instead of being overlaid.
        paintBitmap.setAlpha(255);
        paintBitmap.setXfermode(null);

        // The frame is decoded from resources on every call and stretched to the output size,
        // whatever its own aspect ratio.
        Bitmap frame = getResizedResourceBitmap(R.drawable.frame_01);
        canvasZero.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        return zeroBitmap;
    }

    /**
     * Same mosaic as function1, except that each cell, border and fill together, is moved
     * diagonally by its own random offset, so cells overlap and can leave transparent gaps.
     */
    public Bitmap function15(Bitmap bm) {
        Bitmap zeroBitmap = Bitmap.createBitmap( bm.getWidth(), bm.getHeight(), bm.getConfig());
        Paint paintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvasZero = new Canvas();
        canvasZero.setBitmap(zeroBitmap);

        int w = bm.getWidth();
        int h = bm.getHeight();

        int partInOneLine = (int) (screenSizeInches * 17);
        int cellSize = w > h ? w / partInOneLine : h / partInOneLine;
        int xSize = w / cellSize + 1;
        int ySize = h / cellSize  + 1;
        int border = cellSize / 8;
        // Largest shift in pixels, e.g. cellSize 10 gives 2.
        int maxShadowOffset =  cellSize / 5;

        Log.e("INFO", screenSizeInches + " / " + cellSize + " / " + border + " / " + w + " / " + h);

        for (int x = 0; x < xSize; x++) {
            for (int y = 0; y < ySize; y++) {
                int posx = ((x * 2) + 1) / 2 * cellSize;
                int posy = ((y * 2) + 1) / 2 * cellSize;
                if (posx >= w) {
                    posx = w - 1;
                }
                if (posy >= h) {
                    posy = h - 1;
                }
                int c = bm.getPixel(posx, posy);
                int red = Color.red(c);
                int green = Color.green(c);
                int blue = Color.blue(c);
                float[] hsl = new float[3];
                ColorUtils.RGBToHSL(red, green, blue, hsl);

                hsl[0] = ((int) hsl[0] / 10) * 10 + 5;
                hsl[1] = (int) (hsl[1] * 10 + 1) / 10f;
                hsl[2] = (int) (hsl[2] * 10 + 1) / 10f;

                if (hsl[1] > hsl[2]) {
                    hsl[1] = hsl[1] * (1 + hsl[1]/10);
                    hsl[2] = hsl[2] * (1 - hsl[2]/10);
                }
                else {
                    hsl[1] = hsl[1] * (1 - hsl[1]/10);
                    hsl[2] = hsl[2] * (1 + hsl[2]/10);
                }

                int rgbCol = ColorUtils.HSLToColor(hsl);

                hsl[1] *= 0.25;
                hsl[2] *= 0.25;

                int rgbBackroundCol = ColorUtils.HSLToColor(hsl);

                // (int) (random * (2 * max + 1)) - max is uniform over the integers from -max to
                // max: max 2 gives 0..4 minus 2, so -2..2. Both coordinates get the same offset,
                // so cells move only along the diagonal, and since rows are drawn top to bottom
                // within each column, left to right, later cells cover earlier neighbours where
                // they overlap.
                int shadowOffset = (int) (Math.random() * ((maxShadowOffset * 2) + 1)) - maxShadowOffset;
                Log.e("OFFSET", "" + shadowOffset);

                paintBitmap.setColor(rgbBackroundCol);
                canvasZero.drawRect((x * cellSize) + shadowOffset, (y * cellSize) + shadowOffset, ((x + 1) * cellSize) + shadowOffset, ((y + 1) * cellSize) + shadowOffset, paintBitmap);
                paintBitmap.setColor(rgbCol);
                canvasZero.drawRect((x * cellSize) + border + shadowOffset, (y * cellSize) + border + shadowOffset, ((x + 1) * cellSize) - border + shadowOffset, ((y + 1) * cellSize) - border + shadowOffset, paintBitmap);
            }
        }

        paintBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        canvasZero.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        paintBitmap.setAlpha(255);
        paintBitmap.setXfermode(null);

        Bitmap frame = getResizedResourceBitmap(R.drawable.frame_01);
        canvasZero.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        return zeroBitmap;
    }


    /**
     * Posterizes a half-size copy to four fixed colours chosen by lightness, pixel by pixel. The
     * returned bitmap is half bm's size in each direction, so it is shown and saved at that
     * resolution.
     */
    public Bitmap function2(Bitmap bm) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        // Scaling by 0.5 with filtering off picks source pixels rather than averaging them: 800 x
        // 533 becomes 400 x 266. Reassigning the parameter leaves the field bm unchanged.
        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
        Bitmap zeroBitmap = Bitmap.createBitmap( bm.getWidth(), bm.getHeight(), bm.getConfig());

        int w = bm.getWidth();
        int h = bm.getHeight();

        // One getPixel and one setPixel per pixel, about 106,000 pairs for the example size.
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int c = bm.getPixel(x, y);
                int red = Color.red(c);
                int green = Color.green(c);
                int blue = Color.blue(c);
                float[] hsl = new float[3];
                ColorUtils.RGBToHSL(red, green, blue, hsl);

                // Bands are tested in order on the sample's own lightness: below 0.35, 0.35 up to
                // 0.5, 0.5 up to 0.66, and 0.66 or more, each mapped to one colour; the sample's
                // hue and saturation are discarded.
                if (hsl[2] < 0.35) {
                    hsl[0] = 193;
                    hsl[1] = 0.54f;
                    hsl[2] = 0.25f;
                }
                else if (hsl[2] < 0.5) {
                    hsl[0] = 358;
                    hsl[1] = 0.69f;
                    hsl[2] = 0.38f;
                }
                else if (hsl[2] < 0.66) {
                    hsl[0] = 189;
                    hsl[1] = 0.31f;
                    hsl[2] = 0.49f;
                }
                else {
                    hsl[0] = 71;
                    hsl[1] = 1;
                    hsl[2] = 0.85f;
                }

                int rgbCol = ColorUtils.HSLToColor(hsl);
                zeroBitmap.setPixel(x, y, rgbCol);
            }
        }
        return zeroBitmap;
    }

    /**
     * Mosaic like function1 but with denser cells (factor 20), a border lighter than the fill, no
     * extra column or row, and frame_03.
     */
    public Bitmap function3(Bitmap bm) {
        Bitmap zeroBitmap = Bitmap.createBitmap( bm.getWidth(), bm.getHeight(), bm.getConfig());
        Paint paintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvasZero = new Canvas();
        canvasZero.setBitmap(zeroBitmap);

        // A faint red wash at alpha 30 goes under the cells; because the grid has no extra column
        // or row, it stays visible in the uncovered strip at the right and bottom edges.
        canvasZero.drawARGB(30, 255, 0, 0);

        int w = bm.getWidth();
        int h = bm.getHeight();

        int partInOneLine = (int) (screenSizeInches * 20);
        int cellSize = w > h ? w / partInOneLine : h / partInOneLine ;
        // Without the + 1 only whole cells are drawn: 800 x 533 at cellSize 7 gives 114 x 76
        // cells, reaching 798 x 532.
        int xSize = w / cellSize;
        int ySize = h / cellSize;
        int border = cellSize / 7;

        for (int x = 0; x < xSize; x++) {
            for (int y = 0; y < ySize; y++) {
                int posx = ((x * 2) + 1) / 2 * cellSize;
                int posy = ((y * 2) + 1) / 2 * cellSize;
                if (posx >= w) {
                    posx = w - 1;
                }
                if (posy >= h) {
                    posy = h - 1;
                }
                int c = bm.getPixel(posx, posy);
                int red = Color.red(c);
                int green = Color.green(c);
                int blue = Color.blue(c);
                float[] hsl = new float[3];
                ColorUtils.RGBToHSL(red, green, blue, hsl);

                hsl[0] = ((int) hsl[0] / 10) * 10 + 5;
                hsl[1] = (int) (hsl[1] * 10 + 1) / 10f;
                hsl[2] = (int) (hsl[2] * 10 + 1) / 10f;

                if (hsl[1] > hsl[2]) {
                    hsl[1] = hsl[1] * (1 + hsl[1]/10);
                    hsl[2] = hsl[2] * (1 - hsl[2]/10);
                }
                else {
                    hsl[1] = hsl[1] * (1 - hsl[1]/10);
                    hsl[2] = hsl[2] * (1 + hsl[2]/10);
                }

                int rgbCol = ColorUtils.HSLToColor(hsl);

                // Scaling by 1.2 lightens the border, so lightness 0.5 becomes 0.6; values can
                // pass 1 before conversion.
                hsl[1] *= 1.2;
                hsl[2] *= 1.2;

                int rgbBackroundCol = ColorUtils.HSLToColor(hsl);

                paintBitmap.setColor(rgbBackroundCol);
                canvasZero.drawRect(x * cellSize, y * cellSize, (x + 1) * cellSize, (y + 1) * cellSize, paintBitmap);

                paintBitmap.setColor(rgbCol);
                canvasZero.drawRect((x * cellSize) + border, (y * cellSize) + border, ((x + 1) * cellSize) - border, ((y + 1) * cellSize) - border, paintBitmap);
            }
        }

        paintBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        canvasZero.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        paintBitmap.setAlpha(255);
        paintBitmap.setXfermode(null);

        Bitmap frame = getResizedResourceBitmap(R.drawable.frame_03);
        canvasZero.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        return zeroBitmap;
    }

    /**
     * Dot grid: one filled circle per cell on a dark red ground, with colours quantized in fifths
     * instead of tenths, then the photo overlaid and frame_04 drawn on top.
     */
    public Bitmap function4(Bitmap bm) {
        Paint paintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvasZero = new Canvas();
        Bitmap zeroBitmap = Bitmap.createBitmap( bm.getWidth(), bm.getHeight(), bm.getConfig());
        canvasZero.setBitmap(zeroBitmap);
        canvasZero.drawARGB(255, 64, 0, 0);

        int w = bm.getWidth();
        int h = bm.getHeight();

        // A 5.51-inch diagonal gives (int) (5.51 * 15) = 82 cells, so 800 / 82 = 9 pixels per
        // cell.
        int partInOneLine = (int) (screenSizeInches * 15);
        int cellSize = w > h ? w / partInOneLine : h / partInOneLine ;
        int xSize = w / cellSize + 1;
        int ySize = h / cellSize  + 1;
        int border = cellSize / 5;

        for (int x = 0; x < xSize; x++) {
            for (int y = 0; y < ySize; y++) {
                int posx = ((x * 2) + 1) / 2 * cellSize;
                int posy = ((y * 2) + 1) / 2 * cellSize;
                if (posx >= w) {
                    posx = w - 1;
                }
                if (posy >= h) {
                    posy = h - 1;
                }
                int c = bm.getPixel(posx, posy);
                int red = Color.red(c);
                int green = Color.green(c);
                int blue = Color.blue(c);
                float[] hsl = new float[3];
                ColorUtils.RGBToHSL(red, green, blue, hsl);

                hsl[0] = ((int) hsl[0] / 10) * 10 + 5;
                // Rounds up to the next fifth and then scales: saturation 0.43 gives (int) 3.15 =
                // 3, so 0.6, then 0.66; lightness 0.43 also gives 0.6, then 0.54.
                hsl[1] = (int) (hsl[1] * 5 + 1) / 5f * 1.1f;
                hsl[2] = (int) (hsl[2] * 5 + 1) / 5f * 0.9f;

                // Same stretch as the mosaic but by a fifth: s 0.66, l 0.54 become 0.66 * 1.132 ≈
                // 0.747 and 0.54 * 0.892 ≈ 0.482.
                if (hsl[1] > hsl[2]) {
                    hsl[1] = hsl[1] * (1 + hsl[1]/5);
                    hsl[2] = hsl[2] * (1 - hsl[2]/5);
                }
                else {
                    hsl[1] = hsl[1] * (1 - hsl[1]/5);
                    hsl[2] = hsl[2] * (1 + hsl[2]/5);
                }

                // darker cells get smaller circles
                int inset = 0;

                // Thresholds apply to the stretched lightness; the example's 0.482 falls in the
                // second band and gets an inset of 2. The inset is in pixels and does not scale
                // with cellSize.
                if (hsl[2] < 0.35) {
                    inset = 3;
                }
                else if (hsl[2] < 0.5) {
                    inset = 2;
                }
                else if (hsl[2] < 0.66) {
                    inset = 1;
                }

                int rgbCol = ColorUtils.HSLToColor(hsl);
                paintBitmap.setColor(rgbCol);

                // Circles are centred in their cells: cellSize 9 gives a centre offset of 9 / 2 =
                // 4 and a radius of 4 - 2 = 2 for the example cell.
                canvasZero.drawCircle((x * cellSize) + (cellSize / 2), (y * cellSize) + (cellSize / 2), (cellSize / 2) - inset, paintBitmap);
            }
        }

        paintBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        canvasZero.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        paintBitmap.setAlpha(255);
        paintBitmap.setXfermode(null);

        Bitmap frame = getResizedResourceBitmap(R.drawable.frame_04);
        canvasZero.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        return zeroBitmap;
    }

    /**
     * Cross pattern: on black, each cell gets an X in its quantized colour above a darker copy
     * shifted to the right, then the photo is overlaid and frame_015 drawn on top.
     */
    public Bitmap function5(Bitmap bm) {
        Paint paintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvasZero = new Canvas();
        Bitmap zeroBitmap = Bitmap.createBitmap( bm.getWidth(), bm.getHeight(), bm.getConfig());
        canvasZero.setBitmap(zeroBitmap);
        canvasZero.drawARGB(255, 0, 0, 0);

        int w = bm.getWidth();
        int h = bm.getHeight();

        int partInOneLine = (int) (screenSizeInches * 15);
        int cellSize = w > h ? w / partInOneLine : h / partInOneLine ;
        // With cellSize 24: gap 3, crossGap 4 and strokeWidth 6.
        int gap = cellSize / 8;
        int crossGap = cellSize / 6;
        int strokeWidth = cellSize / 4;
        int xSize = w / cellSize  + 1;
        int ySize = h / cellSize  + 1;

        for (int x = 0; x < xSize; x++) {
            for (int y = 0; y < ySize; y++) {
                int posx = ((x * 2) + 1) / 2 * cellSize;
                int posy = ((y * 2) + 1) / 2 * cellSize;
                if (posx >= w) {
                    posx = w - 1;
                }
                if (posy >= h) {
                    posy = h - 1;
                }
                int c = bm.getPixel(posx, posy);
                int red = Color.red(c);
                int green = Color.green(c);
                int blue = Color.blue(c);
                float[] hsl = new float[3];
                ColorUtils.RGBToHSL(red, green, blue, hsl);

                hsl[0] = ((int) hsl[0] / 10) * 10 + 5;
                hsl[1] = (int) (hsl[1] * 10 + 1) / 10f;
                hsl[2] = (int) (hsl[2] * 10 + 1) / 10f;

                if (hsl[1] > hsl[2]) {
                    hsl[1] = hsl[1] * (1 + hsl[1]/10);
                    hsl[2] = hsl[2] * (1 - hsl[2]/10);
                }
                else {
                    hsl[1] = hsl[1] * (1 - hsl[1]/10);
                    hsl[2] = hsl[2] * (1 + hsl[2]/10);
                }

                paintBitmap.setStrokeWidth(strokeWidth);

                int rgbCol = ColorUtils.HSLToColor(hsl);

                // The shadow colour keeps 0.4 of saturation and lightness; hsl is overwritten, so
                // rgbCol has to be taken first.
                hsl[1] *= 0.4;
                hsl[2] *= 0.4;
                paintBitmap.setColor(ColorUtils.HSLToColor(hsl));
                // The shadow X spans from gap to cellSize - 2 * gap inside the cell, moved right
                // by crossGap: with cellSize 24 its first stroke runs from (7, 3) to (22, 18)
                // relative to the cell. It is drawn before the main X so it sits behind it.
                canvasZero.drawLine((x * cellSize) + gap + crossGap, (y * cellSize) + gap, ((x + 1) * cellSize) - (gap * 2) + crossGap, ((y + 1) * cellSize)- (gap * 2), paintBitmap);
                canvasZero.drawLine((x * cellSize) + gap + crossGap, ((y + 1) * cellSize) - (gap * 2), ((x + 1) * cellSize) - (gap * 2) + crossGap, (y * cellSize) + gap, paintBitmap);

                paintBitmap.setColor(rgbCol);
                // The main X has no shift: for cellSize 24 its strokes run from (3, 3) to (18, 18)
                // and from (3, 18) to (18, 3).
                canvasZero.drawLine(x * cellSize + gap, y * cellSize + gap, ((x + 1) * cellSize) - (gap * 2), ((y + 1) * cellSize)- (gap * 2), paintBitmap);

                canvasZero.drawLine(x * cellSize + gap, ((y + 1) * cellSize) - (gap * 2), ((x + 1) * cellSize) - (gap * 2), (y * cellSize) + gap, paintBitmap);
            }
        }

        paintBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        canvasZero.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        paintBitmap.setAlpha(255);
        paintBitmap.setXfermode(null);

        Bitmap frame = getResizedResourceBitmap(R.drawable.frame_015);
        canvasZero.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        return zeroBitmap;
    }

    /**
     * Black and white halftone: each cell is filled solid and gets a centred dot sized by the
     * cell's quantized lightness. No photo is blended back; only frame_06 is drawn over the
     * result.
     */
    public Bitmap function6(Bitmap bm) {
        Paint paintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvasZero = new Canvas();
        Bitmap zeroBitmap = Bitmap.createBitmap( bm.getWidth(), bm.getHeight(), bm.getConfig());
        canvasZero.setBitmap(zeroBitmap);
        // This faint dark wash ends up covered, because with the extra column and row the solid
        // cell squares reach every pixel.
        canvasZero.drawARGB(30, 0, 0, 0);

        int w = bm.getWidth();
        int h = bm.getHeight();

        int partInOneLine = (int) (screenSizeInches * 25);
        int cellSize = w > h ? w / partInOneLine : h / partInOneLine ;
        int xSize = w / cellSize + 1;
        int ySize = h / cellSize + 1;

        for (int x = 0; x < xSize; x++) {
            for (int y = 0; y < ySize; y++) {
                int posx = ((x * 2) + 1) / 2 * cellSize;
                int posy = ((y * 2) + 1) / 2 * cellSize;
                if (posx >= w) {
                    posx = w - 1;
                }
                if (posy >= h) {
                    posy = h - 1;
                }
                int c = bm.getPixel(posx, posy);
                int red = Color.red(c);
                int green = Color.green(c);
                int blue = Color.blue(c);
                float[] hsl = new float[3];
                ColorUtils.RGBToHSL(red, green, blue, hsl);

                hsl[0] = ((int) hsl[0] / 10) * 10 + 5;
                hsl[1] = (int) (hsl[1] * 10 + 1) / 10f;
                hsl[2] = (int) (hsl[2] * 10 + 1) / 10f;

                if (hsl[1] > hsl[2]) {
                    hsl[1] = hsl[1] * (1 + hsl[1]/10);
                    hsl[2] = hsl[2] * (1 - hsl[2]/10);
                }
                else {
                    hsl[1] = hsl[1] * (1 - hsl[1]/10);
                    hsl[2] = hsl[2] * (1 + hsl[2]/10);
                }


                // Only one of these branches paints the cell, depending on lightness. A bright cell
                // gets a black dot on white that shrinks as lightness grows; the other branch draws
                // a white dot on black with a radius proportional to lightness.
                // Example: cellSize 25 gives (50/5)*2 = 20, so l 0.5 gives a radius of 10.
                if (hsl[2] > 0.5) {
                    paintBitmap.setColor(Color.WHITE);
                    canvasZero.drawRect(x * cellSize, y * cellSize, (x + 1) * cellSize, (y + 1) * cellSize, paintBitmap);

                    paintBitmap.setColor(Color.BLACK);
                    // For the bright branch with cellSize 25, lightness 0.8 gives 20 * 0.2 = 4.
                    // The integer step truncates: cellSize 9 gives 18 / 5 = 3, times 2 = 6.
                    float radius = (((cellSize * 2) / 5) * 2) * (1 - hsl[2]);
                    canvasZero.drawCircle(x * cellSize + (cellSize / 2), y * cellSize + (cellSize / 2), radius, paintBitmap);
                }
                else {
                    paintBitmap.setColor(Color.BLACK);
                    canvasZero.drawRect(x * cellSize, y * cellSize, (x + 1) * cellSize, (y + 1) * cellSize, paintBitmap);

                    paintBitmap.setColor(Color.WHITE);
                    float radius = (((cellSize * 2) / 5) * 2) * hsl[2];
                    canvasZero.drawCircle(x * cellSize + (cellSize / 2), y * cellSize + (cellSize / 2), radius, paintBitmap);
                }
            }
        }

        paintBitmap.setAlpha(255);
        paintBitmap.setXfermode(null);

        Bitmap frame = getResizedResourceBitmap(R.drawable.frame_06);
        canvasZero.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        return zeroBitmap;
    }

    /**
     * Old-film look without grid sampling: the photo is redrawn almost grey, darkened by
     * horizontal bands, and frame_07 goes on top.
     */
    public Bitmap function7(Bitmap bm) {
        Paint paintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvasZero = new Canvas();
        Bitmap zeroBitmap = Bitmap.createBitmap( bm.getWidth(), bm.getHeight(), bm.getConfig());
        canvasZero.setBitmap(zeroBitmap);

        ColorMatrix damagedOldMatrix = new ColorMatrix();
        // Saturation 0.1 keeps a tenth of the colour. The filter stays set on paintBitmap for the
        // bands and the frame, so the frame is desaturated the same way.
        damagedOldMatrix.setSaturation(0.1f);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(damagedOldMatrix);
        paintBitmap.setColorFilter(colorMatrixColorFilter);
        canvasZero.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);

        paintBitmap.setColor(Color.argb(230, 30, 30, 30));
        // Band period from the width: 800 / 25 + 1 = 33 pixels, each band covering (33 * 2) / 3 =
        // 22 pixels and leaving 11 untouched.
        int gap = (zeroBitmap.getWidth() / 25) + 1;
        // For a height of 533, 533 / 33 + 1 = 17 bands; the last starts at 528 and is clipped at
        // the bottom edge.
        int yRectCount = zeroBitmap.getHeight() / gap + 1;
        // DARKEN keeps the darker of band and image per channel, so dark areas stay as they are
        // while lighter ones fall toward the band colour, drawn at alpha 230.
        paintBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        for (int row = 0; row < yRectCount; row++) {
            int startYPoint = row * gap;
            int endPoint = (startYPoint + ((gap * 2) / 3));
            canvasZero.drawRect(0, startYPoint, zeroBitmap.getWidth(), endPoint, paintBitmap);
        }
        // setColor above set the alpha to 230, so it goes back to 255 for the frame.
        paintBitmap.setAlpha(255);
        paintBitmap.setXfermode(null);

        Bitmap frame = getResizedResourceBitmap(R.drawable.frame_07);
        canvasZero.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        return zeroBitmap;
    }

    /**
     * Bubble grid: each cell gets a circle in its quantized colour inside a darker ring, both
     * moved by one random diagonal offset over a transparent ground; then the photo is overlaid
     * and frame_08 drawn on top.
     */
    public Bitmap function8(Bitmap bm) {
        Paint paintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvasZero = new Canvas();
        Bitmap zeroBitmap = Bitmap.createBitmap( bm.getWidth(), bm.getHeight(), bm.getConfig());
        canvasZero.setBitmap(zeroBitmap);

        int w = bm.getWidth();
        int h = bm.getHeight();

        int partInOneLine = (int) (screenSizeInches * 15);
        int cellSize = w > h ? w / partInOneLine : h / partInOneLine ;
        int xSize = w / cellSize;
        int ySize = h / cellSize;
        int maxShadowOffset =  cellSize / 8;

        // Looping with <= on w / cellSize gives the same one extra column and row as the + 1 in
        // the other effects.
        for (int x = 0; x <= xSize; x++) {
            for (int y = 0; y <= ySize; y++) {
                int posx = ((x * 2) + 1) / 2 * cellSize;
                int posy = ((y * 2) + 1) / 2 * cellSize;
                if (posx >= w) {
                    posx = w - 1;
                }
                if (posy >= h) {
                    posy = h - 1;
                }
                int c = bm.getPixel(posx, posy);
                int red = Color.red(c);
                int green = Color.green(c);
                int blue = Color.blue(c);
                float[] hsl = new float[3];
                ColorUtils.RGBToHSL(red, green, blue, hsl);

                hsl[0] = ((int) hsl[0] / 10) * 10 + 5;
                hsl[1] = (int) (hsl[1] * 10 + 1) / 10f;
                hsl[2] = (int) (hsl[2] * 10 + 1) / 10f;

                if (hsl[1] > hsl[2]) {
                    hsl[1] = hsl[1] * (1 + hsl[1]/10);
                    hsl[2] = hsl[2] * (1 - hsl[2]/10);
                }
                else {
                    hsl[1] = hsl[1] * (1 - hsl[1]/10);
                    hsl[2] = hsl[2] * (1 + hsl[2]/10);
                }

                int rgbCol = ColorUtils.HSLToColor(hsl);

                hsl[1] *= 0.25;
                hsl[2] *= 0.25;

                int rgbBackroundCol = ColorUtils.HSLToColor(hsl);

                int shadowOffset = (int) (Math.random() * ((maxShadowOffset * 2) + 1)) - maxShadowOffset;

                paintBitmap.setColor(rgbBackroundCol);
                // The dark circle is larger by maxShadowOffset and shares the centre of the fill
                // drawn next, so it shows as a ring of that width: cellSize 16 gives a limit of 2
                // and radii 10 and 8.
                canvasZero.drawCircle(x * cellSize + (cellSize / 2) + shadowOffset, y * cellSize + (cellSize / 2) + shadowOffset, (cellSize / 2) + maxShadowOffset, paintBitmap);

                paintBitmap.setColor(rgbCol);
                canvasZero.drawCircle(x * cellSize + (cellSize / 2) + shadowOffset, y * cellSize + (cellSize / 2) + shadowOffset, (cellSize / 2), paintBitmap);
            }
        }

        paintBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        canvasZero.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        paintBitmap.setAlpha(255);
        paintBitmap.setXfermode(null);

        Bitmap frame = getResizedResourceBitmap(R.drawable.frame_08);
        canvasZero.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        return zeroBitmap;
    }

    /**
     * Letter mosaic: on black, each cell gets a random capital letter from a fixed set, coloured
     * from its sample with only the hue snapped and moved by a random diagonal offset; then the
     * photo is overlaid and frame_09 drawn on top.
     */
    public Bitmap function9(Bitmap bm) {
        Paint paintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvasZero = new Canvas();
        Bitmap zeroBitmap = Bitmap.createBitmap( bm.getWidth(), bm.getHeight(), bm.getConfig());
        canvasZero.setBitmap(zeroBitmap);
        canvasZero.drawARGB(255, 0, 0, 0);

        canvasZero.setBitmap(zeroBitmap);
        paintBitmap.setAlpha(255);

        String alphabet = "QWEROUASDFGHKMNBVCXZ";

        int w = bm.getWidth();
        int h = bm.getHeight();

        int partInOneLine = (int) (screenSizeInches * 18);
        int cellSize = w > h ? w / partInOneLine : h / partInOneLine;

        int xSize = w / cellSize + 1;
        int ySize = h / cellSize + 1;
        int maxShadowOffset = cellSize / 7;

        for (int x = 0; x < xSize; x++) {
            for (int y = 0; y < ySize; y++) {
                int posx = ((x * 2) + 1) / 2 * cellSize;
                int posy = ((y * 2) + 1) / 2 * cellSize;
                if (posx >= w) {
                    posx = w - 1;
                }
                if (posy >= h) {
                    posy = h - 1;
                }
                int c = bm.getPixel(posx, posy);
                int red = Color.red(c);
                int green = Color.green(c);
                int blue = Color.blue(c);
                float[] hsl = new float[3];
                ColorUtils.RGBToHSL(red, green, blue, hsl);

                hsl[0] = ((int) hsl[0] / 10) * 10 + 5;
                // Only the hue is quantized here; the sample's saturation and lightness are kept.
                int rgbCol = ColorUtils.HSLToColor(hsl);
                paintBitmap.setColor(rgbCol);

                // Math.random() stays below 1, so the index runs from 0 to length - 1.
                String randomChar = Character.toString(alphabet.charAt((int) (Math.random() * alphabet.length())));
                // Text uses its own paint p, built anew for every cell; FILL_AND_STROKE thickens
                // each glyph by its outline.
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                p.setColor(rgbCol);

                int shadowOffset = (int) (Math.random() * ((maxShadowOffset * 2) + 1)) - maxShadowOffset;
                // At 1.2 cells the glyphs are taller than a cell, so neighbouring letters overlap.
                p.setTextSize(cellSize * 1.2f);

                // drawText takes y as the baseline, so each glyph rises above its cell's top edge
                // and the top row is mostly clipped; the extra row from ySize + 1 keeps the bottom
                // strip covered.
                canvasZero.drawText(randomChar, (x * cellSize) + shadowOffset, (y * cellSize) + shadowOffset, p);
            }
        }

        paintBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        canvasZero.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        paintBitmap.setAlpha(255);
        paintBitmap.setXfermode(null);

        Bitmap frame = getResizedResourceBitmap(R.drawable.frame_09);
        canvasZero.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        return zeroBitmap;
    }

    /**
     * Same layout as the letter mosaic but with random digits, no offset, and frame_016.
     */
    public Bitmap function10(Bitmap bm) {
        Paint paintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvasZero = new Canvas();
        Bitmap zeroBitmap = Bitmap.createBitmap( bm.getWidth(), bm.getHeight(), bm.getConfig());
        canvasZero.setBitmap(zeroBitmap);
        canvasZero.drawARGB(255, 0, 0, 0);

        canvasZero.setBitmap(zeroBitmap);
        paintBitmap.setAlpha(255);

        String alphabet = "0123456789";

        int w = bm.getWidth();
        int h = bm.getHeight();

        int partInOneLine = (int) (screenSizeInches * 18);
        int cellSize = w > h ? w / partInOneLine : h / partInOneLine ;

        int xSize = w / cellSize + 1;
        int ySize = h / cellSize  + 1;

        for (int x = 0; x < xSize; x++) {
            for (int y = 0; y < ySize; y++) {
                int posx = ((x * 2) + 1) / 2 * cellSize;
                int posy = ((y * 2) + 1) / 2 * cellSize;
                if (posx >= w) {
                    posx = w - 1;
                }
                if (posy >= h) {
                    posy = h - 1;
                }
                int c = bm.getPixel(posx, posy);
                int red = Color.red(c);
                int green = Color.green(c);
                int blue = Color.blue(c);
                float[] hsl = new float[3];
                ColorUtils.RGBToHSL(red, green, blue, hsl);

                hsl[0] = ((int) hsl[0] / 10) * 10 + 5;

                int rgbCol = ColorUtils.HSLToColor(hsl);
                paintBitmap.setColor(rgbCol);

                String c1 = Character.toString(alphabet.charAt((int) (alphabet.length() * Math.random())));
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                p.setColor(rgbCol);
                // The second setTextSize replaces the first, so digits are 1.2 cells tall.
                p.setTextSize(cellSize * 0.5f);
                p.setTextSize(cellSize * 1.2f);
                canvasZero.drawText(c1, x * cellSize, y * cellSize, p);
            }
        }

        paintBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        canvasZero.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        paintBitmap.setAlpha(255);
        paintBitmap.setXfermode(null);

        Bitmap frame = getResizedResourceBitmap(R.drawable.frame_016);
        canvasZero.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        return zeroBitmap;
    }

    /**
     * Same layout as function10 with Cyrillic capitals, a factor of 16 and frame_011.
     */
    public Bitmap function11(Bitmap bm) {
        Paint paintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvasZero = new Canvas();
        Bitmap zeroBitmap = Bitmap.createBitmap( bm.getWidth(), bm.getHeight(), bm.getConfig());
        canvasZero.setBitmap(zeroBitmap);
        canvasZero.drawARGB(255, 0, 0, 0);

        canvasZero.setBitmap(zeroBitmap);
        paintBitmap.setAlpha(255);

        String alphabet = "ЙЦУКЕНГШЩЗХЪЁЭЖДЛОРПАВЫФЯЧСМИТЬБЮ";

        int w = bm.getWidth();
        int h = bm.getHeight();

        // A 5.51-inch diagonal gives (int) (5.51 * 16) = 88, so 800 / 88 = 9 pixels per cell.
        int partInOneLine = (int) (screenSizeInches * 16);
        int cellSize = w > h ? w / partInOneLine : h / partInOneLine ;

        int xSize = w / cellSize + 1;
        int ySize = h / cellSize + 1;

        for (int x = 0; x < xSize; x++) {
            for (int y = 0; y < ySize; y++) {
                int posx = ((x * 2) + 1) / 2 * cellSize;
                int posy = ((y * 2) + 1) / 2 * cellSize;
                if (posx >= w) {
                    posx = w - 1;
                }
                if (posy >= h) {
                    posy = h - 1;
                }
                int c = bm.getPixel(posx, posy);
                int red = Color.red(c);
                int green = Color.green(c);
                int blue = Color.blue(c);
                float[] hsl = new float[3];
                ColorUtils.RGBToHSL(red, green, blue, hsl);

                hsl[0] = ((int) hsl[0] / 10) * 10 + 5;

                int rgbCol = ColorUtils.HSLToColor(hsl);
                paintBitmap.setColor(rgbCol);
                String c1 = Character.toString(alphabet.charAt((int) (alphabet.length() * Math.random())));
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                p.setColor(rgbCol);
                p.setTextSize(cellSize * 0.5f);
                p.setTextSize(cellSize * 1.2f);
                canvasZero.drawText(c1, x * cellSize, y * cellSize, p);
            }
        }

        paintBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        canvasZero.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        paintBitmap.setAlpha(255);
        paintBitmap.setXfermode(null);

        Bitmap frame = getResizedResourceBitmap(R.drawable.frame_011);
        canvasZero.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        return zeroBitmap;
    }

    /**
     * Same layout as function10 with random punctuation and math symbols and frame_012.
     */
    public Bitmap function12(Bitmap bm) {
        Paint paintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvasZero = new Canvas();
        Bitmap zeroBitmap = Bitmap.createBitmap( bm.getWidth(), bm.getHeight(), bm.getConfig());
        canvasZero.setBitmap(zeroBitmap);
        canvasZero.drawARGB(255, 0, 0, 0);

        paintBitmap.setAlpha(255);

        // Every symbol in the set is a single UTF-16 char, so charAt always picks a whole symbol.
        String alphabet = "@#$%&+><(){}[]|/!?~=*±§";

        int w = bm.getWidth();
        int h = bm.getHeight();

        int partInOneLine = (int) (screenSizeInches * 16);
        int cellSize = w > h ? w / partInOneLine : h / partInOneLine ;

        int xSize = w / cellSize + 1;
        int ySize = h / cellSize  + 1;

        for (int x = 0; x < xSize; x++) {
            for (int y = 0; y < ySize; y++) {
                int posx = ((x * 2) + 1) / 2 * cellSize;
                int posy = ((y * 2) + 1) / 2 * cellSize;
                if (posx >= w) {
                    posx = w - 1;
                }
                if (posy >= h) {
                    posy = h - 1;
                }
                int c = bm.getPixel(posx, posy);
                int red = Color.red(c);
                int green = Color.green(c);
                int blue = Color.blue(c);
                float[] hsl = new float[3];
                ColorUtils.RGBToHSL(red, green, blue, hsl);

                hsl[0] = ((int) hsl[0] / 10) * 10 + 5;

                int rgbCol = ColorUtils.HSLToColor(hsl);
                paintBitmap.setColor(rgbCol);

                String c1 = Character.toString(alphabet.charAt((int) (alphabet.length() * Math.random())));
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                p.setColor(rgbCol);
                p.setTextSize(cellSize * 0.5f);
                p.setTextSize(cellSize * 1.2f);
                canvasZero.drawText(c1, x * cellSize, y * cellSize, p);
            }
        }

        paintBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        canvasZero.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        paintBitmap.setAlpha(255);
        paintBitmap.setXfermode(null);

        Bitmap frame = getResizedResourceBitmap(R.drawable.frame_012);
        canvasZero.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        return zeroBitmap;
    }

    /**
     * Binary rain: a dim copy of the photo on black, then a random 0 or 1 per cell whose hue comes
     * from a slowly turning counter instead of the sample; then the photo is overlaid and
     * frame_013 drawn on top.
     */
    public Bitmap function13(Bitmap bm) {
        Paint paintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvasZero = new Canvas();
        Bitmap zeroBitmap = Bitmap.createBitmap( bm.getWidth(), bm.getHeight(), bm.getConfig());
        canvasZero.setBitmap(zeroBitmap);
        canvasZero.drawARGB(255, 0, 0, 0);

        canvasZero.setBitmap(zeroBitmap);
        // Alpha 32 of 255 draws the photo at about an eighth of its strength as a dim base.
        paintBitmap.setAlpha(32);
        canvasZero.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        paintBitmap.setAlpha(255);

        String alphabet = "01";

        int w = bm.getWidth();
        int h = bm.getHeight();

        int partInOneLine = (int) (screenSizeInches * 16);
        int cellSize = w > h ? w / partInOneLine : h / partInOneLine ;

        int xSize = w / cellSize + 1;
        int ySize = h / cellSize + 1;

        // The starting hue is random, so repeated runs on the same photo give different colours.
        float hue = (float) (Math.random() * 360);

        for (int x = 0; x < xSize; x++) {
            for (int y = 0; y < ySize; y++) {
                // The counter gains 0.1 degree per cell, down each column and then across; 101 x
                // 67 cells add about 677 degrees, so the hue goes nearly twice round the circle.
                // Past 360 it restarts at 0 instead of subtracting 360.
                hue += 0.1;
                if (hue > 360) {
                    hue = 0;
                }
                int posx = ((x * 2) + 1) / 2 * cellSize;
                int posy = ((y * 2) + 1) / 2 * cellSize;
                if (posx >= w) {
                    posx = w - 1;
                }
                if (posy >= h) {
                    posy = h - 1;
                }
                int c = bm.getPixel(posx, posy);
                int red = Color.red(c);
                int green = Color.green(c);
                int blue = Color.blue(c);
                float[] hsl = new float[3];
                ColorUtils.RGBToHSL(red, green, blue, hsl);

                hsl[0] = hue;
                // Saturation is raised by 15% and can pass 1; lightness is pulled toward the
                // middle, so 0.8 becomes 0.68 and 0.2 becomes 0.23.
                hsl[1] *= 1.15f;
                if (hsl[2] > 0.5) {
                    hsl[2] *= 0.85f;
                }
                else {
                    hsl[2] *= 1.15f;
                }

                int rgbCol = ColorUtils.HSLToColor(hsl);
                paintBitmap.setColor(rgbCol);

                String c1 = Character.toString(alphabet.charAt((int) (Math.random() * alphabet.length())));
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                p.setColor(rgbCol);
                p.setTextSize(cellSize * 0.5f);
                p.setTextSize(cellSize * 1.2f);
                canvasZero.drawText(c1, x * cellSize, y * cellSize, p);
            }
        }

        paintBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        canvasZero.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        paintBitmap.setAlpha(255);
        paintBitmap.setXfermode(null);

        Bitmap frame = getResizedResourceBitmap(R.drawable.frame_013);
        canvasZero.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), new Rect(0, 0, zeroBitmap.getWidth(), zeroBitmap.getHeight()), paintBitmap);
        return zeroBitmap;
    }

    /**
     * Two-tone threshold on a half-size copy: darker pixels become dark red and lighter ones
     * white; as in function2, the result is half bm's size in each direction.
     */
    public Bitmap function14(Bitmap bm) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
        Bitmap zeroBitmap = Bitmap.createBitmap( bm.getWidth(), bm.getHeight(), bm.getConfig());

        int w = bm.getWidth();
        int h = bm.getHeight();

        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int c = bm.getPixel(x, y);
                int red = Color.red(c);
                int green = Color.green(c);
                int blue = Color.blue(c);
                float[] hsl = new float[3];
                ColorUtils.RGBToHSL(red, green, blue, hsl);

                // The four bands yield two colours: lightness below 0.5 maps to hue 0, full
                // saturation, lightness 0.25, a dark red, and 0.5 or more maps to lightness 1,
                // which is white whatever the hue.
                if (hsl[2] < 0.35) {
                    hsl[0] = 0;
                    hsl[1] = 1;
                    hsl[2] = 0.25f;
                }
                else if (hsl[2] < 0.5) {
                    hsl[0] = 0;
                    hsl[1] = 1;
                    hsl[2] = 0.25f;
                }
                else if (hsl[2] < 0.66) {
                    hsl[0] = 0;
                    hsl[1] = 1;
                    hsl[2] = 1;
                }
                else {
                    hsl[0] = 0;
                    hsl[1] = 1;
                    hsl[2] = 1;
                }

                int rgbCol = ColorUtils.HSLToColor(hsl);
                zeroBitmap.setPixel(x, y, rgbCol);
            }
        }
        return zeroBitmap;
    }

    // for resizing bitmaps
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Stays at 1 when the image fits both limits. Otherwise it doubles while both reduced
        // sides still exceed their limits: 4000 x 3000 at 800 x 800 goes 1, 2, 4 and stops because
        // 3000 / 4 = 750 is not above 800, decoding to about 1000 x 750. One side can therefore
        // stay above its limit.
        if (height > reqHeight || width > reqWidth) {
            while ((height / inSampleSize) > reqHeight && (width / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        // The value is always a power of two, which BitmapFactory applies as given.
        return inSampleSize;
    }

    /**
     * Fills mWidthPixels and mHeightPixels from DisplayMetrics first, then overwrites them with
     * the raw display size read through reflection on API 15 and 16 or through getRealSize from
     * API 17. Any exception from reflection is swallowed and leaves the earlier values in place.
     */
    private void setRealDeviceSizeInPixels() {
        Display mdisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        mdisplay.getMetrics(metrics);
        mWidthPixels = metrics.widthPixels;
        mHeightPixels = metrics.heightPixels;
        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // Called through reflection and unboxed from Integer, so a missing method surfaces
                // as an exception caught just below.
                mWidthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(mdisplay);
                mHeightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(mdisplay);
            } catch (Exception ignored) {
            }
        }
        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                // getRealSize writes the size into the passed Point instead of returning it.
                Display.class.getMethod("getRealSize", Point.class).invoke(mdisplay, realSize);
                mWidthPixels = realSize.x;
                mHeightPixels = realSize.y;
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Diagonal from the pixel size divided by the physical density on each axis: 1080 x 1920 at
     * 400 dpi gives 2.7 and 4.8 inches, and sqrt(7.29 + 23.04) ≈ 5.51. It uses the full panel size
     * set just before, not the app window.
     */
    private Double getScreenSizeInches() {
        setRealDeviceSizeInPixels();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // xdpi and ydpi are the reported physical densities per axis, which can differ from each
        // other.
        Double widthReal = Math.pow(mWidthPixels / dm.xdpi, 2);
        Double heightReal = Math.pow(mHeightPixels / dm.ydpi, 2);
        return Math.sqrt(widthReal + heightReal);
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, only reads the dimensions into
     * options and returns no bitmap; the second decodes pixels using the power-of-two sample size
     * from calculateInSampleSize.
     */
    private Bitmap getResizedResourceBitmap(int resource) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resource, options);

        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(getResources(), resource, options);
    }

    /**
     * Same two-pass decode for a file path; if the file cannot be decoded, decodeFile returns null
     * and so does this method.
     */
    private Bitmap getResizedFileBitmap(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(imagePath, options);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The source photo file is deleted when the activity is destroyed, so it cannot be
        // reloaded afterwards. A configuration change, such as a rotation, keeps it for the
        // recreated activity. If photoPath is null, the File constructor throws here.
        File image = new File(photoPath);
        if (image.exists() && !isChangingConfigurations()) {
            image.delete();
        }
    }

}
