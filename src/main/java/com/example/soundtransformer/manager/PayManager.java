package com.example.soundtransformer.manager;

import android.content.Context;
import android.content.Intent;

import com.example.soundtransformer.bean.PayPage;
import com.example.soundtransformer.http.Http;
import com.example.soundtransformer.http.HttpLibResult;
import com.example.soundtransformer.ui.activity.PayActivity;
import com.example.soundtransformer.ui.activity.PaySingleActivity;
import com.example.soundtransformer.ui.dialog.LoadingDialog;
import com.example.soundtransformer.utils.SPUtils;
import com.example.soundtransformer.utils.ToastUtils;

/**
 * Fetches the pay page and opens the screen that matches the template number the server returns.
 */
public class PayManager {
    /**
     * Shared by goPay and goPayTwo, so only one pay-page request runs at a time. It is reset only
     * in over(), so both methods stay blocked until over() is called.
     */
    private static boolean openOver = true;

    public interface GoPay {
        void jumpOver();
    }

    public static void goPay(Context activity) {
        // When xiansuo_login is "2", a user who is not signed in is sent to login every time, and
        // no request is made.
        if (UserManager.config.xiansuo_login.equals("2") && !UserManager.userInfo.isSign) {
            LoginManager.login(activity);
            return;
        }
        if (openOver) {
            openOver = false;
            LoadingDialog loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();

            Http.get().getPayPage("1", new HttpLibResult<PayPage>() {
                @Override
                public void success(PayPage payPage) {
                    loadingDialog.dismiss();

                    // tpl_num 2 or 3 opens PayActivity and 4 opens PaySingleActivity. Any other
                    // value only shows a toast. WhichPay repeats the page type sent to getPayPage.
                    if (payPage.tpl_num == 2 || payPage.tpl_num == 3) {
                        activity.startActivity(new Intent(activity, PayActivity.class)
                                .putExtra("PayIntentInfo", payPage)
                                .putExtra("WhichPay", "1")
                        );
                    } else if (payPage.tpl_num == 4) {
                        activity.startActivity(new Intent(activity, PaySingleActivity.class)
                                .putExtra("PayIntentInfo", payPage)
                                .putExtra("WhichPay", "1")
                        );
                    } else {
                        ToastUtils.show(activity, "支付页面信息异常，请稍后再试");
                    }
                }

                @Override
                public void over() {
                    openOver = true;
                }
            });
        }
    }

    public static void goPayTwo(Context activity) {
        // Unlike goPay, this redirects to login only once. "isf" defaults to true and is cleared
        // here, so later calls go straight to the pay page even if the user is still not signed
        // in.
        if (UserManager.config.xiansuo_login.equals("2") && !UserManager.userInfo.isSign && SPUtils.getBoolean("isf", true)) {
            SPUtils.put("isf", false);
            LoginManager.login(activity);
            return;
        }
        if (openOver) {
            openOver = false;
            LoadingDialog loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();

            Http.get().getPayPage("2", new HttpLibResult<PayPage>() {
                @Override
                public void success(PayPage payPage) {
                    loadingDialog.dismiss();

                    if (payPage.tpl_num == 2 || payPage.tpl_num == 3) {
                        activity.startActivity(new Intent(activity, PayActivity.class)
                                .putExtra("PayIntentInfo", payPage)
                                .putExtra("WhichPay", "2")
                        );
                    } else if (payPage.tpl_num == 4) {
                        activity.startActivity(new Intent(activity, PaySingleActivity.class)
                                .putExtra("PayIntentInfo", payPage)
                                .putExtra("WhichPay", "2")
                        );
                    } else {
                        ToastUtils.show(activity, "支付页面信息异常，请稍后再试");
                    }
                }

                @Override
                public void over() {
                    openOver = true;
                }
            });
        }
    }



}
