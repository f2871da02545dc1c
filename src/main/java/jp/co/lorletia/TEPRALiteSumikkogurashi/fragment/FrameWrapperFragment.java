/*
 * Shows a RecyclerView of border frames loaded from Realm and reports the frame the user taps to
 * the host activity through CustomFragmentListener. onCreate builds lastData once. Position 0
 * holds a "none" entry, followed by one entry per frame in viewIndex order. The inner FrameAdapter
 * renders that list, and its holders read and write the shared _selected_position. active_border
 * turns a left-image path back into a position. It may run before onCreate, in which case it only
 * stores the link in _selected_left_link, and onCreateView replays that link. setTitleHeight must
 * be called before the view is created.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.LastFrameData;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Frame;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Image;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.SingleTonAlertDialog;

public class FrameWrapperFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "FrameWrapperFragment";
    RecyclerView recyclerView;
    Context context;
    // Frame Variable
    ArrayList<LastFrameData> lastData;
    private String _selected_left_link = null;
    /**
     * _selected_position is the adapter index of the highlighted row and starts at 0, the "none"
     * entry. m_title_height stays MATCH_PARENT unless setTitleHeight changes it.
     */
    private int _selected_position, m_title_height = ViewGroup.LayoutParams.MATCH_PARENT;
    private FrameAdapter _adapter;
    CustomFragmentListener customFragListener;

    /**
     * context is assigned only here, so an instance created by the system through the no-argument
     * constructor has it null.
     */
    public static FrameWrapperFragment newInstance(Context context) {
        FrameWrapperFragment frameWrapperFragment = new FrameWrapperFragment();
        frameWrapperFragment.context = context;
        return frameWrapperFragment;
    }

    public FrameWrapperFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Realm is opened and closed within onCreate. lastData keeps only Strings built from
        // Image names, so no Realm object is read after close.
        Realm realm = Realm.getDefaultInstance();
        // Only frames whose categoryLink equals 152001 are loaded. The ascending viewIndex sort
        // fixes the on-screen order of positions 1 and up.
        RealmResults<Frame> frames = realm.where(Frame.class)
                .equalTo("categoryLink", 152001)
                .findAll()
                .sort("viewIndex", Sort.ASCENDING);

        int count = frames.size();
        lastData = new ArrayList<LastFrameData>();
        // The "none" entry has id -1 and all paths null. onBindViewHolder recognises it by its
        // null thumbnail path, and active_border falls back to position 0.
        lastData.add(new LastFrameData(-1, null, null, null, null));

        for (int j = 0; j < count; j++) {
            // Each frame points to four Image rows by id, and each name becomes an asset path. For
            // example, an image named a.png gives "border/thumb/a.png" as the thumbnail and
            // "border/a.png" for the left, center and right parts.
            Image image = realm.where(Image.class)
                    .equalTo("id", frames.get(j).getThumImageLink())
                    .findFirst();
            String thumb_image = "border/" + "thumb" + "/" + image.getName();

            image = realm.where(Image.class)
                    .equalTo("id", frames.get(j).getLeftImageLink())
                    .findFirst();
            String left_image = "border/" + image.getName();

            image = realm.where(Image.class)
                    .equalTo("id", frames.get(j).getCenterImageLink())
                    .findFirst();
            String center_image = "border/" + image.getName();

            image = realm.where(Image.class)
                    .equalTo("id", frames.get(j).getRightImageLink())
                    .findFirst();
            String right_image = "border/" + image.getName();

            // The left path stored here is the value active_border compares against when restoring
            // a selection.
            lastData.add(new LastFrameData(frames.get(j).getId(), thumb_image, left_image, center_image, right_image));
        }

        realm.close();
    }

    /**
     * Read only in onCreateView, so call this before the view is created.
     */
    public void setTitleHeight(int height) {
        m_title_height = height;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_fragment_layout, container, false);

        ConstraintLayout frameWrapper = view.findViewById(R.id.fragmentWrapper);
        frameWrapper.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.frameRecyclerViewId);
        // With no item animator, the two notifyItemChanged calls made on each selection redraw the
        // rows at once instead of animating the change.
        recyclerView.setItemAnimator(null);

        // The hosting context must implement CustomFragmentListener, otherwise this cast throws
        // ClassCastException.
        customFragListener = (CustomFragmentListener) getContext();
        View btnBack = view.findViewById(R.id.closeId);
        btnBack.setOnClickListener(this);

        _adapter = new FrameAdapter();
        recyclerView.setAdapter(_adapter);

        // Replays a link stored by an earlier active_border call. A null link selects position 0.
        active_border(_selected_left_link);
        View title_view = view.findViewById(R.id.titleView);

        // The cast requires titleView's parent to supply MarginLayoutParams. Only the height is
        // changed.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) title_view.getLayoutParams();
        layoutParams.height = m_title_height;
        title_view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both the close button and a tap on the wrapper background dismiss the screen through the
        // activity's back handling.
        switch (v.getId()) {
            case R.id.closeId:
            case R.id.fragmentWrapper:
                Objects.requireNonNull(getActivity()).onBackPressed();
                break;
        }
    }

    /**
     * Binds lastData rows and shares the outer fragment's _selected_position, so the highlight
     * survives view recycling.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.RecyclerHolder> {
        private FrameAdapter() {
        }

        @NonNull
        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.frame_item_cardview, viewGroup, false);
            return new RecyclerHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerHolder recyclerHolder, int position) {
            // For the "none" row, the thumbnail is cleared and the text and outline are shown. The
            // active outline is visible only when this row is selected.
            if (lastData.get(position).getImgLink() == null) {
                recyclerHolder.noTxtView.setVisibility(View.VISIBLE);
                recyclerHolder.frameForNoneTxtView.setVisibility(View.VISIBLE);
                recyclerHolder.imageView.setImageBitmap(null);
                if (position == _selected_position) {
                    recyclerHolder.frameForNoneTxtViewActive.setVisibility(View.VISIBLE);
                } else {
                    recyclerHolder.frameForNoneTxtViewActive.setVisibility(View.INVISIBLE);
                }
            } else {
                recyclerHolder.noTxtView.setVisibility(View.INVISIBLE);
                // The thumbnail bitmap is loaded from assets again on every bind.
                recyclerHolder.imageView.setImageBitmap(CustomTool.loadBitmapFromAssets(lastData.get(position).getImgLink()));
                recyclerHolder.frameForNoneTxtView.setVisibility(View.INVISIBLE);
                recyclerHolder.frameForNoneTxtViewActive.setVisibility(View.INVISIBLE);
                if (position == _selected_position) {
                    // SRC_ATOP tints only the non-transparent pixels of the selected thumbnail
                    // with FRAME_ACTIVE_COLOR.
                    recyclerHolder.imageView.getDrawable().setColorFilter(getResources().getColor(R.color.FRAME_ACTIVE_COLOR, null), PorterDuff.Mode.SRC_ATOP);
                }
            }

            // With the "dev" preference set, numberOrder shows a digit picked from the left
            // image's width: 36 gives "1", 128 gives "2", 256 gives "3". Any other width leaves
            // the text as it was, and the "none" row shows "0".
            if (CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "dev")) {
                recyclerHolder.numberOrder.setVisibility(View.VISIBLE);
                if (position > 0) {
                    Bitmap bitmap = CustomTool.loadBitmapFromAssets(lastData.get(position).getLeftLink());
                    switch (bitmap.getWidth()) {
                        case 36:
                            recyclerHolder.numberOrder.setText("1");
                            break;
                        case 128:
                            recyclerHolder.numberOrder.setText("2");
                            break;
                        case 256:
                            recyclerHolder.numberOrder.setText("3");
                            break;
                        default:
                            break;
                    }
                } else {
                    recyclerHolder.numberOrder.setText("0");
                }
            }
        }

        @Override
        public int getItemCount() {
            return lastData.size();
        }

        public class RecyclerHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView noTxtView, numberOrder;
            View frameForNoneTxtView, frameForNoneTxtViewActive;

            public RecyclerHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.imageView);
                noTxtView = itemView.findViewById(R.id.noTxtView);
                numberOrder = itemView.findViewById(R.id.numberOrder);
                frameForNoneTxtView = itemView.findViewById(R.id.frameForNoneTxtView);
                frameForNoneTxtViewActive = itemView.findViewById(R.id.frameForNoneTxtViewActive);
                itemView.findViewById(R.id.card_view).setOnClickListener(this::handleCardClick);
            }

            void handleCardClick(View view) {
                // While the "tapemode" preference is 1, a frame cannot be picked, and a dialog
                // explains this instead.
                if (CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "tapemode") == 1) {
                    SingleTonAlertDialog.getInstance().AlertDialogWithBtn(getActivity(),
                            getString(R.string.can_not_set_frame),
                            getString(R.string.save_msg_ok), false);
                } else {
                    // Tapping the row that is already selected does nothing, so the listener is
                    // not called twice for the same frame.
                    final int position = getBindingAdapterPosition();
                    if (_selected_position == position) {
                        return;
                    }
                    final int lastActivePos = _selected_position;
                    _selected_position = position;
                    // The old and new rows are both re-bound so the highlight moves from one to
                    // the other.
                    FrameAdapter.this.notifyItemChanged(lastActivePos);
                    FrameAdapter.this.notifyItemChanged(_selected_position);
                    // Choosing "none" clears the frame with three nulls and the true flag, then
                    // stops.
                    if (position == 0) {
                        customFragListener.setNewFrame(null, null, null, true);
                        return;
                    }
                    // For a real frame, the listener is first cleared. About 10 ms later, through
                    // a Handler on the clicking thread's looper, it receives the left, center and
                    // right paths with false.
                    customFragListener.setNewFrame(null, null, null, true);
                    final LastFrameData frameData = lastData.get(position);
                    new Handler().postDelayed(() -> customFragListener.setNewFrame(frameData.getLeftLink(), frameData.getCenterLink(), frameData.getRightLink(), false), 10);
                }
            }
        }
    }

    /**
     * Accepts a left path with or without the "border/" prefix, so "a.png" is matched as
     * "border/a.png". A null, blank or unmatched link selects position 0. Before onCreate has
     * built lastData, the link is only stored.
     */
    public void active_border(String lastlink) {
        _selected_left_link = null;
        if (lastlink == null || lastlink.trim().isEmpty()) {
            active_item(0); // 0 is position of none
            return;
        }

        if (lastData == null) {
            _selected_left_link = lastlink;
            return;
        }

        if (!lastlink.startsWith("border/")) {
            lastlink = "border/" + lastlink;
        }

        int i = 0;
        // i counts lastData indices, which equal adapter positions. The "none" entry's null left
        // link never matches.
        for (LastFrameData lastFrameData: lastData) {
            String link = lastFrameData.getLeftLink();
            if (link != null && link.equals(lastlink)) {
                active_item(i);
                return;
            }

            i++;
        }

        active_item(0); // 0 is position of none
    }

    /**
     * When the adapter exists and the position changes, the old and new rows are re-bound.
     * Otherwise the value is only recorded and is used at the next bind.
     */
    private void active_item(int pos) {
        if (_selected_position != pos) {
            RecyclerView.Adapter adapter = _adapter;
            if (adapter != null) {
                int lastpos = _selected_position;
                _selected_position = pos;
                adapter.notifyItemChanged(lastpos);
                adapter.notifyItemChanged(_selected_position);
                return;
            }
        }

        _selected_position = pos;
    }
}
