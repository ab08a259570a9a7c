/*
 * Shows one full-height tutorial image chosen by the "position" extra sent from TeachActivity.
 * Values 1 to 7 select img_teach1 to img_teach7, and a missing extra defaults to 1. For each match
 * it decodes the resource once to read its bitmap height and sets the ImageView's layout height to
 * it before showing the image. Any other value leaves the ImageView without an image.
 */
package ps.center.control.ui.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import ps.center.control.R;
import ps.center.control.ui.BaseActivity;

public class TeachChildActivity extends BaseActivity {
  private ImageView btn_back,iv;
  private TextView title;

  @Override
  protected int getLayout() {
    return R.layout.activity_teach_child;
  }

  @Override
  protected void initView() {
    title = findViewById(R.id.title);
    iv = findViewById(R.id.iv);
    btn_back = findViewById(R.id.btn_back);
    title.setText("使用教程");
    btn_back.setOnClickListener(view -> {
        finish();
    });
    // Setting the height from the decoded bitmap makes the view as tall as the image, as
    // decodeResource scales it for the screen density, so a long tutorial picture can be scrolled
    // through in full.
    if(getIntent().getIntExtra("position",1) == 1){
      Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.img_teach1);
      int realHeight = bitmap.getHeight();
      iv.getLayoutParams().height = realHeight;
      iv.setImageResource(R.mipmap.img_teach1);
    }else if(getIntent().getIntExtra("position",1) == 2){
      Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.img_teach2);
      int realHeight = bitmap.getHeight();
      iv.getLayoutParams().height = realHeight;
      iv.setImageResource(R.mipmap.img_teach2);
    }else if(getIntent().getIntExtra("position",1) == 3){
      Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.img_teach3);
      int realHeight = bitmap.getHeight();
      iv.getLayoutParams().height = realHeight;
      iv.setImageResource(R.mipmap.img_teach3);
    }else if(getIntent().getIntExtra("position",1) == 4){
      Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.img_teach4);
      int realHeight = bitmap.getHeight();
      iv.getLayoutParams().height = realHeight;
      iv.setImageResource(R.mipmap.img_teach4);
    }else if(getIntent().getIntExtra("position",1) == 5){
      Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.img_teach5);
      int realHeight = bitmap.getHeight();
      iv.getLayoutParams().height = realHeight;
      iv.setImageResource(R.mipmap.img_teach5);
    }else if(getIntent().getIntExtra("position",1) == 6){
      Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.img_teach6);
      int realHeight = bitmap.getHeight();
      iv.getLayoutParams().height = realHeight;
      iv.setImageResource(R.mipmap.img_teach6);
    }else if(getIntent().getIntExtra("position",1) == 7){
      Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.img_teach7);
      int realHeight = bitmap.getHeight();
      iv.getLayoutParams().height = realHeight;
      iv.setImageResource(R.mipmap.img_teach7);
    }
  }

  @Override
  protected void setListener() {

  }

  @Override
  protected void initData() {

  }
}
