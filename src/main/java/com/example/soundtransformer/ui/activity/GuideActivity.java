/*
 * Shows three full-screen intro images in a ViewPager and steps through them with one button. On
 * the last page the button stores isFirstInstall as true, opens MainActivity with no transition
 * and closes the guide.
 */
package com.example.soundtransformer.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseActivity;
import com.example.soundtransformer.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {

    private ViewPager viewpager;
    private TextView btn;

    private List<View> list = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        viewpager = findViewById(R.id.viewpager);
        btn = findViewById(R.id.btn);

    }

    @Override
    protected void initData() {
        // The list is rebuilt here, so the adapter gets exactly the three pages added below.
        list = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Pages are inflated without a parent; the adapter attaches each one to the pager when it
        // is needed.
        View inflate1 = inflater.inflate(R.layout.guide_1, null);
        View inflate2 = inflater.inflate(R.layout.guide_2, null);
        View inflate3 = inflater.inflate(R.layout.guide_3, null);
        ((ImageView) inflate1.findViewById(R.id.guide1)).setImageResource(R.mipmap.img_guide1);
        ((ImageView) inflate1.findViewById(R.id.guide1)).setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((ImageView) inflate2.findViewById(R.id.guide2)).setImageResource(R.mipmap.img_guide2);
        ((ImageView) inflate2.findViewById(R.id.guide2)).setScaleType(ImageView.ScaleType.CENTER_CROP);

        ((ImageView) inflate3.findViewById(R.id.guide3)).setImageResource(R.mipmap.img_guide3);
        ((ImageView) inflate3.findViewById(R.id.guide3)).setScaleType(ImageView.ScaleType.CENTER_CROP);

        list.add(inflate1);
        list.add(inflate2);
        list.add(inflate3);
        viewpager.setAdapter(new ViewPagerAdapter(list));
    }

    @Override
    protected void setListener() {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 is the last of the three pages, so adding or removing a page means
                // changing this bound. Example: on page 0 a tap moves to page 1, and on page 2 it
                // finishes the guide.
                if (viewpager.getCurrentItem() < 2)
                    viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
                else {
                    SPUtils.put("isFirstInstall", true);
                    startActivity(new Intent(GuideActivity.this, MainActivity.class));
                    // Passing 0, 0 turns off the enter and exit animations.
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        });
    }


    /**
     * Adapter over a fixed list of prebuilt views, where each view serves as its own page key.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private List<View> mViewList;


        public ViewPagerAdapter(List<View> mViewList) {
            this.mViewList = mViewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Adds the stored view and returns that same view as the key, which isViewFromObject
            // compares by identity.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the view; it stays in the list and is added again when the page comes
            // back.
            container.removeView(mViewList.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

    }
}
