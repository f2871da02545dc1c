/*
 * Builds a scrollable list of label templates for one category. onCreateView queries Realm for
 * TemplateNew rows that match the folder ID and the current language. It flattens them into tplArr
 * as a section header row followed by that section's template rows, and ItemAdapter renders that
 * list. Each row's itemType doubles as the RecyclerView view type, which picks between the header
 * layout and the template card layout. Tapping a card either loads the template at once or first
 * asks about saving, and the load itself goes through CustomFragmentListener. The hosting context
 * must implement both TemplateCallback and CustomFragmentListener, because onCreateView casts
 * getContext() to each.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.RealmApplication;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.FileType;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.CateThumbnail;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.TemplateItemModel;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.TemplateNew;

public class TemplateItemFragment extends BaseFrag {
    CustomFragmentListener customFragmentListener;

    /**
     * Expected to be 1, 2 or 3. It indexes the DefineClass arrays as folderID-1, so any other
     * value throws there. For colours, every value other than 1 or 2 gets the category 3 colours.
     */
    int folderID;
    String folderName;
    String whereAreYouFrom;
    TemplateCallback listener;
    Group grpMoreImg;
    ImageView mainImgInFrame;
    Button closeButton4;
    /**
     * Flattened row list shared by the adapter and both holders. Adapter positions index straight
     * into it, so it must not change while the list is shown.
     */
    ArrayList<TemplateItemModel> tplArr;
    /**
     * Static, so one instance is shared by every fragment instance. It is reloaded on each
     * onCreateView.
     */
    static Animation fadeInAnimation;

    /**
     * Item type codes stored in TemplateItemModel.itemType and returned as view types: CARDVIEW1
     * marks a section header row and CARDVIEW5 marks a template row.
     */
    static final int CARDVIEW1 = 1;
    static final int CARDVIEW5 = 5;

    /**
     * Assigns the fields directly. onCreateView reads folderID and folderName, so they must be set
     * before the view is created.
     */
    public static TemplateItemFragment newInstance(int folderID, String folderName){
        TemplateItemFragment frm = new TemplateItemFragment();
        frm.folderID = folderID;
        frm.folderName = folderName;
        return frm;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_example);
        fadeInAnimation.setRepeatCount(0);

        // These casts throw ClassCastException if the host does not implement both interfaces.
        listener = (TemplateCallback) getContext();
        customFragmentListener = (CustomFragmentListener) getContext();

        View myFragmentView = inflater.inflate(R.layout.template_item_layout, container, false);
        ImageView headerBack = myFragmentView.findViewById(R.id.homeBackImg);
        headerBack.setOnClickListener(TemplateItemFragment.this::closeItemTemplate);
        menuBtn = myFragmentView.findViewById(R.id.menu_btn);
        menuBtn.setOnClickListener(TemplateItemFragment.this::toggleMenu);

        TextView backFragment = myFragmentView.findViewById(R.id.backFragmentBtn);

        backFragment.setOnClickListener(TemplateItemFragment.this::removeFragment);

        grpMoreImg = myFragmentView.findViewById(R.id.grpMoreImg);
        mainImgInFrame = myFragmentView.findViewById(R.id.mainImgInFrame);
        closeButton4 = myFragmentView.findViewById(R.id.closeButton4);
        closeButton4.setOnClickListener(TemplateItemFragment.this::hideMoreImg);

        RecyclerView templateItemRc = myFragmentView.findViewById(R.id.templateItemRc);

        TextView header_name = myFragmentView.findViewById(R.id.topHeaderName);

        // Removes line breaks so that a folder name stored over several lines shows on the single
        // header line.
        if (folderName != null) header_name.setText(folderName.replaceAll("\n",""));

        // Only the value "frommain" changes anything: it hides the back arrow but keeps its space
        // in the layout.
        if (whereAreYouFrom!=null){
            if (whereAreYouFrom.equals("frommain")){
                headerBack.setVisibility(View.INVISIBLE);
            }
        }
        View cateNameHeader = myFragmentView.findViewById(R.id.cate_name_header);

        if (folderID == 1) cateNameHeader.setBackgroundColor(getResources().getColor(R.color.cate1_color, null));
        else if (folderID == 2) cateNameHeader.setBackgroundColor(getResources().getColor(R.color.cate2_color, null));
        else cateNameHeader.setBackgroundColor(getResources().getColor(R.color.cate3_color, null));

        // Rebuilt from the database each time the view is created, so rows never carry over from
        // an earlier view.
        tplArr = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        int lang = CustomTool.getLang();
        RealmQuery query = realm.where(TemplateNew.class);
        query.equalTo("category", folderID);
        query.equalTo("language", lang);
        // Sorting by "order" keeps templates within each section in their stored order, because
        // the loop below keeps result order.
        RealmResults results = query.findAll().sort("order", Sort.ASCENDING);

        int totalCount = results.size();

        ArrayList<String[]> ALTapeName = new ArrayList<>();
        ALTapeName.add(DefineClass.folderName1); ALTapeName.add(DefineClass.folderName2); ALTapeName.add(DefineClass.folderName3);

        ArrayList<List<CateThumbnail>> ALSection = new ArrayList<>();
        ALSection.add(DefineClass.section1); ALSection.add(DefineClass.section2); ALSection.add(DefineClass.section3);

        // tapeNamesArr needs at least as many entries as the section list, because the loop
        // indexes it with the section loop counter.
        String[] tapeNamesArr = ALTapeName.get(folderID-1); //folderID (1, 2, 3) --> (0, 1, 2)
        List<CateThumbnail> ALThumbnailSectionName = ALSection.get(folderID-1);
        int totalSec = ALThumbnailSectionName.size();

        // For each section, adds one header row and then scans every result for rows in that
        // section. For example, results in sections [A, B, A] under sections A then B give: header
        // A, tpl1, tpl3, header B, tpl2. A template whose section matches no entry is never
        // listed.
        for (int i = 0; i< totalSec; i++){
            // Header row: it carries only the section name, with no images and -1 for both IDs.
            tplArr.add(new TemplateItemModel(tapeNamesArr[i], "", null, -1, CARDVIEW1, null, lang, -1));
            int sectionID = ALThumbnailSectionName.get(i).id;
            for (int k = 0; k<totalCount; k++){
                TemplateNew obj = (TemplateNew) results.get(k);
                if (obj.realmGet$section() == sectionID){
                    // Thumbnails are decoded from assets up front, so every bitmap for the
                    // category stays in memory while the list exists.
                    Bitmap thumb = CustomTool.loadBitmapFromAssets("templates/thumb/tpl" + obj.realmGet$identity() + ".jpg");
                    Bitmap exampleImg;
                    // The sample image is optional. When examImg is left null, the adapter hides
                    // the "more" link for that row.
                    if (obj.realmGet$sample() != null && obj.realmGet$sample().length() >0){
                        exampleImg = CustomTool.loadBitmapFromAssets("templates/sample/" + obj.realmGet$sample() + ".jpeg");
                    } else exampleImg = null;
                    // The identity is passed twice: as identity, which the adapter uses to find
                    // the description string, and as itemId, which showConfirmPopup uses to load
                    // the template.
                    tplArr.add(new TemplateItemModel("", "", thumb, obj.realmGet$identity(), CARDVIEW5, exampleImg, obj.realmGet$language(), obj.realmGet$identity()));
                }
            }
        }

        templateItemRc.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        templateItemRc.setHasFixedSize(true);
        templateItemRc.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ItemAdapter template_adapter = new ItemAdapter();
        templateItemRc.setAdapter(template_adapter);


        // Closing Realm is possible here because every needed value has already been copied into
        // TemplateItemModel objects. RealmResults must not be read after close.
        realm.close();

        return myFragmentView;
    }

    void closeItemTemplate(View v){
        listener.closeItemTemplateFragment();
    }

    void toggleMenu(View v) {

        // The icon is chosen from the menu state before showMenuScreen is called.
        if (customFragmentListener.getMenuBtnStat())
            menuBtn.setImageResource(R.drawable.home_menu_open);
        else menuBtn.setImageResource(R.drawable.home_menu_close);

        customFragmentListener.showMenuScreen();
    }

    @Override
    public @NonNull CreationExtras getDefaultViewModelCreationExtras() {
        // Returns no creation extras, so any ViewModel factory used by this fragment receives
        // none.
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Non-static so that it can read tplArr, folderID and the fragment's resources.
     */
    public class ItemAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder itemViewHolder = null;
            View itemView;
            // Any view type other than CARDVIEW5 gets the header layout.
            if (viewType == CARDVIEW5){
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_cv_5, parent, false);
                itemViewHolder = new TemplateItemHolder5(itemView);
            } else{ //card view 1
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_cv_1_header, parent, false);
                itemViewHolder = new TemplateItemHolder1(itemView);
            }
            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // Header rows take their colours from folderID in the same 1 / 2 / other split that
            // onCreateView uses for the top header.
            if (holder instanceof TemplateItemHolder1){
                TemplateItemHolder1 tmpHolder1 = (TemplateItemHolder1)holder;
                tmpHolder1.cateName.setText(tplArr.get(position).tapeName);
                if (folderID == 1){
                    tmpHolder1.viewBg.setBackgroundColor(getResources().getColor(R.color.sub_cate1_header_color, null));
                    tmpHolder1.cateName.setTextColor(getResources().getColor(R.color.sub_cate1_txt_color, null));
                } else if (folderID == 2){
                    tmpHolder1.viewBg.setBackgroundColor(getResources().getColor(R.color.sub_cate2_header_color, null));
                    tmpHolder1.cateName.setTextColor(getResources().getColor(R.color.sub_cate2_txt_color, null));
                } else {
                    tmpHolder1.viewBg.setBackgroundColor(getResources().getColor(R.color.sub_cate3_header_color, null));
                    tmpHolder1.cateName.setTextColor(getResources().getColor(R.color.sub_cate3_txt_color, null));
                }
            }

            if (holder instanceof TemplateItemHolder5){
                TemplateItemHolder5 tmpHolder5 = (TemplateItemHolder5)holder;
                if (tplArr.get(position).examImg!=null){
                    tmpHolder5.showMoreImg.setVisibility(View.VISIBLE);
                } else tmpHolder5.showMoreImg.setVisibility(View.GONE);
                int identity = tplArr.get(position).identity;
                // The description comes from a string resource named by identity, so identity 12
                // looks up "tbl_12". getIdentifier returns 0 when no such string exists, and
                // getString(0) then throws Resources.NotFoundException.
                int id = CustomTool.getDefaultContext().getResources().getIdentifier("tbl_"+identity, "string", CustomTool.getDefaultContext().getPackageName());
                String tempDesc = getString(id);
                // Debug builds append the database identity and language to the description.
                if (DefineClass.DEV) tempDesc += " <---STT DB#" + identity + " Language: " + tplArr.get(position).lang + "--->";
                tmpHolder5.desc.setText(tempDesc);
                tmpHolder5.thumbnail.setImageBitmap(tplArr.get(position).thumbnail);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Feeds itemType back to onCreateViewHolder as the view type.
            return tplArr.get(position).itemType;
        }

        @Override
        public int getItemCount() {
            return tplArr.size();
        }
    }

    public static class TemplateItemHolder1 extends RecyclerView.ViewHolder {

        TextView cateName;
        ImageView thumbnailImgHeader;
        View viewBg;

        public TemplateItemHolder1(@NonNull View itemView) {

            super(itemView);
            cateName = itemView.findViewById(R.id.cateName);
            thumbnailImgHeader = itemView.findViewById(R.id.thumbnailImgHeader);
            viewBg = itemView.findViewById(R.id.viewBg);

        }
    }

    /**
     * An inner class because onClick uses the fragment's overlay views and tplArr.
     */
    public class TemplateItemHolder5 extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbnail;
        TextView showMoreImg;
        TextView desc;
        CardView card_view_parent;

        public TemplateItemHolder5(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumnailImgTape);
            showMoreImg = itemView.findViewById(R.id.showMoreImg);
            desc = itemView.findViewById(R.id.desc);
            card_view_parent = itemView.findViewById(R.id.card_view_parent);
            // Both clickable views share this listener, and onClick tells them apart by view ID.
            card_view_parent.setOnClickListener(TemplateItemHolder5.this);
            showMoreImg.setOnClickListener(TemplateItemHolder5.this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the holder has no adapter position, for example while it is being
            // removed. Indexing tplArr with it would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            int viewId = view.getId();
            if (viewId == R.id.card_view_parent) {
                showConfirmPopup(getAdapterPosition());
            } else if (viewId == R.id.showMoreImg) {
                // The fade animation starts on the overlay image, the group is made visible, and
                // Glide then loads the in-memory example bitmap into the image.
                mainImgInFrame.startAnimation(fadeInAnimation);
                grpMoreImg.setVisibility(View.VISIBLE);
                Bitmap examImg = tplArr.get(getAdapterPosition()).examImg;
                com.bumptech.glide.Glide.with(CustomTool.getDefaultContext()).load(examImg).into(mainImgInFrame);
            }
        }
    }

    void removeFragment(View v){
        customFragmentListener.removeAFragment();
    }
    /**
     * Only hides the overlay group. The image stays loaded until the next "more" tap replaces it.
     */
    void hideMoreImg(View v) {
        grpMoreImg.setVisibility(View.GONE);
    }

    /**
     * With a blank tape, the template loads directly without saving. Otherwise a dialog offers
     * three choices: cancel, load without saving (No), or load after saving (Yes). The boolean
     * passed to loadCommonFile is that save choice.
     */
    private void showConfirmPopup(int position){
        int itemSttID = tplArr.get(position).itemId;
        if (RealmApplication.TAPE_IS_BLANK) customFragmentListener.loadCommonFile(String.valueOf(itemSttID), false, FileType.TEMPLATE);
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.MyDialog);
            builder.setTitle(R.string.save_msg);
            builder.setMessage(R.string.confirm_save);
            // Not cancelable, so back presses and outside touches are ignored and the user must
            // choose one of the three buttons.
            builder.setCancelable(false);
            builder.setNeutralButton(R.string.cancel, TemplateItemFragment::cancelDialog);

            builder.setNegativeButton(R.string.no, (dialog, which) -> loadWithoutSave(itemSttID, dialog, which));
            builder.setPositiveButton(R.string.new_edit_confirm_yes, (dialog, which) -> loadWithSave(itemSttID, dialog, which));

            AlertDialog alertD = builder.create();
            alertD.show();

            // The message TextView is looked up only after show(), because it is only created
            // then. The null check guards against a dialog theme that has no such view.
            TextView tv = alertD.findViewById(android.R.id.message);
            if (tv!=null){
                tv.setGravity(Gravity.START);
                tv.setTextSize(11);
            }
        }
    }

    /**
     * Loads without saving. The ID is passed as a decimal string, so itemId 7 becomes "7".
     */
    void loadWithoutSave(int itemSttID, DialogInterface dialog, int which) {
        customFragmentListener.loadCommonFile(String.valueOf(itemSttID), false, FileType.TEMPLATE);
    }

    /**
     * Same as loadWithoutSave, except that it passes true so the listener saves first.
     */
    void loadWithSave(int itemID, DialogInterface dialog, int which) {
        customFragmentListener.loadCommonFile(String.valueOf(itemID), true, FileType.TEMPLATE);
    }

    /**
     * Static so that it can serve as a method reference without a fragment instance. It only
     * dismisses the dialog, and nothing is loaded.
     */
    static void cancelDialog(DialogInterface dialog, int which) { dialog.cancel(); }
}
