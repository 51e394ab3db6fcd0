/*
 * Holds pages as two parallel lists filled by put. load then builds a FragmentPagerAdapter over
 * those lists, using the fragment manager of the activity found from the view's context. A
 * PagerTabStrip added in the constructor draws each page's title as a tab along the top. The
 * adapter reads the lists directly on every call.
 */
package com.telvoto.baselibrary.widget.viewpager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.telvoto.baselibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of fragments with their titles as tabs on top: put(title, fragment) for each page, then
 * load() shows them in the hosting FragmentActivity.
 */
public class TitleViewPager extends ViewPager {
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    public TitleViewPager(Context context) {
        this(context, null);
    }

    public TitleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FragmentPagerAdapter tags its fragments with the pager's id, so a pager built in code
        // without an id gets a generated one.
        if (getId() == NO_ID) {
            setId(generateViewId());
        }
        PagerTabStrip tabStrip = new PagerTabStrip(context);
        tabStrip.setTabIndicatorColor(Color.parseColor("#1F6BE7"));
        tabStrip.setTextColor(Color.parseColor("#333333"));
        tabStrip.setBackgroundColor(Color.WHITE);
        tabStrip.setDrawFullUnderline(true);
        LayoutParams params = new LayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        // The strip is a ViewPager decor view; gravity TOP pins it above the pages instead of
        // letting it scroll with them.
        params.gravity = Gravity.TOP;
        addView(tabStrip, params);
    }

    public void put(String title, Fragment fragment) {
        // titles and fragments stay index-aligned: the title at index i labels the fragment at
        // index i.
        titles.add(title);
        fragments.add(fragment);
    }

    public void load() {
        // Precondition: the context must resolve to a FragmentActivity, or this cast throws.
        FragmentActivity activity = (FragmentActivity) Utils.scanForActivity(getContext());
        // With n pages the limit is n-1, so every page stays alive on either side of the current
        // one (4 pages give 3). With 0 or 1 page the limit is clamped to 1.
        setOffscreenPageLimit(Math.max(1, fragments.size() - 1));
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on screen reach resumed; the
        // other pages stop at started.
        setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
    }
}
