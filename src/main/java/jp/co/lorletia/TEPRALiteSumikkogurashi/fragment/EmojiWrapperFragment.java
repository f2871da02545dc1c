/*
 * Shows a tabbed emoji picker in which each tab is a ChildEmojiFragment for one entry of
 * EMOJI_CATEGORY, paged by a ViewPager and labelled by a TabLayout. Behind the tabs, a separately
 * scrolling background holds two segment views whose widths are set after layout to match groups
 * of tabs. The tab strip's scroll offset is copied onto that background so the two move together.
 * The heights of the tab bar and title come from setTitleHeight, and a tap on the close button or
 * the outer wrapper goes through the activity's back handling.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import static jp.co.lorletia.TEPRALiteSumikkogurashi.model.CateData.EMOJI_CATEGORY;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.childfragment.ChildEmojiFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;

public class EmojiWrapperFragment extends Fragment implements View.OnClickListener{
    CustomFragmentListener customFragmentListener;
    private TabLayout emojiTablayout;
    private ViewPager emojiViewpager;
    private static final String TAG = "EmojiWrapperFragment";
    /**
     * If setTitleHeight is not called before onCreateView, the tab bar and title view take their
     * parent's full height.
     */
    private int m_title_height = ViewGroup.LayoutParams.MATCH_PARENT;

    public static EmojiWrapperFragment newInstance() {
        return new EmojiWrapperFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emoji_wrapper_fragment_layout,container,false);
        // The outer wrapper is clickable as well, so a tap on the wrapper area that no child takes
        // closes the picker the same way closeId does.
        view.findViewById(R.id.fragmentWrapper).setOnClickListener(this);
        emojiTablayout = view.findViewById(R.id.emojiTablayout);
        emojiViewpager = view.findViewById(R.id.emojiViewpager);

        // Both casts need emojiTablayout and titleView to sit directly inside a ConstraintLayout;
        // under any other parent they throw ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) emojiTablayout.getLayoutParams();
        layoutParams.height = m_title_height;
        emojiTablayout.setLayoutParams(layoutParams);
        View titleView = view.findViewById(R.id.titleView);
        layoutParams = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.height = m_title_height;
        titleView.setLayoutParams(layoutParams);

        customFragmentListener = (CustomFragmentListener) getContext();
        view.findViewById(R.id.closeId).setOnClickListener(this);

        // The child fragment manager makes the pages belong to this fragment, so they are removed
        // along with it.
        EmojiWrapperPagerAdapter adapter = new EmojiWrapperPagerAdapter(getChildFragmentManager());
        // Tab order is fixed, with position i showing EMOJI_CATEGORY[i]. adjustTabWidths relies on
        // positions 2 and 18, so adding or removing any of the first 19 tabs shifts its segments.
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[0]), "すみっコ");
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[1]), "みにっコ");
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[2]), "こもの");
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[3]), getString(R.string.plans_emoji));
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[4]), getString(R.string.season_emoji));
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[5]), getString(R.string.life_emoji));
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[6]), getString(R.string.clothes_emoji));
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[7]), getString(R.string.school_emoji));
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[8]), getString(R.string.animal_emoji));
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[9]), getString(R.string.insect_emoji));
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[10]), getString(R.string.plant_emoji));
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[11]), getString(R.string.feeling_emoji));
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[12]), getString(R.string.transport_emoji));
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[13]), getString(R.string.food_emoji));
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[14]), getString(R.string.goods_emoji));
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[15]), getString(R.string.work_emoji));
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[16]), getString(R.string.eto_emoji));
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[17]), getString(R.string.disp_emoji));
        adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[18]), getString(R.string.illustration_emoji));
        // Position 19 is added only in developer mode, and it is not counted in either background
        // segment width.
        if (DefineClass.DEV) {
            adapter.addFragCustom(ChildEmojiFragment.newInstance(EMOJI_CATEGORY[19]), "NEW");
        }
        emojiViewpager.setAdapter(adapter);
        emojiTablayout.setupWithViewPager(emojiViewpager);
        // Selected and unselected text are both white, so the indicator colour is the only mark of
        // the current tab.
        emojiTablayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.KEY_COLOR));
        emojiTablayout.setTabTextColors(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));

        HorizontalScrollView bg = view.findViewById(R.id.emojiTabBg);
        View sumikkoTab = view.findViewById(R.id.sumikkoTab);
        View lastTab = view.findViewById(R.id.lastTab);
        // Posted so that it runs after the tab strip has been laid out; before layout, getRight()
        // would still read 0 for every tab.
        emojiTablayout.post(() -> adjustTabWidths(sumikkoTab, lastTab));
        // keep the tab background scrolled in sync with the tabs
        emojiTablayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                // Only the horizontal offset is copied, since i is the new scrollX, and the
                // background's vertical scroll is kept at 0.
                bg.scrollTo(i,0);
            }
        });
        return view;
    }

    /**
     * The value is read only in onCreateView, so this must be called before the view is created; a
     * later call changes nothing until the view is rebuilt.
     */
    public void setTitleHeight(int titleHeight) {
        m_title_height = titleHeight;
    }

    /**
     * Sizes the two background segments from tab edges measured relative to the tabs' parent. The
     * first runs from 0 to the right edge of tab 2, covering tabs 0 to 2, and the last gets the
     * distance from there to the right edge of tab 18, covering tabs 3 to 18. For example, with
     * tab 2 ending at 300 px and tab 18 ending at 2100 px, the widths become 300 and 1800. Both
     * segment views need LinearLayout parents for these casts to work.
     */
    private void adjustTabWidths(View firstTab, View lastTab) {
        View tab2 = emojiTablayout.getTabAt(2).view;
        int tab2End = tab2.getRight();
        LinearLayout.LayoutParams firstLayoutParams = (LinearLayout.LayoutParams) firstTab.getLayoutParams();
        firstLayoutParams.width = tab2End;
        firstTab.setLayoutParams(firstLayoutParams);
        View tab18 = emojiTablayout.getTabAt(18).view;
        int tab18End = tab18.getRight();
        LinearLayout.LayoutParams lastLayoutParams = (LinearLayout.LayoutParams) lastTab.getLayoutParams();
        lastLayoutParams.width = tab18End - tab2End;
        lastTab.setLayoutParams(lastLayoutParams);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragmentWrapper:
            case R.id.closeId:
                // The close button and the outer wrapper both go through the activity's back
                // handling instead of removing this fragment directly; requireNonNull throws if
                // the fragment is no longer attached.
                Objects.requireNonNull(getActivity()).onBackPressed();
                break;
        }
    }

    /**
     * ViewModel factories that use this fragment's defaults get an empty set of extras instead of
     * the entries a Fragment supplies by default.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Holds pre-built page fragments and their titles in two parallel lists that addFragCustom
     * keeps in step, so index i in each list belongs to the same page.
     */
    public class EmojiWrapperPagerAdapter extends FragmentPagerAdapter{
        private List<Fragment> fragmentList;
        private List<String> titleStr;

        public EmojiWrapperPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentList = new ArrayList<>();
            this.titleStr = new ArrayList<>();
        }

        /**
         * Every page must be added before the adapter is attached, because nothing here notifies
         * the ViewPager of later changes.
         */
        public void addFragCustom(Fragment fragment, String title) {
            this.fragmentList.add(fragment);
            this.titleStr.add(title);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance. FragmentPagerAdapter asks for it only when the fragment
            // manager has no fragment for that position yet, so after recreation the restored
            // fragment is used instead of this one.
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleStr.get(position);
        }
    }
}
