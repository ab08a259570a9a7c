/*
 * Binds each background sound to a row with its picture and name.
 */
package com.example.soundtransformer.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.soundtransformer.R;
import com.example.soundtransformer.bean.BgmBean;

/**
 * The floating window's background sounds: image and name.
 */
public class WindowBgmAdapter extends BaseQuickAdapter<BgmBean, BaseViewHolder> {

    public WindowBgmAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BgmBean item) {
        // mContext is the adapter's own context from BaseQuickAdapter; Glide loads item.image in
        // the background and fills the icon view once the picture arrives.
        Glide.with(mContext).load(item.image).into(helper.<ImageView>getView(R.id.iv_icon));
        helper.<TextView>getView(R.id.tv_name).setText(item.name);
    }
}
