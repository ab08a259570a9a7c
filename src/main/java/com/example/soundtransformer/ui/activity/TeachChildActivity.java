/*
 * Shows one static tutorial picture, chosen by the integer "position" extra of the launching
 * intent, under a fixed title with a back button that finishes the screen. Before the image is
 * set, the ImageView's layout height is set to the pixel height of the same bitmap decoded from
 * resources, so the view is as tall as the picture. Extras 1 to 7 map to img_teach1 through
 * img_teach7, and no other value sets an image.
 */
package com.example.soundtransformer.ui.activity;

import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseActivity;

public class TeachChildActivity extends BaseActivity {
    private TextView title;
    private ImageView btn_back;
    private ImageView iv;

    @Override
    protected int getLayout() {
        return R.layout.activity_teach_child;
    }

    @Override
    protected void initView() {
        title=findViewById(R.id.title);
        iv=findViewById(R.id.iv);
        btn_back=findViewById(R.id.btn_back);
        title.setText("使用教程");
        btn_back.setOnClickListener(v-> finish());
        // A missing extra falls back to 1, so the first picture shows. A value outside 1 to 7
        // matches no branch and leaves the ImageView with the layout's own image and height. The
        // extra is read again in each branch, with the same default each time.
        if(getIntent().getIntExtra("position",1)==1){
            // The whole bitmap is decoded only to read its height. decodeResource reports that
            // height after scaling to the screen density, so the height set on the layout params
            // is in this device's pixels.
            int  realHeight = BitmapFactory.decodeResource(getResources(), R.mipmap.img_teach1).getHeight();
            iv.getLayoutParams().height=realHeight;
            iv.setImageResource(R.mipmap.img_teach1);
        }else if(getIntent().getIntExtra("position",1)==2){
            int  realHeight = BitmapFactory.decodeResource(getResources(), R.mipmap.img_teach2).getHeight();
            iv.getLayoutParams().height=realHeight;
            iv.setImageResource(R.mipmap.img_teach2);
        }else if(getIntent().getIntExtra("position",1)==3){
            int  realHeight = BitmapFactory.decodeResource(getResources(), R.mipmap.img_teach3).getHeight();
            iv.getLayoutParams().height=realHeight;
            iv.setImageResource(R.mipmap.img_teach3);
        }else if(getIntent().getIntExtra("position",1)==4){
            int  realHeight = BitmapFactory.decodeResource(getResources(), R.mipmap.img_teach4).getHeight();
            iv.getLayoutParams().height=realHeight;
            iv.setImageResource(R.mipmap.img_teach4);
        }else if(getIntent().getIntExtra("position",1)==5){
            int  realHeight = BitmapFactory.decodeResource(getResources(), R.mipmap.img_teach5).getHeight();
            iv.getLayoutParams().height=realHeight;
            iv.setImageResource(R.mipmap.img_teach5);
        }else if(getIntent().getIntExtra("position",1)==6){
            int  realHeight = BitmapFactory.decodeResource(getResources(), R.mipmap.img_teach6).getHeight();
            iv.getLayoutParams().height=realHeight;
            iv.setImageResource(R.mipmap.img_teach6);
        }else if(getIntent().getIntExtra("position",1)==7){
            int  realHeight = BitmapFactory.decodeResource(getResources(), R.mipmap.img_teach7).getHeight();
            iv.getLayoutParams().height=realHeight;
            iv.setImageResource(R.mipmap.img_teach7);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }
}
