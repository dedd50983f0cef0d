/*
 * Starts the activity through Robolectric's full setup, so the window is laid out and visible,
 * then draws its decor view into an ARGB bitmap. The single method asserts nothing.
 */
package com.alrilin.zombiephotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs StickerActivity as Android does, with the photo from -Dimagepath, and writes a PNG of
 * its window to -Dscreenshot. Run: mvn -q test -Dtest=StickerActivityLauncher -Dimagepath=photo.jpg
 */
@RunWith(RobolectricTestRunner.class)
public class StickerActivityLauncher
{
    @Test
    public void start() throws Exception
    {
        // With no -Dimagepath, the extra is put as null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class)
                .putExtra("imagepath", System.getProperty("imagepath"));
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        View window = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this needs the window to have been laid
        // out by setup().
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // A relative path, including the default, resolves against the working directory; the
        // absolute form is printed below.
        File png = new File(System.getProperty("screenshot", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png);
    }
}
