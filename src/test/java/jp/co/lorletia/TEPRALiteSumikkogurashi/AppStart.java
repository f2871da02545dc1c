package jp.co.lorletia.TEPRALiteSumikkogurashi;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import io.realm.Realm;

import jp.co.lorletia.TEPRALiteSumikkogurashi.activity.MainActivity;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import printer.LabelPrinter;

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
        System.out.println("printer: " + (activity.getBLEConnected() ? "connected, " + DefineClass.FW_VER : "not connected"));
        System.out.println("screenshot: " + screenshot(activity, "start").getAbsolutePath());
    }

    /** Prints a label "ABC" with an emoji in 2 copies; saves each copy as the stand-in printer received it. */
    @Test
    public void print() throws Exception {
        MainActivity activity = AppHarness.start().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(activity, R.id.newView1);
        click(activity, R.id.bigTouchArea);
        ((EditText) activity.findViewById(R.id.mainEditText)).setText("ABC");
        click(activity, R.id.confirm_input);
        click(activity, R.id.toolIconID1);
        // the stickers of the fourth tab are dark enough to print black
        ((TabLayout) activity.findViewById(R.id.emojiTablayout)).getTabAt(3).view.performClick();
        AppHarness.idle(500);
        ViewPager pager = activity.findViewById(R.id.emojiViewpager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        page.findViewById(R.id.card_view).performClick();
        click(activity, R.id.closeId);
        click(activity, R.id.menu_btn);
        click(activity, R.id.settingRelative);
        click(activity, R.id.copy2);
        click(activity, R.id.backFragmentBtn);
        click(activity, R.id.menu_btn);
        click(activity, R.id.toolIconID8);
        LabelPrinter printer = AppHarness.printer;
        AppHarness.idleUntil(() -> printer.copies.size() == 2);
        System.out.println("printed copies: " + printer.copies.size() + ", printed labels in the file list: "
                + Realm.getDefaultInstance().where(HistoryFile.class).findAll().size());
        for (int i = 0; i < printer.copies.size(); i++) {
            File out = new File("target/print-copy" + (i + 1) + ".png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                LabelPrinter.picture(printer.copies.get(i)).compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("copy " + (i + 1) + ": " + out.getAbsolutePath());
        }
        System.out.println("screenshot: " + screenshot(activity, "print").getAbsolutePath());
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        AppHarness.idle(500);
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
