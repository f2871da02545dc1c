/*
 * Keeps the page fragments and their tab titles in two parallel lists filled by addFragment, and
 * returns them to the pager by position.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the portrait part tabs. getItem returns the very instance that was added.
 */
public class PortraitPagerAdapter extends FragmentPagerAdapter {
    /**
     * Entry i of this list and of titleStr belong to the same page; addFragment keeps both lists
     * the same length.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> titleStr = new ArrayList<>();

    public PortraitPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragmentList.add(fragment);
        titleStr.add(title);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleStr.get(position);
    }
}
