/*
 * For a user who is not VIP, shows a VIP offer dialog whose hour, minute and second fields count
 * down to zero. Which dialog and how long it counts come from the app config read through
 * UserManager, so that config and the user info must be loaded first.
 */
package ps.center.control.manager;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import ps.center.control.ui.BaseDialog;
import ps.center.control.ui.dialog.Time1Dialog;
import ps.center.control.ui.dialog.Time2Dialog;

/**
 * The VIP offer with a countdown, for a user who is not VIP. With a text in
 * vipPageNode.vipDownTimeDialogTimeText it is Time2Dialog counting down vipDownTimeDialogTime2
 * seconds, otherwise Time1Dialog counting down vipDownTimeDialogTime1 seconds. "submit" opens the
 * pay page.
 */
public class VipTimeDialog {
    private final Context context;

    public VipTimeDialog(Context context) {
        this.context = context;
    }

    /**
     * A VIP user passes straight on; any other user gets the offer.
     */
    public void check(Pass pass) {
        // A VIP user gets pass.pass() at once; for any other user pass is never called here.
        if (UserManager.userInfo.data.isVip) {
            pass.pass();
            return;
        }
        String text = UserManager.appConfig.data.vipPageNode.vipDownTimeDialogTimeText;
        // Only "submit" acts, by opening the pay page; every other answer from the dialog is
        // ignored.
        BaseDialog.Call call = data -> {
            if ("submit".equals(data)) {
                PayManager.goPay(context);
            }
        };
        // A null or empty text picks Time1Dialog; any other text picks Time2Dialog.
        if (text != null && !text.isEmpty()) {
            Time2Dialog dialog = new Time2Dialog(context, call);
            dialog.show();
            countDown(dialog, UserManager.appConfig.data.vipPageNode.vipDownTimeDialogTime2, dialog.tv_hour, dialog.tv_min, dialog.tv_second);
        } else {
            Time1Dialog dialog = new Time1Dialog(context, call);
            dialog.show();
            countDown(dialog, UserManager.appConfig.data.vipPageNode.vipDownTimeDialogTime1, dialog.tv_hour, dialog.tv_min, dialog.tv_second);
        }
    }

    private void countDown(BaseDialog dialog, String seconds, TextView hour, TextView min, TextView second) {
        long total;
        try {
            // A null or unparsable value falls back to 0, so the timer ends at once and shows
            // 00:00:00.
            total = Long.parseLong(seconds.trim());
        } catch (RuntimeException e) {
            total = 0;
        }
        CountDownTimer timer = new CountDownTimer(total * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are rounded up, so 4500 ms left shows as 5 and the last full second
                // still shows 01.
                show((millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish() {
                show(0);
            }

            private void show(long left) {
                // Example: 3725 seconds left shows 01, 02 and 05 (1 hour, 2 minutes, 5 seconds).
                hour.setText(String.format("%02d", left / 3600));
                min.setText(String.format("%02d", left % 3600 / 60));
                second.setText(String.format("%02d", left % 60));
            }
        };
        // Cancelling on dismiss stops the timer from writing into a closed dialog.
        dialog.setOnDismissListener(d -> timer.cancel());
        timer.start();
    }

    public interface Pass {
        void pass();
    }
}
