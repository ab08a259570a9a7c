/*
 * Asks for a name and saves a voice recording under it through VoiceSaveUtils.saveVoice, together
 * with the path, background id and time string given to the constructor. Whatever the save result,
 * a toast reports it, the Call is told with an empty string and the dialog closes; cancel just
 * closes it. A text watcher keeps the typed name on a single line.
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;
import ps.center.control.utils.ToastUtils;
import ps.center.control.utils.VoiceSaveUtils;

public class SaveVoiceDialog extends BaseDialog {

    /*
    UI
     */
    private TextView num;
    private EditText edit;
    private Button cancel_button;
    private Button submit_button;

    /*
    数据
     */
    private Call call;
    private String turnPath;
    private String bgId;
    private String timeS;

    public SaveVoiceDialog(Context context, String turnPath,String bgId,String timeS, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__min__max);
        this.call = call;
        this.timeS=timeS;
        this.turnPath=turnPath;
        this.bgId=bgId;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_save_voice;
    }

    @Override
    protected void initView() {
        num= findViewById(R.id.num);
        edit= findViewById(R.id.edit);
        cancel_button= findViewById(R.id.cancel_button);
        submit_button= findViewById(R.id.submit_button);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        cancel_button.setOnClickListener(view -> {
            dismiss();
        });
        submit_button.setOnClickListener(view -> {
            VoiceSaveUtils.saveVoice(getContext(),edit.getText().toString(),turnPath,bgId,timeS, result -> {
                // A true result shows the "saved" toast, false shows the toast saying the file
                // name already exists; both branches go on to the call and dismiss below.
                if(result){
                    ToastUtils.show(getContext(),"保存成功");
                }else {
                    ToastUtils.show(getContext(),"文件名已存在");
                }
                call.call("");
                dismiss();
            });
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Removes line breaks typed or pasted into the name; setText fires this listener
                // again, but the new text has no "\n", so the second pass changes nothing.
                // Replacing "\n\r" before "\n" drops both characters of that pair, e.g. "a\n\rb"
                // becomes "ab"; a lone "\r" is kept.
                if(charSequence.toString().contains("\n")||charSequence.toString().contains("\n\r")){
                    edit.setText(charSequence.toString().replace("\n\r","").replace("\n",""));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
