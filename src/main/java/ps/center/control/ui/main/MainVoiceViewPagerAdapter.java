/*
 * Feeds a view pager from a list of title and fragment pairs. Each position returns the fragment
 * stored at that index and its title, and the page count is the list size. The list is kept as
 * passed in, so changes to it show up in the pager only after the pager is told its data changed.
 */
package ps.center.control.ui.main;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MainVoiceViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<TabsBean> data;

    public MainVoiceViewPagerAdapter(FragmentManager fm, List<TabsBean> data) {
        // This behaviour keeps the setUserVisibleHint calls on each page's fragment, rather than
        // only letting the current page reach resumed state.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.data = data;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the same pre-built instance each time instead of creating a new one per call.
        return data.get(position).fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return data.get(position).title;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // A page view matches an object only when it is that fragment's root view.
        return ((Fragment) o).getView() == view;
    }

    public static class TabsBean {
        public String title;
        public Fragment fragment;

        public TabsBean(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }
}
