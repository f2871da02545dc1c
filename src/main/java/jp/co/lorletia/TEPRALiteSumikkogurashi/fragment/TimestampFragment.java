/*
 * Lists six date formats, each row previewing the current time in its format, and keeps the chosen
 * format id and the clock option in shared preferences. On insert it gives the host a framed stamp
 * bitmap, the text, or both. onCreateView rebuilds the list from the saved id, and the adapter and
 * its holders read and change the fragment's timeFormats list directly.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.TimeFormat;

/**
 * Timestamp tool: picks a date format (pref "dateFormat" = TimeFormat id, from 1) and whether the
 * time is added (pref "clockCheck"), then hands the stamp as image, text or both to the host.
 */
public class TimestampFragment extends BaseFrag implements View.OnClickListener {
    /**
     * Index i holds the pattern of TimeFormat id i + 1. SimpleDateFormat copies non-ASCII
     * characters such as 年 as literal text.
     */
    private static final String[] DATE_FORMATS = {"yyyy/MM/dd", "yyyy.MM.dd", "yyyy-MM-dd", "yyyy年M月d日", "MM/dd/yyyy", "dd/MM/yyyy"};
    /**
     * The padding, stroke width and corner radius all derive from this size.
     */
    private static final float STAMP_TEXT_PX = 80f;

    CustomFragmentListener customFragmentListener;
    private final List<TimeFormat> timeFormats = new ArrayList<>();
    private TimeAdapter timeAdapter;
    private CheckBox clockCheck, stampCheck, textCheck;

    public static TimestampFragment newInstance() {
        return new TimestampFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timestamp_fragment_layout, container, false);
        customFragmentListener = (CustomFragmentListener) getContext();

        // If the stored value is not an id from 1 to 6, no row starts checked.
        int dateFormat = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "dateFormat");
        timeFormats.clear();
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            timeFormats.add(new TimeFormat(i + 1, DATE_FORMATS[i], i + 1 == dateFormat));
        }
        timeAdapter = new TimeAdapter(this);
        ((RecyclerView) view.findViewById(R.id.timeRecyclerView)).setAdapter(timeAdapter);

        clockCheck = view.findViewById(R.id.clockCheck);
        clockCheck.setChecked(CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "clockCheck"));
        clockCheck.setOnClickListener(this);
        stampCheck = view.findViewById(R.id.stampCheck);
        textCheck = view.findViewById(R.id.textCheck);
        view.findViewById(R.id.insertBtn).setOnClickListener(this);
        view.findViewById(R.id.closeId).setOnClickListener(new ViewClickListener(6, this));
        return view;
    }

    public static void onCloseClick(TimestampFragment fragment, View view) {
        fragment.customFragmentListener.removeAFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clockCheck:
                // Saves the option and rebinds every row, so the previews gain or lose the time.
                CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "clockCheck", clockCheck.isChecked());
                timeAdapter.notifyDataSetChanged();
                break;
            case R.id.insertBtn:
                String text = "";
                // With no checked row the text stays empty; selectFormat leaves at most one row
                // checked.
                for (TimeFormat timeFormat : timeFormats) {
                    if (timeFormat.isCheck) {
                        text = formatNow(timeFormat.formatName);
                    }
                }
                // The stamp is drawn only when its box is ticked, and the text is sent only when
                // its box is, so both, one or neither can go to the host.
                boolean isStamp = stampCheck.isChecked();
                // The host removes this fragment, also when nothing is chosen.
                customFragmentListener.insertImgTxtFromTimestamp(isStamp ? drawStamp(text) : null, textCheck.isChecked() ? text : "", isStamp);
                break;
        }
    }

    private void selectFormat(int position) {
        for (int i = 0; i < timeFormats.size(); i++) {
            timeFormats.get(i).isCheck = i == position;
        }
        // Stores the row's id, not its position.
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dateFormat", timeFormats.get(position).id);
        timeAdapter.notifyDataSetChanged();
    }

    private String formatNow(String pattern) {
        if (clockCheck.isChecked()) {
            // For example, "yyyy/MM/dd" becomes "yyyy/MM/dd HH:mm".
            pattern += " HH:mm";
        }
        // Locale.US keeps the output the same whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * The stamp image: the text in black inside a rounded frame, on a transparent background.
     */
    private Bitmap drawStamp(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(STAMP_TEXT_PX);
        Rect bounds = new Rect();
        // The bounds are measured from the baseline origin, so bounds.top is normally negative.
        paint.getTextBounds(text, 0, text.length(), bounds);
        // 80 / 4 gives a 20 px pad.
        int pad = (int) (STAMP_TEXT_PX / 4);
        // The text box plus 20 px on each side; empty text gives a 0 by 0 box, so the bitmap is 40
        // by 40.
        Bitmap bitmap = Bitmap.createBitmap(bounds.width() + pad * 2, bounds.height() + pad * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Subtracting bounds.left and bounds.top puts the glyph box exactly pad from the left and
        // top edges.
        canvas.drawText(text, pad - bounds.left, pad - bounds.top, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(pad / 4f);
        // The stroke is 5 px and the frame is inset 2.5 px, half of it, so the whole line stays
        // inside the bitmap; the corner radii are 20 px.
        canvas.drawRoundRect(pad / 8f, pad / 8f, bitmap.getWidth() - pad / 8f, bitmap.getHeight() - pad / 8f, pad, pad, paint);
        return bitmap;
    }

    /**
     * Reads the fragment's list directly, so the list must be filled before the adapter is
     * attached.
     */
    public static class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeViewHolder> {
        private final TimestampFragment fragment;

        TimeAdapter(TimestampFragment fragment) {
            this.fragment = fragment;
        }

        @NonNull
        @Override
        public TimeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.timestamp_item, viewGroup, false);
            return new TimeViewHolder(view, fragment);
        }

        @Override
        public void onBindViewHolder(@NonNull TimeViewHolder holder, int position) {
            TimeFormat timeFormat = fragment.timeFormats.get(position);
            // Each bind formats the current time, so a preview only refreshes when its row is
            // rebound.
            holder.timeTxt.setText(fragment.formatNow(timeFormat.formatName));
            holder.timeTxt.setChecked(timeFormat.isCheck);
        }

        @Override
        public int getItemCount() {
            return fragment.timeFormats.size();
        }

        public static class TimeViewHolder extends RecyclerView.ViewHolder {
            CheckedTextView timeTxt;
            private final TimestampFragment fragment;

            TimeViewHolder(View view, TimestampFragment fragment) {
                super(view);
                this.fragment = fragment;
                timeTxt = view.findViewById(R.id.timeTxt);
                view.setOnClickListener(new ViewClickListener(1, this));
            }

            public static void onItemClick(TimeViewHolder holder, View view) {
                // No position while the list is being laid out again.
                if (holder.getAdapterPosition() < 0) return;
                // The position is looked up at click time, so it follows rows that have moved.
                holder.fragment.selectFormat(holder.getAdapterPosition());
            }
        }
    }
}
