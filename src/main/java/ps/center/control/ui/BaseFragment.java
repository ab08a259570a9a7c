/*
 * Base fragment that inflates getLayout into mRootView during onCreateView, then runs initView,
 * initData and setListener. It also keeps the hidden state across recreation. onSaveInstanceState
 * stores isHidden under a fixed key, and onCreate reads that key back and commits a matching hide
 * or show transaction. The typed findViewById searches only mRootView, so it works only after
 * onCreateView has run.
 */
package ps.center.control.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseFragment extends Fragment {

    /**
     * The same key is used to write the flag in onSaveInstanceState and to read it in onCreate.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    /**
     * 如果在 onCreate 中重建 fragment, 则 savedInstanceState.
     */
    public Bundle savedInstanceState;

    // 根布局
    public View mRootView;

    /// 容器
    protected ViewGroup container;

    /// 布局填充
    protected LayoutInflater inflater;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 重建时恢复隐藏/显示状态, through the manager that holds this fragment
        if (savedInstanceState != null) {
            this.savedInstanceState = savedInstanceState;
            // A bundle without the key yields false, so the fragment is shown.
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);

            FragmentTransaction ft = getParentFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * 创建1.初始化实例化 2.加载布局文件创建 3.留出初始化界面和数据的方法供自己调用
     *
     * @return 根布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;

        mRootView = null;
        //1.获取布局id, 2.创建View
        mRootView = inflater.inflate(getLayout(), container, false);
        // If initView throws, the stack trace is printed and setup continues, so initData and
        // setListener still run on a partly set-up view.
        try {
            //3.初始化控件
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //        4.设置监听器
        initData();
        setListener();
        return mRootView;
    }

    /**
     * @return 布局资源id
     */
    protected abstract int getLayout();


    /**
     * 1.初始化控件
     */
    protected abstract void initView();

    /**
     * 2.初始化数据
     */
    protected abstract void initData();

    /**
     * 3.设置监听器
     */
    protected abstract void setListener();

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records whether the fragment is hidden right now, for onCreate to restore.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 泛型查找控件,查找当前fragment布局的控件
     */
    public final <VIEW extends View> VIEW findViewById(int id) {
        return mRootView.findViewById(id);
    }
}
