package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.co.lorletia.TEPRALiteSumikkogurashi.AppHarness;
import jp.co.lorletia.TEPRALiteSumikkogurashi.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void topScreenOpensTheEditor() {
        MainActivity activity = AppHarness.start().get();
        View top = activity.findViewById(R.id.rootViewTopScreen);
        System.out.println("top=" + top);
    }
}
