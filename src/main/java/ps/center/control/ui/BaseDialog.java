package ps.center.control.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the app's dialogs: on first show it sets the content view from getLayout(), then runs
 * initView, initData and setListener in that order. Subclass fields set after super(...) are
 * therefore ready when the hooks run.
 */
public abstract class BaseDialog extends Dialog {
    private final int animStyle;

    public BaseDialog(Context context, int themeStyle, int animStyle) {
        super(context, themeStyle);
        this.animStyle = animStyle;
    }

    /**
     * cancelable false: the back key does not close the dialog, only its own buttons do.
     */
    public BaseDialog(Context context, int themeStyle, int animStyle, boolean cancelable) {
        this(context, themeStyle, animStyle);
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        if (getWindow() != null) {
            getWindow().setWindowAnimations(animStyle);
        }
        initView();
        initData();
        setListener();
    }

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();

    /**
     * What a dialog hands back to the screen that opened it (a button's name, a value).
     */
    public interface Call {
        void call(Object data);
    }
}
