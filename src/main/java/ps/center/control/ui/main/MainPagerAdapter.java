/*
 * Serves fragments from a list the caller passes in: getItem returns the entry at the position and
 * getCount returns the list's size, and behavior goes straight to FragmentPagerAdapter.
 */
package ps.center.control.ui.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments (the main tabs).
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public MainPagerAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior);
        // The list is kept by reference, not copied, so getCount always reports the caller's
        // current size.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
