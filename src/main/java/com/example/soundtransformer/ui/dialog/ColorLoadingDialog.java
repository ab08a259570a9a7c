/*
 * Plays a six-second upload progress. A ValueAnimator drives the circular bar from 0 to 100, and
 * at 100 the bar is swapped for the done image, the button and the success texts. The button
 * dismisses and reports "finish" to the callback. Outside taps, cancel and Back are all ignored,
 * and dismiss stops the animator so later frames no longer touch the views.
 */
package com.example.soundtransformer.ui.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.example.soundtransformer.R;
import ps.center.control.ui.BaseDialog;

public class ColorLoadingDialog extends BaseDialog {

    private TextView btn;

    private ImageView img_1;
    private TextView tv1;
    private TextView tv2;
    private ValueAnimator animator;
    private Call call;
    private CircleProgressBar progressBar;

    public ColorLoadingDialog(@NonNull Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__min__max);
        this.call = call;
    }

    @Override
    protected void initView() {
        img_1 = findViewById(R.id.img_1);
        btn = findViewById(R.id.btn);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        progressBar = findViewById(R.id.progressBar);
        img_1.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);


        // The keyframes are spread evenly over the run, and the decelerating interpolator reshapes
        // the time. At 3000 ms the fraction 0.5 becomes 1-(1-0.5)^2 = 0.75, which lies 0.75 of the
        // way through the 60..90 segment, giving (int)(60+22.5) = 82.
        animator = ValueAnimator.ofInt(0, 10, 20, 60, 90, 100);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(6000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                progressBar.setProgress(value);
                // The value 100 arrives on the final frame only when the animation runs to its
                // end. A cancelled animator never reaches this branch.
                if (value == 100) {
                    progressBar.setVisibility(View.GONE);
                    img_1.setVisibility(View.VISIBLE);
                    btn.setVisibility(View.VISIBLE);
                    tv1.setText("上传成功");
                    tv2.setText("恭喜您，素材上传成功了～");

                }
            }
        });
        animator.start();
    }

    @Override
    protected void setListener() {
        btn.setOnClickListener(v -> {
            dismiss();
            call.call("finish");
        });
    }

    @Override
    public void dismiss() {
        if (animator != null) {
            animator.cancel();
        }
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is neither handled nor passed to the superclass, so it does not close the dialog.
        // Other keys go through as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_color_loading;
    }
}
