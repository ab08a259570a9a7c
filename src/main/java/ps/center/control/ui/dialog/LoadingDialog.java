/*
 * A loading dialog that spins an image and closes itself after a timeout. show starts the rotation
 * and a fresh CountDownTimer; when the timer finishes it dismisses and then, if a callback was
 * given, calls TimeOutCall.timeOut. dismiss cancels both the timer and the animation, whether it
 * is called by the caller or by the timer. An early dismiss therefore never triggers the timeout
 * callback. Back, outside taps and cancel are all ignored.
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;

public class LoadingDialog extends BaseDialog {
    private ImageView img_1;
    private Animation rotateAnimation;
    private CountDownTimer timer;
    private final long timeout;
    private final TimeOutCall timeOutCall;

    public LoadingDialog(@NonNull Context context) {
        // Defaults to an 8 * 1000 = 8000 ms timeout and no callback, so the dialog simply closes
        // itself.
        this(context, 8 * 1000, null);
    }

    /**
     * Closes itself after timeout ms and then runs timeOutCall, unless it was dismissed before.
     */
    public LoadingDialog(@NonNull Context context, long timeout, TimeOutCall timeOutCall) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__min__max);
        this.timeout = timeout;
        this.timeOutCall = timeOutCall;
    }

    @Override
    protected void initView() {
        img_1 = findViewById(R.id.img_1);
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_anim_voice);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
    }

    @Override
    protected void initData() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void show() {
        super.show();
        if (rotateAnimation != null) {
            img_1.startAnimation(rotateAnimation);
        }


        // Cancelling the previous timer first stops a repeated show from leaving two timers
        // running, which would dismiss twice and call timeOut twice.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Closes itself after the timeout (8 seconds unless given)
        timer = new CountDownTimer(timeout, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Dismiss runs first and clears the timer field, so a timeOut that calls show
                // again gets a new timer of its own.
                dismiss();
                if (timeOutCall != null) {
                    timeOutCall.timeOut();
                }
            }
        };
        // A timeout of 0 or less makes start call onFinish at once, so the dialog closes right
        // after it opens.
        timer.start();
    }

    @Override
    public void dismiss() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to the superclass, so it never closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog__loading_layout;
    }

    /**
     * Called once for each timer expiry, after the dialog has already dismissed itself.
     */
    public interface TimeOutCall {
        void timeOut();
    }
}
