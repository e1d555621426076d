/*
 * Starts MainActivity under Robolectric with native graphics and without the storage permission,
 * then waits until the first banner page has its image. It then draws the activity window and the
 * permission dialog's separate window onto one ARGB bitmap and writes it as a PNG, printing the
 * file's absolute path.
 */
package zenvonex.com.emui.jizhi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.youth.banner.Banner;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import emui.en.com.jizhi.R;

/**
 * The start: MainActivity as on a first start, drawn with its permission dialog into
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Banner banner = activity.findViewById(R.id.banner);
        // Child 0 of the banner is its page flipper, and the view it shows first is the first
        // page's ImageView.
        ImageView page = (ImageView) ((ViewFlipper) banner.getChildAt(0)).getCurrentView();
        // The image is set from a worker thread, so this waits (about ten seconds at most, through
        // await) before anything is drawn.
        MainActivityTest.await(() -> page.getDrawable() != null);

        View screen = activity.getWindow().getDecorView();
        // No permission is granted here, so the start leaves the storage permission dialog as the
        // latest alert dialog; it has its own window, which screen.draw does not paint.
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Centres the dialog on the screen: a 1080-wide screen and a 900-wide dialog give an x
        // shift of (1080 - 900) / 2 = 90.
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
