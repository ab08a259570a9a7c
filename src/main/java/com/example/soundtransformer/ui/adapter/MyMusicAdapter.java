/*
 * Binds each saved voice to a row with its name and a play or pause icon. A type 2 item reads its
 * recorded voice (diySaveBean); any other type reads its text-to-speech voice (myVoiceBean).
 */
package com.example.soundtransformer.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.soundtransformer.R;
import com.example.soundtransformer.bean.MyAllVoiceBean;

/**
 * The floating window's saved voices (text-to-speech ones and recorded ones): name, and whether it
 * plays.
 */
public class MyMusicAdapter extends BaseQuickAdapter<MyAllVoiceBean, BaseViewHolder> {

    public MyMusicAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyAllVoiceBean item) {
        // Every type other than 2 goes to myVoiceBean, so that field must be set for those items.
        boolean recorded = item.type == 2;
        helper.<android.widget.TextView>getView(R.id.tv_name).setText(recorded ? item.diySaveBean.name : item.myVoiceBean.name);
        boolean playing = recorded ? item.diySaveBean.isPlay : item.myVoiceBean.isPlay();
        // The pause icon marks the item that plays; a row only changes after isPlay changes and
        // the row is bound again.
        helper.<android.widget.ImageView>getView(R.id.iv_play).setImageResource(playing ? R.mipmap.img_meterial_pause : R.mipmap.img_meterial_play);
    }
}
