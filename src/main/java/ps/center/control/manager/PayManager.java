/*
 * Opens the payment screen the server selects. goPay and goPayTwo first send users who are not
 * signed in to LoginManager when xiansuo_login is "2"; goPayTwo does this only once, tracked by
 * "isf" in Save. Otherwise openPayPage requests Url.getPayPage with position "1" or "2" behind a
 * loading dialog. It maps the returned tpl_num to an activity. The static openOver flag ties every
 * call to the single pending request.
 */
package ps.center.control.manager;

import android.content.Context;
import android.content.Intent;

import ps.center.control.Constant;
import ps.center.control.model.http.PayPage;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.okhttp.Url;
import ps.center.control.ui.dialog.LoadingDialog;
import ps.center.control.ui.pay.PayActivity;
import ps.center.control.ui.pay.PayListActivity;
import ps.center.control.ui.pay.PaySingleActivity;
import ps.center.control.utils.Json;
import ps.center.control.utils.Save;
import ps.center.control.utils.ToastUtils;

public class PayManager {
    /**
     * Shared by goPay and goPayTwo, so only one pay-page request runs at a time. It is reset when
     * the request ends, so both methods stay blocked until then.
     */
    private static boolean openOver = true;

    public static void goPay(Context activity) {
        // Reads the config and user info kept in UserManager's static fields, so both must be
        // loaded before this is called.
        if (UserManager.appConfig.data.otherSDKNode.xiansuo_login.equals("2") && !UserManager.userInfo.data.isSign) {
            LoginManager.login(activity);
            return;
        }
        openPayPage(activity, "1");
    }

    public static void goPayTwo(Context activity) {
        // "isf" reads true until first set, so only the first call while signed out redirects to
        // login; later calls go to the pay page even if the user is still not signed in.
        if (UserManager.appConfig.data.otherSDKNode.xiansuo_login.equals("2") && !UserManager.userInfo.data.isSign && Save.instance.getBoolean("isf", true)) {
            Save.instance.put("isf", false);
            LoginManager.login(activity);
            return;
        }
        openPayPage(activity, "2");
    }

    /**
     * tpl_num 1 opens PayListActivity, 2 or 3 PayActivity and 4 PaySingleActivity. Any other
     * value only shows a toast. WhichPay repeats the page type sent as position.
     */
    private static void openPayPage(Context activity, String whichPay) {
        // While a request is pending, any further call returns silently without a dialog or
        // request.
        if (openOver) {
            openOver = false;
            LoadingDialog loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();

            Http.with(activity, Url.getPayPage)
                    .addHead(Constant.headerMap)
                    .addParams("position", whichPay)
                    .execute(new HttpCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            // The dialog is closed and the flag reset before parsing, so an answer
                            // with no usable page still frees the next call.
                            loadingDialog.dismiss();
                            openOver = true;
                            PayPage payPage = Json.toBean(result, PayPage.class);
                            Integer tplNum = payPage == null || payPage.data == null ? null : payPage.data.tpl_num;
                            Class<?> screen = null;
                            // Comparing through Integer.valueOf(...).equals avoids unboxing a null
                            // tplNum. For example, tpl_num 3 picks PayActivity, and a null page
                            // leaves screen null and shows the toast.
                            if (Integer.valueOf(1).equals(tplNum)) {
                                screen = PayListActivity.class;
                            } else if (Integer.valueOf(2).equals(tplNum) || Integer.valueOf(3).equals(tplNum)) {
                                screen = PayActivity.class;
                            } else if (Integer.valueOf(4).equals(tplNum)) {
                                screen = PaySingleActivity.class;
                            }
                            if (screen != null) {
                                activity.startActivity(new Intent(activity, screen)
                                        .putExtra("PayIntentInfo", payPage)
                                        .putExtra("WhichPay", whichPay)
                                );
                            } else {
                                ToastUtils.show(activity, "支付页面信息异常，请稍后再试");
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // Runs on Http.handler's thread, as onSuccess does.
                            loadingDialog.dismiss();
                            // No toast here; the user only sees the loading dialog close.
                            openOver = true;
                        }
                    });
        }
    }
}
