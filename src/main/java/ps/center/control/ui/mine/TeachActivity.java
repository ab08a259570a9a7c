/*
 * Lists seven tutorial topics and opens TeachChildActivity for the chosen one. The list is filled
 * in initView, bound through TeachAdapter, and the item click in setListener passes the topic's
 * 1-based position as the "position" extra. TeachChildActivity maps that number to one tutorial
 * image, so the order of the entries here must match the order of the images there.
 */
package ps.center.control.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import ps.center.control.R;
import ps.center.control.ui.BaseActivity;

public class TeachActivity extends BaseActivity {
  private RecyclerView rv;
  private List<TeachBean> list = new ArrayList<>();
  private TeachAdapter adapter;
  private TextView title;
  private ImageView btn_back;

  @Override
  protected int getLayout() {
    return R.layout.activity_teach;
  }

  @Override
  protected void initView() {
    rv = findViewById(R.id.rv);
    title = findViewById(R.id.title);
    btn_back = findViewById(R.id.btn_back);

    title.setText("使用教程");
    btn_back.setOnClickListener(view -> {
        finish();
    });

    // Entry order matters: the first entry is sent as position 1 and the seventh as 7, each
    // selecting the image with the same number.
    list.add(new TeachBean("没有声音无法播放"));
    list.add(new TeachBean("如何在QQ、微信内使用"));
    list.add(new TeachBean("如何在其他软件中使用"));
    list.add(new TeachBean("悬浮窗设置"));
    list.add(new TeachBean("悬浮窗播放使用教程"));
    list.add(new TeachBean("无悬浮窗解决方案"));
    list.add(new TeachBean("悬浮窗变声使用教程"));
    adapter = new TeachAdapter(R.layout.item_teach, list);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
        LinearLayoutManager.VERTICAL, false);
    rv.setLayoutManager(linearLayoutManager);
    rv.setAdapter(adapter);
    adapter.setNewData(list);
  }

  @Override
  protected void setListener() {
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(TeachActivity.this,TeachChildActivity.class);
        Bundle bundle = new Bundle();
        // Sends position+1, so tapping the first row (position 0) sends 1, which the child screen
        // treats as its first image.
        bundle.putInt("position",position+1);
        intent.putExtras(bundle);
        startActivity(intent);
      }
    });
  }

  @Override
  protected void initData() {

  }

  class TeachBean{
    String content;

    public TeachBean(String content) {
      this.content = content;
    }

    public String getContent() {
      return content;
    }

    public void setContent(String content) {
      this.content = content;
    }
  }

  /**
   * Each row shows its 1-based number beside the topic text.
   */
  class TeachAdapter extends BaseQuickAdapter<TeachBean, BaseViewHolder> {
    private TeachAdapter adapter;
    public TeachAdapter(int layoutResId, List<TeachBean> data) {
      super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeachBean item) {
      TextView tv_num = helper.getView(R.id.tv_num);
      TextView tv_content = helper.getView(R.id.tv_content);
      // The number comes from the adapter position plus one, so row 0 shows "1"; the empty string
      // turns the sum into text.
      tv_num.setText(helper.getAdapterPosition()+1+"");
      tv_content.setText(item.getContent());
    }
  }
}
