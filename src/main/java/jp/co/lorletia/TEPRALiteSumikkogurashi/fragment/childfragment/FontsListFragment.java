/*
 * Shows one checkable row for each entry of the global font list, marks the font whose index came
 * in the arguments and scrolls to it. A row click saves the index as the font for new texts,
 * applies it through the host, posts it on the default EventBus and then closes the list through
 * the host; the close button only closes.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.childfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.event.FontEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;

/**
 * Font list over DefineClass.FONT_DATA_ARR. A pick changes the active text's font, tells the text
 * decoration panel through FontEvent and closes the list.
 */
public class FontsListFragment extends Fragment implements View.OnClickListener {
    CustomFragmentListener customFragmentListener;
    /**
     * Pixels, or WRAP_CONTENT. It is not kept in the arguments, so a recreated fragment falls back
     * to WRAP_CONTENT.
     */
    private int m_title_height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int currentFontIndex;

    public static FontsListFragment newInstance(int currentFontIndex) {
        FontsListFragment fragment = new FontsListFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the index survives recreation of the fragment.
        args.putInt("currentFontIndex", currentFontIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before onCreateView, because the header height is applied only there.
     */
    public void setTitleHeight(int titleHeight) {
        m_title_height = titleHeight;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fonts_list_fragment_layout, container, false);
        // The hosting context must implement CustomFragmentListener, or this cast throws
        // ClassCastException.
        customFragmentListener = (CustomFragmentListener) getContext();
        // -1 (no font yet) highlights nothing.
        currentFontIndex = requireArguments().getInt("currentFontIndex");

        View fontsHeader = view.findViewById(R.id.fontsHeader);
        ViewGroup.LayoutParams layoutParams = fontsHeader.getLayoutParams();
        layoutParams.height = m_title_height;
        fontsHeader.setLayoutParams(layoutParams);
        view.findViewById(R.id.closeId).setOnClickListener(this);

        RecyclerView fontsRecyclerView = view.findViewById(R.id.fontsRecyclerView);
        fontsRecyclerView.setAdapter(new FontAdapter());
        // max turns -1 into 0, so with no font the list starts at the top.
        fontsRecyclerView.scrollToPosition(Math.max(currentFontIndex, 0));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeId) {
            customFragmentListener.removeAFragment();
        }
    }

    private void selectFont(int index) {
        // New texts take this font too.
        DefineClass.WORKING_FONT = index;
        // The host and the EventBus subscribers learn the new font before the host removes this
        // fragment.
        customFragmentListener.changeFontTv(index);
        EventBus.getDefault().post(new FontEvent(index));
        customFragmentListener.removeAFragment();
    }

    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

        @NonNull
        @Override
        public FontViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fonts_item, viewGroup, false);
            FontViewHolder holder = new FontViewHolder(view);
            // The listener is set once per holder and reads the position at click time; a negative
            // position means the row is being laid out again, so the click is ignored.
            view.setOnClickListener(v -> {
                if (holder.getAdapterPosition() < 0) return;
                selectFont(holder.getAdapterPosition());
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
            holder.fontTxt.setText(DefineClass.FONT_DATA_ARR.get(position).aliasName);
            // Only the row at currentFontIndex is checked. The mark is not moved after a pick,
            // because the fragment closes then.
            holder.fontTxt.setChecked(position == currentFontIndex);
        }

        @Override
        public int getItemCount() {
            return DefineClass.FONT_DATA_ARR.size();
        }

        public class FontViewHolder extends RecyclerView.ViewHolder {
            CheckedTextView fontTxt;

            public FontViewHolder(View view) {
                super(view);
                fontTxt = view.findViewById(R.id.fontTxt);
            }
        }
    }
}
