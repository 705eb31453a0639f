package com.velberia.android.velberia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velberia.android.velberia.activities.MainActivity;
import com.velberia.android.velberia.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.ApiServer;

/**
 * The start: runs the app as a device would, with Robolectric as the device and the API stand-in
 * as its server, lets the first refresh finish, and writes what the main screen shows to
 * target/screen.png. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Started before the activity so that the first refresh reaches it. It is stopped in
        // finally even when setup or drawing fails.
        ApiServer server = TestSupport.startApi();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits until every set is loaded and the refresh has ended, so the picture shows the
            // loaded data.
            TestSupport.runUntil(() -> !Utils.dm.missingData() && !activity.getRefreshing());

            View screen = activity.getWindow().getDecorView();
            // The decor view is laid out for the @Config qualifiers: 411 x 891 dp at xhdpi (2x)
            // gives 822 x 1782 px.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // Relative to the working directory, so target must already exist, as it does under
            // Maven.
            File png = new File("target", "screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("What the main screen shows: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
