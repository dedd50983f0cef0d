/*
 * Robolectric tests for StickerActivity. Before each test, a solid-colour 40x30 JPEG is written to
 * the cache directory and its path is passed as the "imagepath" extra. Helpers drive the screen
 * with clicks and synthetic single-finger MotionEvents, idling the main looper after each so
 * posted work runs before the asserts. Stickers are found in the frame by the ids 1 and 2,
 * matching the first and second rows tapped. The save and share tests read their output back from
 * the public storage folder named after the app. The AppTracker stub stands in for the ad SDK.
 */
package com.alrilin.zombiephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest
{
    /**
     * JPEG is lossy, so pixels read back from saved files are compared with assertClose instead of
     * exact equality.
     */
    private static final int PHOTO_COLOUR = Color.rgb(0, 120, 240);
    private StickerActivity activity;
    private FrameLayout frame;

    @Before
    public void start() throws Exception
    {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // The shown bitmap is checked below at exactly 40x30, so the activity must show the photo
        // at its decoded size.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO_COLOUR);
        try (FileOutputStream out = new FileOutputStream(photo))
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class)
                .putExtra("imagepath", photo.getPath());
        activity = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        frame = activity.findViewById(R.id.frame);
    }

    @Test
    public void opensWithPhotoTitleMenuAndUp()
    {
        Bitmap shown = shown(activity.findViewById(R.id.image));
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        assertEquals("Edit Image", activity.getTitle().toString());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("Save", shadowOf(activity).getOptionsMenu().findItem(R.id.action_save).getTitle().toString());
        assertEquals("Share", shadowOf(activity).getOptionsMenu().findItem(R.id.action_share).getTitle().toString());
        // The stub reports a location ready only after loadModuleToCache adds it and before
        // destroyModule clears it, so this shows the activity cached "inapp".
        assertTrue(AppTracker.isAdReady("inapp"));
    }

    @Test
    public void upClosesTheScreen()
    {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stickerButtonShowsTheStripOfThumbnails()
    {
        RecyclerView strip = openStrip();
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The adapter holds 31 thumbnails; the row check below uses only the first child that was
        // laid out.
        assertEquals(31, strip.getAdapter().getItemCount());
        ImageView thumbnail = strip.getChildAt(0).findViewById(R.id.image);
        assertTrue(shown(thumbnail).getWidth() > 0);
    }

    @Test
    public void tapsOnThumbnailsAddMovableStickersAndAScrollAddsNone()
    {
        RecyclerView strip = openStrip();
        View row = strip.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        // The finger travels 148 pixels between down and up, which leaves the detector's tap
        // region, so no single tap is reported and the frame keeps its two starting children.
        touch(strip, MotionEvent.ACTION_DOWN, row.getLeft() + 2, y, 0);
        touch(strip, MotionEvent.ACTION_MOVE, row.getLeft() + 150, y, 30);
        touch(strip, MotionEvent.ACTION_UP, row.getLeft() + 150, y, 50);
        assertEquals(2, frame.getChildCount());

        // The frame starts with two children, and each of these two taps adds one sticker.
        tapRow(strip, 0);
        tapRow(strip, 1);
        assertEquals(4, frame.getChildCount());
        for (int position = 0; position < 2; position++)
        {
            StickerImageView sticker = frame.findViewById(position + 1);
            // Checks that each sticker shows the image of its own row. One pixel is compared with
            // the same pixel of TMB_FRAMES[position] decoded by decodeResource, so the sticker
            // images must be at least 49 pixels on each side.
            assertEquals(stickerColour(position), shown((ImageView) sticker.getChildAt(0)).getPixel(48, 48));
        }
        assertMovesWhenDragged(frame.findViewById(2));
    }

    @Test
    public void photoTapTogglesControlsAndDeleteControlRemovesTheSticker()
    {
        tapRow(openStrip(), 0);
        View sticker = frame.findViewById(1);
        ImageView frameImage = activity.findViewById(R.id.image);
        frameImage.performClick();
        // With a single sticker, the static iv_delete is that sticker's control. assertNotEquals
        // accepts both INVISIBLE and GONE.
        assertNotEquals(View.VISIBLE, StickerView.iv_delete.getVisibility());
        frameImage.performClick();
        assertEquals(View.VISIBLE, StickerView.iv_delete.getVisibility());
        StickerView.iv_delete.performClick();
        // An index of -1 means the sticker is no longer a child of the frame.
        assertEquals(-1, frame.indexOfChild(sticker));
    }

    @Test
    public void captionTakesTrimmedTextInTheChosenColourAndIgnoresBlankText()
    {
        TextView caption = activity.findViewById(R.id.frametext);
        enterCaption("  Hello  ", R.id.black);
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertEquals("Hello", caption.getText().toString());
        assertEquals(Color.BLACK, caption.getCurrentTextColor());
        enterCaption("Hi", R.id.white);
        assertEquals(Color.WHITE, caption.getCurrentTextColor());
        // Blank input after trimming keeps the previous text and colour, yet the popup still
        // closes.
        PopupWindow popup = enterCaption("   ", R.id.black);
        assertEquals("Hi", caption.getText().toString());
        assertEquals(Color.WHITE, caption.getCurrentTextColor());
        assertFalse(popup.isShowing());
        assertMovesWhenDragged(caption);
    }

    @Test
    public void deleteClearsTheCaptionOrToastsWhenThereIsNone()
    {
        TextView caption = activity.findViewById(R.id.frametext);
        enterCaption("Hello", R.id.white);
        activity.findViewById(R.id.delete).performClick();
        assertEquals("", caption.getText().toString());
        assertEquals(View.GONE, caption.getVisibility());
        activity.findViewById(R.id.delete).performClick();
        assertEquals("No Text", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesTheFrameWithPhotoAndStickersWithoutTheirControls()
    {
        addTwoStickers();
        List<String> loaded = new ArrayList<>();
        // This replaces the listener the activity set on the stub, so only the loads caused by
        // Save are recorded.
        AppTracker.setModuleListener(new AppModuleListener()
        {
            public void onModuleLoaded(String location) { loaded.add(location); }
            public void onModuleFailed(String location, String message, boolean willForward) { }
            public void onModuleCached(String location) { }
            public void onModuleClicked(String location) { }
            public void onModuleClosed(String location, boolean rewardEarned) { }
        });
        shadowOf(activity).clickMenuItem(R.id.action_save);

        // The pattern matches only the digit-named save file, not the "share" files or the IMG2
        // and profile names.
        File[] saved = folder().listFiles((dir, name) -> name.matches("\\d+\\.jpg"));
        assertEquals(1, saved.length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(frame.getWidth(), picture.getWidth());
        // Both stickers are centred in the frame and the second is drawn on top of the first. So
        // the centre pixel takes sticker 1's colour, while x = 5 falls on the photo alone.
        int middle = picture.getHeight() / 2;
        assertClose(PHOTO_COLOUR, picture.getPixel(5, middle));
        assertClose(stickerColour(1), picture.getPixel(picture.getWidth() / 2, middle));
        assertEquals("Your Image save Successfully", ShadowToast.getTextOfLatestToast());
        assertControlsHidden();
        // Saving must request exactly one load, at the "inapp" location.
        assertEquals(List.of("inapp"), loaded);
    }

    @Test
    public void shareWritesTheFrameAndOffersItInAChooser()
    {
        addTwoStickers();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertControlsHidden();
        File[] shared = folder().listFiles((dir, name) -> name.matches("\\d+share\\.jpg"));
        assertEquals(1, shared.length);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("send", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(shared[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveAndShareReportAFolderThatCannotBeWritten() throws Exception
    {
        File folder = folder();
        // File.delete succeeds only if the folder exists and is empty. Replacing it with a plain
        // file makes every write into it fail.
        assertTrue(folder.delete() && folder.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("Your Image could not be saved", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Share adds a second toast, one for each action, and starts no chooser.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bitmapConvertToFileNamesTheFileByType()
    {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The type picks the file name: "blur" gives IMG2.jpg and "profile" gives profile.jpg.
        // "edit" returns null and writes nothing, so the folder ends with two entries.
        assertEquals(new File(folder(), "IMG2.jpg"), activity.bitmapConvertToFile(bitmap, "blur"));
        assertEquals(new File(folder(), "profile.jpg"), activity.bitmapConvertToFile(bitmap, "profile"));
        assertTrue(new File(folder(), "IMG2.jpg").isFile() && new File(folder(), "profile.jpg").isFile());
        assertNull(activity.bitmapConvertToFile(bitmap, "edit"));
        assertEquals(2, folder().list().length);
    }

    private File folder()
    {
        return Environment.getExternalStoragePublicDirectory(activity.getString(R.string.app_name));
    }

    private static Bitmap shown(ImageView view)
    {
        // This throws a ClassCastException if the view holds any drawable other than a
        // BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private int stickerColour(int position)
    {
        return BitmapFactory.decodeResource(activity.getResources(), StickerActivity.TMB_FRAMES[position]).getPixel(48, 48);
    }

    private RecyclerView openStrip()
    {
        activity.findViewById(R.id.sticker).performClick();
        // Idling lets the strip's rows be laid out before callers read them with getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recycler_frame);
    }

    private void tapRow(RecyclerView strip, int position)
    {
        // The index is a laid-out child, which matches the adapter position only while the strip
        // is unscrolled.
        View row = strip.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(strip, MotionEvent.ACTION_DOWN, x, y, 0);
        // Down and up at the same point 50 ms apart stay inside the tap region and well below the
        // long-press delay, so the detector reports a single tap.
        touch(strip, MotionEvent.ACTION_UP, x, y, 50);
    }

    private void addTwoStickers()
    {
        RecyclerView strip = openStrip();
        tapRow(strip, 0);
        tapRow(strip, 1);
    }

    private void assertControlsHidden()
    {
        for (int id = 1; id <= 2; id++)
        {
            // Child 1 is the delete control, because StickerView adds it after the sticker's own
            // view.
            assertNotEquals(View.VISIBLE, ((StickerView) frame.findViewById(id)).getChildAt(1).getVisibility());
        }
    }

    private PopupWindow enterCaption(String text, int colour)
    {
        activity.findViewById(R.id.text).performClick();
        // The popup opened by the text button is fetched from the application shadow, because the
        // activity keeps no handle to it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ((EditText) content.findViewById(R.id.name)).setText(text);
        content.findViewById(colour).performClick();
        content.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    private void assertMovesWhenDragged(View view)
    {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10, 0);
        touch(view, MotionEvent.ACTION_MOVE, 40, 30, 20);
        touch(view, MotionEvent.ACTION_UP, 40, 30, 40);
        // The finger moves from (10, 10) to (40, 30), which gives a translation of 30 by 20. This
        // holds only if the view starts untranslated and unscaled.
        assertEquals(30f, view.getTranslationX(), 0.01f);
        assertEquals(20f, view.getTranslationY(), 0.01f);
    }

    private static void touch(View view, int action, float x, float y, long after)
    {
        long downTime = SystemClock.uptimeMillis();
        // A single pointer with meta state 0 is created; its event time is downTime plus the given
        // delay.
        MotionEvent event = MotionEvent.obtain(downTime, downTime + after, action, x, y, 0);
        // Dispatching, rather than calling a listener, runs the view's full touch path, including
        // RecyclerView interception.
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertClose(int expected, int actual)
    {
        int difference = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        // Sums the absolute red, green and blue differences and ignores alpha. For example,
        // (0,120,240) against (2,118,236) differs by 8 and passes, while the limit is 30.
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), difference < 30);
    }
}
