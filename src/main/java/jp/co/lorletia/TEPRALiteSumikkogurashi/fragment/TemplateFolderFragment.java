/*
 * Shows a vertical list of three template categories followed by one note card, and routes user
 * actions to the host activity. onCreateView builds the category models, shows a warning popup
 * until the user accepts it, works out the description font size and then attaches the adapter.
 * The font size and the "use long text" choice are computed once and cached in shared preferences,
 * so later views reuse them. The inner holder and adapter classes read the fragment's tempCateArr
 * and tempCateArrSize directly. Category taps, closing and the menu are passed to the host through
 * TemplateCallback and CustomFragmentListener.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.TemplateCateModel;

public class TemplateFolderFragment extends BaseFrag implements View.OnClickListener {

    CustomFragmentListener customFragmentListener;
    private TemplateCallback listener;
    /**
     * Category models in display order; the list position plus one is the number sent to
     * openFragment.
     */
    private ArrayList<TemplateCateModel> tempCateArr;
    /**
     * Cached count of categories, read by the adapter to tell category rows from the trailing note
     * row.
     */
    private int tempCateArrSize;
    ConstraintLayout warning_popup_wrapper;

    public static TemplateFolderFragment newInstance() {
        return new TemplateFolderFragment();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both casts require the host activity to implement CustomFragmentListener and
        // TemplateCallback, otherwise they throw ClassCastException.
        customFragmentListener = (CustomFragmentListener)getContext();
        listener = (TemplateCallback) getContext();
        View view = inflater.inflate(R.layout.template_layout, container, false);

        view.findViewById(R.id.acceptWarningBtn).setOnClickListener(v -> acceptWarningClick(this, v));
        warning_popup_wrapper = view.findViewById(R.id.warning_popup_wrapper);

        view.findViewById(R.id.homeBackImg).setOnClickListener(v -> closeTemplateClick(this, v));
        menuBtn = view.findViewById(R.id.menu_btn);
        menuBtn.setOnClickListener(v -> menuClick(this, v));

        RecyclerView recyclerView = view.findViewById(R.id.templateRecyclerview);
        tempCateArr = new ArrayList<TemplateCateModel>();

        Bitmap naming = BitmapFactory.decodeResource(getResources(), R.drawable.naming);
        Bitmap arrangment = BitmapFactory.decodeResource(getResources(), R.drawable.arrangment);
        Bitmap gift = BitmapFactory.decodeResource(getResources(), R.drawable.gift);
        tempCateArr.add(new TemplateCateModel(getString(R.string.naming), getString(R.string.folder_desc_1),
                R.drawable.template1_chara, DefineClass.scaleDownBmp(naming), 1, R.color.cate1_color));
        tempCateArr.add(new TemplateCateModel(getString(R.string.store_name), getString(R.string.folder_desc_2),
                R.drawable.template2_chara, DefineClass.scaleDownBmp(arrangment), 2, R.color.cate2_color));
        tempCateArr.add(new TemplateCateModel(getString(R.string.gift), getString(R.string.folder_desc_3),
                R.drawable.template3_chara, DefineClass.scaleDownBmp(gift), 3, R.color.cate3_color));
        // Taken after the three adds, so the adapter reports 3 categories plus the note row.
        tempCateArrSize = tempCateArr.size();
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        TemplateAdapter adapter = new TemplateAdapter();


        // The popup stays hidden unless the stored "showWarning" flag is false, and acceptWarning
        // sets it true, so it reappears on each view creation until accepted.
        if (!CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "showWarning")) {
            warning_popup_wrapper.setVisibility(View.VISIBLE);
        }

        // Must run before setAdapter, because holders copy text_size_desc in their constructor and
        // the description strings may be swapped here before any binding.
        determine_description_fontsize(adapter, view);

        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Finds the largest pixel size at which the third description fits the screen width minus 54
     * dp, and stores it under "description_size"; a stored 0 means not yet computed. It may also
     * switch all descriptions to their no-line-break variants.
     */
    private void determine_description_fontsize(TemplateAdapter adapter, View view) {
        int default_size = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "description_size");
        if(default_size == 0){
            TextView dummy_textview = view.findViewById(R.id.dummy_textview);
            float  availableWidth = CustomTool.getWidthOfScreen() - CustomTool.convertDpToPx(36 + 18);
            Rect bounds = new Rect(0,0,0,0);
            Paint textPaint = dummy_textview.getPaint();

            String text_sp_sty = getString(R.string.folder_desc_3_measure);
            int default_templeate_3_desc_size = (int)textPaint.getTextSize() - 1;
            // Each pass measures at the current size and then shrinks by 1, so the loop ends one
            // below the size that fitted. Example: start 40, too wide at 40 and 39, fits at 38, so
            // the paint ends at 37.
            do {
                textPaint.getTextBounds(text_sp_sty,0,text_sp_sty.length(),bounds);
                textPaint.setTextSize(textPaint.getTextSize() - 1);
            } while (bounds.width() > availableWidth);

            // the measured text already fitted at the default size
            if(default_templeate_3_desc_size == textPaint.getTextSize()){
                text_sp_sty = getString(R.string.folder_desc_3_no_endline);
                int prev_text_size = (int)textPaint.getTextSize();
                // Steps back up to the default size so the no-line-break text is measured at that
                // size first.
                textPaint.setTextSize(textPaint.getTextSize() + 1);
                do {
                    textPaint.getTextBounds(text_sp_sty,0,text_sp_sty.length(),bounds);
                    textPaint.setTextSize(textPaint.getTextSize() - 1);
                } while (bounds.width() > availableWidth);

                // Equal only if the no-line-break text fitted at the default size on the first
                // pass. Otherwise the size returns to what the first text allowed.
                if(prev_text_size == textPaint.getTextSize()){
                    CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(),"use_long_text",true);
                }
                else{
                    textPaint.setTextSize(prev_text_size);
                }
            }

            //add 1 unit space for safety.
            default_size = (int)(textPaint.getTextSize() + 1);
            CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "description_size", default_size);

            Log.d("viewlog2", bounds.width() + "||" + availableWidth + "||" + default_size);
        }
        adapter.text_size_desc = default_size;

        // Read on every call, not just when the size was first computed, so a stored true always
        // swaps all three descriptions.
        if(CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(),"use_long_text")){

            tempCateArr.get(0).descName = getString(R.string.folder_desc_1_no_endline);
            tempCateArr.get(1).descName = getString(R.string.folder_desc_2_no_endline);
            tempCateArr.get(2).descName = getString(R.string.folder_desc_3_no_endline);
        }

    }


    //view holder for one template category card in the list.
    public class TemplateCateRecyclerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView rightIcon;
        ImageView thumbnail;
        TextView cateName;
        TextView descName;
        ConstraintLayout cateCardView;
        CardView templateFolderCV;
        View headerBgTpl;
        //constructor
        public TemplateCateRecyclerHolder(View v, int text_size_desc) {
            super(v);

            //define all view references
            rightIcon = v.findViewById(R.id.rightIcon);
            thumbnail = v.findViewById(R.id.thumbnailImg);
            cateName = v.findViewById(R.id.cateName);
            descName = v.findViewById(R.id.desc);
            cateCardView = v.findViewById(R.id.card_view_2);
            headerBgTpl = v.findViewById(R.id.headerBgTpl);

            cateCardView.setOnClickListener(this);

            templateFolderCV = v.findViewById(R.id.templateFolderCV);
            // Set in pixels because the value came from Paint.getTextSize, which is in pixels.
            descName.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_desc);

        }

        @Override
        public void onClick(View view) {

            // getAdapterPosition gives a negative value when the holder is no longer bound, which
            // would break the list lookup below.
            if(getAdapterPosition() < 0){
                return;
            }

            // Positions 0 to 2 are sent as 1 to 3, together with that category's name.
            listener.openFragment(getAdapterPosition() + 1, tempCateArr.get(getAdapterPosition()).cateName);

        }


    }

    /**
     * Holder for the trailing note card, which needs no data binding.
     */
    public class NoteHolder extends RecyclerView.ViewHolder {
        public NoteHolder(View itemView) {
            super(itemView);
        }
    }


    //create an adapter(like controller) to display data set
    public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        
        /**
         * Description size in pixels, set by determine_description_fontsize before any holder is
         * created.
         */
        public int text_size_desc = 0;
        @Override
        public int getItemCount() {//return total number of items in the list
            // One extra row for the note card: 3 categories give 4 rows, with the note at position
            // 3.
            return tempCateArrSize + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so onCreateViewHolder knows the row index and a
            // holder with one row's margins is never reused for another row.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            //set the data for each list row
            if(pos < tempCateArrSize) {
                TemplateCateRecyclerHolder holderTemp = (TemplateCateRecyclerHolder) holder;
                TemplateCateModel model = tempCateArr.get(pos);
                // The header and the description share the category's colour resource.
                holderTemp.headerBgTpl.setBackgroundColor(getResources().getColor(model.color, null));
                holderTemp.descName.setBackgroundColor(getResources().getColor(model.color, null));

                // Glide loads the drawable resource id into the right icon using the default
                // context.
                Glide.with(CustomTool.getDefaultContext())
                        .load(model.rightIcon)
                        .into(holderTemp.rightIcon);
                holderTemp.cateName.setText(model.cateName);
                holderTemp.descName.setText(model.descName);
                holderTemp.thumbnail.setImageBitmap(model.thumbnail);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTyp) {
            View view;
            // viewTyp equals the position, so values below the category count inflate a category
            // card.
            if (viewTyp < tempCateArrSize) {
                //inflate an item view
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_cate_cardview, parent, false);
                TemplateCateRecyclerHolder holder;

                holder = new TemplateCateRecyclerHolder(view, text_size_desc);

                // The cast works only when the card view is the inflated item's root, because only
                // then does it carry RecyclerView.LayoutParams.
                ViewGroup.MarginLayoutParams cardViewLayouParams = (RecyclerView.LayoutParams) holder.templateFolderCV.getLayoutParams();
                Log.i("viewlog", "pos" + viewTyp);
                // The last category (position 2) gets a bottom margin of twice its top margin, and
                // the others get top margin plus 5 dp. Example: with a 10 px top margin the last
                // card gets 20 px.
                if(viewTyp == 2){
                    cardViewLayouParams.bottomMargin = cardViewLayouParams.topMargin * 2;

                }
                else{
                    cardViewLayouParams.bottomMargin =(int) (cardViewLayouParams.topMargin + (CustomTool.convertDpToPx(5.0F)));
                }
                // Setting the params again makes the changed margin take effect.
                holder.templateFolderCV.setLayoutParams(cardViewLayouParams);
                return holder;
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_cardview, parent, false);
                return new NoteHolder(view);
            }
        }


    }

    /**
     * These static helpers let the view lambdas reach the private instance handlers below.
     */
    public static void closeTemplateClick(TemplateFolderFragment fragment, View view) {
        fragment.closeTemplate(view);
    }

    public static void menuClick(TemplateFolderFragment fragment, View view) {
        fragment.openMenu(view);
    }

    public static void acceptWarningClick(TemplateFolderFragment fragment, View view) {
        fragment.acceptWarning(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.acceptWarningBtn:
                break;
            case R.id.homeBackImg:
                break;
        }
    }

    /**
     * Storing true keeps the popup hidden in later onCreateView calls.
     */
    private void acceptWarning(View view) {
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "showWarning", true);
        warning_popup_wrapper.setVisibility(View.GONE);
    }

    private void closeTemplate(View view) {
        listener.closeTemplate();
    }

    /**
     * The icon is chosen from the host's current menu state before the host is asked to show the
     * menu screen.
     */
    private void openMenu(View view) {
        if(customFragmentListener.getMenuBtnStat()){
            menuBtn.setImageResource(R.drawable.home_menu_open);
        }else {
            menuBtn.setImageResource(R.drawable.home_menu_close);
        }
        customFragmentListener.showMenuScreen();
    }
}
