/*
 * Makes no assertions, so it passes whenever nothing throws. Its value lies in the console lines
 * and the image file it leaves behind. Layout is forced to a fixed phone-sized frame before
 * anything is read or drawn.
 */
package com.zenvovex.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the host's part (the backend, Picasso's provider, the launcher activity), then
 * prints what the home screen shows and writes a screenshot to target/screenshot.png.
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        MainAccueilActivity activity = startHome();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        View window = activity.getWindow().getDecorView();
        // Measuring with EXACTLY specs and laying out at the same bounds gives the decor view
        // exactly the bitmap's 1080×1920 size, so draw() fills the whole image.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Subtitle: " + activity.getSupportActionBar().getSubtitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            // Rows that lack a name view are skipped instead of failing on null.
            if (name != null) {
                System.out.println("- " + name.getText());
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        // try-with-resources closes the stream even if compress throws. PNG is lossless, so the
        // quality of 100 is ignored. target/ must already exist, because FileOutputStream does not
        // create directories.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
