package com.example.soundtransformer.ui.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.example.soundtransformer.R;
import com.example.soundtransformer.base.BaseDialog;

public class LoadingDialog extends BaseDialog {
    private ImageView img_1;
    private Animation rotateAnimation;
    private CountDownTimer timer;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__min__max);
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


        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Closes itself after 8 seconds
        timer = new CountDownTimer(8 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog__loading_layout;
    }
}
