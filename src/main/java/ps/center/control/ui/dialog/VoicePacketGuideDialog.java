/*
 * Shows a guide with two buttons that both close it. no_tips also stores true under a fixed key in
 * Save.instance before closing.
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.widget.Button;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;
import ps.center.control.utils.Save;

public class VoicePacketGuideDialog extends BaseDialog {

    private Button submit;
    private Button no_tips;

    public VoicePacketGuideDialog(Context context) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__min__max);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_voice_packet_guide;
    }

    @Override
    protected void initView() {
        submit = findViewById(R.id.submit);
        no_tips = findViewById(R.id.no_tips);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        submit.setOnClickListener(v -> {
            dismiss();
        });
        no_tips.setOnClickListener(v -> {
            // Stored as true and never cleared in this class; a second tap just rewrites the same
            // value.
            Save.instance.put("noTipsVoicePacketGuideDialogForever", true);
            dismiss();
        });
    }
}
