/*
 * Shows a simulated upload-progress dialog. A six-second animator moves a circular progress bar
 * from 0 to 100, and at 100 the bar is replaced by a success image, a button and success text. The
 * button dismisses the dialog and sends "finish" to the callback; until then, back, outside taps
 * and cancel cannot close it.
 */
package ps.center.control.ui.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;

public class ColorLoadingDialog extends BaseDialog {


    private BaseDialog.Call call;
    private ImageView img_1;
    private TextView btn;
    private TextView tv1;
    private TextView tv2;
    private CircleProgressBar progressBar;
    private ValueAnimator animator;

    public ColorLoadingDialog(Context context, BaseDialog.Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__min__max);
        this.call = call;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_color_loading;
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

        // The keyframes 0, 10, 20, 60, 90 and 100 are evenly spaced in time, and the decelerating
        // interpolator then makes the bar race early and crawl near the end; the values come only
        // from elapsed time.
        animator = ValueAnimator.ofInt(0, 10, 20, 60, 90, 100);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(6000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                progressBar.setProgress(progress);

                // An animator that is not cancelled ends on its last keyframe, so this swap runs
                // on the final frame. The views it touches must already have been assigned by
                // initView.
                if (progress == 100) {

                    //加载完毕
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
        // Cancelling stops further updates, so the listener no longer touches views after the
        // dialog closes. The null check covers a dismiss that happens before initData has created
        // the animator.
        if(animator!=null){
            animator.cancel();
        }
        super.dismiss();
    }

    /**
     * Back is answered with false and super is not called, so the default back handling never
     * starts.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断是否是返回键的按下事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键被点击，不关闭弹窗
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
