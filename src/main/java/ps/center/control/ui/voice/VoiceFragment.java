/*
 * Builds the voice screen's category tabs from a list fetched when data is set up. initData
 * requests the category list. When the result arrives, one MainVoiceTabsFragment page is created
 * per category, each given its category id in a Bundle under "id", and the pages are wired into a
 * ViewPager and SmartTabLayout. A page-change listener makes the selected tab bold, white and
 * larger and restores the previous one. It is called by hand for page 0 so the first tab starts
 * highlighted. The VIP icon opens payment and the banner opens the tutorial activity.
 */
package ps.center.control.ui.voice;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import ps.center.control.R;
import ps.center.control.manager.PayManager;
import ps.center.control.model.http.VoiceClassifyList;
import ps.center.control.ui.main.MainVoiceTabsFragment;
import ps.center.control.ui.mine.TeachActivity;

public class VoiceFragment extends VoiceFragmentHttp {
    private ImageView banner;
    private SmartTabLayout viewPagerTab;
    private ViewPager viewPager;
    /**
     * Created in setListener and called again by the result method; it stays null until
     * setListener runs.
     */
    private ViewPager.OnPageChangeListener listener;

    @Override
    protected int getLayout() {
        return R.layout.fragment_voice;
    }

    @Override
    protected void initView() {
        banner = findViewById(R.id.banner);
        viewPagerTab = findViewById(R.id.viewPagerTab);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void initData() {
        getVoiceClassifyList();
    }

    @Override
    protected void setListener() {
        listener = new ViewPager.SimpleOnPageChangeListener() {
            // Tab currently styled as selected, so the next selection can restore it; null before
            // the first selection.
            private TextView itemView;

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (itemView != null) {
                    itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    itemView.setTextColor(Color.parseColor("#999999"));
                    itemView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

                // The cast assumes each tab view is a TextView.
                itemView = (TextView) viewPagerTab.getTabAt(position);
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                itemView.setTextColor(Color.parseColor("#FFFFFF"));
                itemView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        };
        viewPagerTab.setOnPageChangeListener(listener);

        //跳转到vip购买页面
        findViewById(R.id.vip_icon).setOnClickListener(v -> PayManager.goPay(getContext()));

        //跳转到教程
        banner.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), TeachActivity.class));

        });
    }

    @Override
    public void getVoiceClassifyListResult(VoiceClassifyList voiceClassifyList) {
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());

        // Tab order follows the order of data, and each tab's title comes from classify_name.
        for (int i = 0; i < voiceClassifyList.data.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("id", voiceClassifyList.data.get(i).id);

            creator.add(voiceClassifyList.data.get(i).classify_name, MainVoiceTabsFragment.class, bundle);
        }

        // Keeps every category page alive off-screen: with 5 categories the limit is 5, so no page
        // is destroyed while swiping.
        viewPager.setOffscreenPageLimit(voiceClassifyList.data.size());

        FragmentPagerItems pages = creator.create();
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);
        // Styles the first tab by hand, because no page change has happened yet when the pager is
        // first attached.
        listener.onPageSelected(0);
    }
}
