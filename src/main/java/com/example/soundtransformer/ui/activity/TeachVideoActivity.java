/*
 * Tutorial entry screen that shows the picture img_teach0 at its decoded pixel height, with a link
 * to a further tutorial screen and a button that opens the video dialog; back finishes it.
 * initView binds the views and the back handler, and setListener attaches the two other click
 * handlers.
 */
package com.example.soundtransformer.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseActivity;
import com.example.soundtransformer.ui.dialog.VideoDialogDialog;

public class TeachVideoActivity extends BaseActivity {

    private TextView title;
    private ImageView btn_back;
    private TextView tv_more;
    private ImageView iv;
    private TextView tv_video;

    @Override
    protected int getLayout() {
        return R.layout.activity_teach_video;
    }

    @Override
    protected void initView() {
        title=findViewById(R.id.title);
        iv=findViewById(R.id.iv);
        btn_back=findViewById(R.id.btn_back);
        tv_more=findViewById(R.id.tv_more);
        tv_video=findViewById(R.id.tv_video);
        title.setText("使用教程");
        btn_back.setOnClickListener(v-> finish());
        // Decoding the resource only for its height makes the view exactly as tall as the picture,
        // the same way the per-step tutorial screen sizes its image.
        int  realHeight = BitmapFactory.decodeResource(getResources(), R.mipmap.img_teach0).getHeight();
        iv.getLayoutParams().height=realHeight;
        iv.setImageResource(R.mipmap.img_teach0);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        tv_more.setOnClickListener(v-> startActivity(new Intent(TeachVideoActivity.this,ps.center.control.ui.mine.TeachActivity.class)));
        tv_video.setOnClickListener(v->{
            // Each tap builds and shows a new dialog.
            new VideoDialogDialog(TeachVideoActivity.this).show();
        });
    }
}
