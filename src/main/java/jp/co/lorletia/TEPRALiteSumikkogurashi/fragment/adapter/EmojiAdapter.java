/*
 * Shows emoji images in a RecyclerView grid, loading each bitmap from assets by the item's image
 * link with "bmp" turned into "png". A tap sends that same path and the category value to the
 * hosting context, which must implement ChooseEmoji. The category also picks between two card
 * layouts.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.CateData;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.LastEmojiData;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiRecyclerViewHolder> {

    static final String TAG="viewlog frag";

    private ArrayList<LastEmojiData> emojiObj;
    private final Context context;
    /**
     * Compared against CateData.EMOJI_CATEGORY[18] to pick the card layout, and passed back with
     * every tap.
     */
    private int categoryOrder;

    public EmojiAdapter(ArrayList<LastEmojiData> emojiObj, Context context, int categoryOrder) {
        this.emojiObj = emojiObj;
        this.context = context;
        this.categoryOrder=categoryOrder;
    }

    public interface ChooseEmoji {
        void onTapNewEmojiEvent(String src, int languageCode);
    }

    private ChooseEmoji passToActivity;

    public class EmojiRecyclerViewHolder extends RecyclerView.ViewHolder {
        CardView card_view;
        ImageView emojiImg;

        public EmojiRecyclerViewHolder(View view) {
            super(view);
            card_view = view.findViewById(R.id.card_view);
            emojiImg = view.findViewById(R.id.imageView);
        }
    }


    @Override
    public EmojiRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        View view;
        // The category is fixed per adapter, so every holder of one adapter gets the same layout.
        if(categoryOrder==CateData.EMOJI_CATEGORY[18]){
             view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.emoji_item_cardview_2, viewGroup, false);
        }else{
             view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.emoji_item_cardview_1, viewGroup, false);
        }


        // The context must implement ChooseEmoji or this cast throws ClassCastException; the field
        // is reassigned with the same value on each holder creation.
        passToActivity = (ChooseEmoji) this.context;

        final EmojiRecyclerViewHolder viewHolder = new EmojiRecyclerViewHolder(view);

        viewHolder.card_view.setOnClickListener(v -> {
            // A holder whose item is gone reports a negative position (RecyclerView.NO_POSITION),
            // so the tap is dropped rather than reading the list at -1.
            if (viewHolder.getAdapterPosition() < 0) return;
            // replace swaps every "bmp" substring, e.g. "dir/a.bmp" becomes "dir/a.png".
            String imagePath=emojiObj.get(viewHolder.getAdapterPosition()).imgLink.replace("bmp","png");

            passToActivity.onTapNewEmojiEvent(imagePath,categoryOrder);
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EmojiRecyclerViewHolder emojiRecyclerViewHolder, int viewPosition) {
        String imagePath=emojiObj.get(viewPosition).imgLink.replace("bmp","png");

        emojiRecyclerViewHolder.emojiImg.setImageBitmap(CustomTool.loadBitmapFromAssets(imagePath));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return emojiObj == null ? 0 : emojiObj.size();
    }
}
