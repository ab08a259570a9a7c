/*
 * Adds nothing to MainPagerAdapter; the guide pages through its own fragment list with the same
 * getItem and getCount.
 */
package ps.center.control.ui.start;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import ps.center.control.ui.main.MainPagerAdapter;

/**
 * Pages over the guide's fragments.
 */
public class GuidePagerAdapter extends MainPagerAdapter {

    public GuidePagerAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior, fragments);
    }
}
