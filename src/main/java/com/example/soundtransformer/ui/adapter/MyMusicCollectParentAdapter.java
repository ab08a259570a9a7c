/*
 * Binds each collection entry to a row with its title and one image view. A package (type 1) loads
 * its picture into that view; any other type uses the same view as a play or pause icon, chosen by
 * isPlay.
 */
package com.example.soundtransformer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.soundtransformer.R;
import com.example.soundtransformer.ui.service.LevitationService;

/**
 * The floating window's collections: a package (type 1) shows its image, a voice (type 2) whether
 * it plays.
 */
public class MyMusicCollectParentAdapter extends BaseQuickAdapter<LevitationService.HaveTwoBean, BaseViewHolder> {
    /**
     * Kept for Glide, which loads package images in the context of the window that created the
     * adapter.
     */
    private final Context context;

    public MyMusicCollectParentAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LevitationService.HaveTwoBean item) {
        helper.<TextView>getView(R.id.tv_title).setText(item.title);
        ImageView image = helper.getView(R.id.iv_image);
        // Only type 1 loads a picture; every other type, not just 2, takes the icon branch.
        if (item.type == 1) {
            Glide.with(context).load(item.image).into(image);
        } else {
            image.setImageResource(item.isPlay ? R.mipmap.img_meterial_pause : R.mipmap.img_meterial_play);
        }
        // Made visible on every bind, whatever the type, so a recycled row always shows its image.
        image.setVisibility(View.VISIBLE);
    }
}
