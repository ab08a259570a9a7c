/*
 * Hosts the three guide pages in a ViewPager. Each GuideFragment gets this activity and its page
 * number, advances the pager through setVpIndex, and the last page closes this activity.
 */
package ps.center.control.ui.start;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import ps.center.control.R;
import ps.center.control.ui.BaseActivity;

public class StartGuideActivity extends BaseActivity {
    private ViewPager vp;
    private GuidePagerAdapter adapter;

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {
        vp = findViewById(R.id.vp);
    }

    @Override
    protected void initData() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new GuideFragment(this, 0));
        fragments.add(new GuideFragment(this, 1));
        fragments.add(new GuideFragment(this, 2));

        adapter = new GuidePagerAdapter(getSupportFragmentManager(), GuidePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments);
        vp.setAdapter(adapter);
        // Keeps one page on each side of the current one alive, so from the middle page both other
        // pages stay loaded.
        vp.setOffscreenPageLimit(1);
    }

    public void setVpIndex(int index) {
        vp.setCurrentItem(index);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_start_guide;
    }
}
