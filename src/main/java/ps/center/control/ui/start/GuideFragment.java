/*
 * Shows one page of the three-page first-run guide, chosen by a page number from 0 to 2 that is
 * kept in the fragment's arguments. The view setup fills the headline and subline from that
 * number. The data setup picks the button label and the picture. Every resume replays a drop-in of
 * the picture and a rise of the text block. The button moves the hosting StartGuideActivity's
 * pager to the next page. On the last page it instead opens MainActivity, may open the payment
 * page, clears the first-run flag and closes the guide.
 */
package ps.center.control.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ps.center.control.R;
import ps.center.control.manager.PayManager;
import ps.center.control.manager.UserManager;
import ps.center.control.ui.BaseFragment;
import ps.center.control.ui.main.MainActivity;
import ps.center.control.utils.Save;

public class GuideFragment extends BaseFragment {
    private TextView text1, text2, tv;
    private ImageView iv;
    private LinearLayout textAnimation;
    /**
     * Page number 0, 1 or 2; any other value leaves the layout's own texts, label and image
     * untouched.
     */
    private int fragmentUid;

    /**
     * Set only through the two-argument constructor, so it is null when the system has recreated
     * the fragment through the empty one.
     */
    private StartGuideActivity mActivity;

    /**
     * For the system, which makes the fragment anew after recreation; the page comes from its
     * arguments.
     */
    public GuideFragment() {
    }

    /**
     * Stores uid both in the field and in the arguments, so a copy the system makes through the
     * empty constructor still reads the same page in initView.
     */
    public GuideFragment(StartGuideActivity activity, int uid) {
        fragmentUid = uid;
        mActivity = activity;
        Bundle arguments = new Bundle();
        arguments.putInt("fragmentUid", uid);
        setArguments(arguments);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            fragmentUid = getArguments().getInt("fragmentUid");
        }
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        tv = findViewById(R.id.text);
        iv = findViewById(R.id.iv);
        textAnimation = findViewById(R.id.textAnimation);

        if (fragmentUid == 0) {
            text1.setText("海量语音包");
            text2.setText("网红主播，影视搞怪，随意挑选");
        } else if (fragmentUid == 1) {
            text1.setText("手机变声");
            text2.setText("让您的声音，千变万化");
        } else if (fragmentUid == 2) {
            text1.setText("游戏恶搞");
            text2.setText("王者、吃鸡、玩坏猪队友");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // AnimationSet(false) lets each child keep its own interpolator, so only the movement
        // bounces while the fade does not. The picture falls from 300 px above and the text block
        // rises from 300 px below into place, both fading in over 1000 ms. Under the pager's
        // resume-only-current behavior this replays each time the page becomes the current one.
        AnimationSet animationSet = new AnimationSet(false);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -300, 0);
        translateAnimation.setInterpolator(new BounceInterpolator());
        translateAnimation.setDuration(1000);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);

        iv.startAnimation(animationSet);

        AnimationSet animationSet1 = new AnimationSet(false);

        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
        alphaAnimation1.setDuration(1000);

        TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0, 300, 0);
        translateAnimation1.setInterpolator(new BounceInterpolator());
        translateAnimation1.setDuration(1000);
        animationSet1.addAnimation(alphaAnimation1);
        animationSet1.addAnimation(translateAnimation1);

        textAnimation.startAnimation(animationSet1);
    }

    @Override
    protected void initData() {
        if (fragmentUid == 0) {
            tv.setText("下一步");
            Glide.with(getContext()).load(R.mipmap.img_guide1).into(iv);
        } else if (fragmentUid == 1) {
            tv.setText("下一步");
            Glide.with(getContext()).load(R.mipmap.img_guide2).into(iv);
        } else if (fragmentUid == 2) {
            tv.setText("立即体验");
            Glide.with(getContext()).load(R.mipmap.img_guide3).into(iv);
        }
        // On pages 0 and 1 the button only advances the pager by one, for example page 1 calls
        // setVpIndex(2).
        tv.setOnClickListener(v -> {
            if (fragmentUid == 2) {
                startActivity(new Intent(getContext(), MainActivity.class));
                // 非会员弹出支付页
                if (!UserManager.userInfo.data.isVip) {
                    PayManager.goPayTwo(getContext());
                }

                // With isFirst false, StartActivity's loadAdOver sends later starts straight to
                // MainActivity instead of to this guide.
                Save.instance.put("isFirst", false);
                // Finishes through the activity passed to the constructor, or after recreation
                // through getActivity().
                if (mActivity != null) {
                    mActivity.finish();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
                return;
            }
            if (getActivity() != null) {
                ((StartGuideActivity) getActivity()).setVpIndex(fragmentUid + 1);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_guide;
    }
}
