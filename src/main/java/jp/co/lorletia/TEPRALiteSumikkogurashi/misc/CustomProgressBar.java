/*
 * Progress bar whose indeterminate spinner is tinted with the app's blue color by multiplying it
 * into its drawable's colors.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;

public class CustomProgressBar extends android.widget.ProgressBar {

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // MULTIPLY keeps the drawable's shading while shifting its hue toward blue.
        getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.blue),
                android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    public CustomProgressBar(Context context) {
        super(context);
        // Only the bar created in code forces indeterminate mode; the constructor taking
        // attributes leaves that to the attribute set.
        setIndeterminate(true);
        getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.blue),
                android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


}
