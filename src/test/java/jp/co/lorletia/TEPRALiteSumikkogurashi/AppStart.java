package jp.co.lorletia.TEPRALiteSumikkogurashi;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.lorletia.TEPRALiteSumikkogurashi.activity.MainActivity;

/**
 * The start command (see README): runs the app under Robolectric as a user starts it, accepts the terms,
 * and saves a screenshot of the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        MainActivity activity = AppHarness.start().get();
        System.out.println("started: " + activity.getClass().getSimpleName());
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) {
            terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHarness.idle(500);
            System.out.println("terms accepted");
        }
        System.out.println("screenshot: " + screenshot(activity, "start").getAbsolutePath());
    }

    public static File screenshot(MainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
