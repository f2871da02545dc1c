/*
 * Loads the emojis of one category from the default Realm in onCreate, filtered by language codes
 * that depend on CustomTool.getLang() and sorted ascending by a view-index field. Each emoji
 * becomes a LastEmojiData whose image link is the category's asset prefix plus the linked Image's
 * name. onCreateView then lays that list out in a grid through EmojiAdapter, with 2 columns for
 * the category at CateData.EMOJI_CATEGORY[18] and 6 for the others. The category must arrive
 * through the arguments set by newInstance.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.childfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.CateData;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.LastEmojiData;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Emoji;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Image;

public class ChildEmojiFragment extends Fragment {

    private int categoryOrder;


    /**
     * The category goes into the arguments, so a fragment the system recreates keeps it.
     */
    public static ChildEmojiFragment newInstance(int categoryOrder) {
        ChildEmojiFragment childFragment = new ChildEmojiFragment();
        Bundle args = new Bundle();
        args.putInt("categoryOrder", categoryOrder);
        childFragment.setArguments(args);
        return childFragment;
    }


    /**
     * Filled in onCreate, which runs before onCreateView, and handed to the adapter as the same
     * list object.
     */
    ArrayList<LastEmojiData> lastEmojiData=new ArrayList<>();

    //配列内で値の位置を返す関数（見つからなければ0）
    public int getArrayIndex(int arr[], int value) {
        // For example, arr {4,7,7} with value 7 gives 1, since the loop stops at the first match.
        int k = 0;

        for (int i = 0; i < arr.length; i++) {

            //match element 
            if (arr[i] == value) {
                k = i;
                break;
            }
        }

        return k;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws NullPointerException if the fragment was built without arguments, as
        // getArguments() then returns null.
        categoryOrder = getArguments().getInt("categoryOrder");
        Realm realmHelper = Realm.getDefaultInstance();
        Integer languageCode[];

        String sortType;

        // Language setting 0 admits codes 0 and 1; any other setting admits 1, 2 and 0.
        if(CustomTool.getLang()==0){
             languageCode=new Integer[]{0,1};

        }else{
            languageCode=new Integer[]{1,2,0};
        }

        // Only that category under language setting 0 sorts by viewIndex_JP; every other case uses
        // viewIndex.
        if(categoryOrder==CateData.EMOJI_CATEGORY[18]&& CustomTool.getLang()==0){

            sortType="viewIndex_JP";

        }else{
            sortType="viewIndex";
        }


        RealmQuery<Emoji> emojiRealmQuery = realmHelper.where(Emoji.class);

        emojiRealmQuery.equalTo("categoryLink",categoryOrder);

        // 言語コードのいずれかに一致する条件（空なら常に偽）
        emojiRealmQuery.in("language", languageCode);


        RealmResults emojiResults=emojiRealmQuery.findAll().sort(sortType, Sort.ASCENDING);


       int size= emojiResults.size();

        String tempImageLink;

        for(int i=0;i<size;i++){
            Emoji emojiDB= (Emoji) emojiResults.get(i);

            RealmQuery<Image> imageRealmQuery = realmHelper.where(Image.class);

            // Each emoji's imageLink is matched against Image.id, with one query per emoji.
            imageRealmQuery.equalTo("id", emojiDB.realmGet$imageLink());
            Image imageDB = (Image) imageRealmQuery.findFirst();

            // The prefix comes from EMOJI_CATEGORY_LINK at the position categoryOrder holds in
            // EMOJI_CATEGORY; a category not found there falls back to position 0.
            String imageLinkIndex= CateData.EMOJI_CATEGORY_LINK[getArrayIndex(CateData.EMOJI_CATEGORY,categoryOrder)];
            tempImageLink=imageLinkIndex+imageDB.getName();

            LastEmojiData emoji = new LastEmojiData(emojiDB.realmGet$id(),tempImageLink,emojiDB.realmGet$language());
            lastEmojiData.add(emoji);

        }
        // RealmのClose
        realmHelper.close();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.child_emoji_fragment_layout, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.emojiRecyclerViewId);

        // Same category test as the adapter uses, so the 2-column grid goes with its alternate
        // card layout.
        if(categoryOrder== CateData.EMOJI_CATEGORY[18]){
            recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), 2));
        }else {

            recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), 6));
        }

        EmojiAdapter adapter = new EmojiAdapter(lastEmojiData, this.getActivity(),categoryOrder);

        recyclerView.setAdapter(adapter);
        return view;
    }

}
