/*
 * Binds each voice effect to a row with its icon and title, as the effect's SettingModel gives
 * them.
 */
package com.example.soundtransformer.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.soundtransformer.R;

import ps.center.control.ui.word2voice.Word2VoiceChooseActivity.SettingModel;

/**
 * The floating window's voice effects: icon and name.
 */
public class SoundAdapter extends BaseQuickAdapter<SettingModel, BaseViewHolder> {

    public SoundAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingModel item) {
        // icon is read as a drawable resource id, so it must name a resource in the app or the
        // call throws.
        helper.<ImageView>getView(R.id.iv_icon).setImageResource(item.icon);
        helper.<TextView>getView(R.id.tv_name).setText(item.title);
    }
}
