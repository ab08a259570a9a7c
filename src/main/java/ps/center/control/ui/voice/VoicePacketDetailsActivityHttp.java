/*
 * Holds the network calls for the voice packet screen: each call posts the saved uid (an empty
 * string if none) plus its own parameters to a fixed endpoint through Http, then parses the reply
 * with Json. The parsed details go to the abstract getVoicePacketDetailsResult, which the subclass
 * implements. The two toggle calls update the given icon and model only when the reply code is
 * 200, then post change notices through DataChangeManager; any other code only shows an error
 * toast.
 */
package ps.center.control.ui.voice;

import android.view.View;
import android.widget.ImageView;

import ps.center.control.R;
import ps.center.control.model.http.DataNullBean;
import ps.center.control.model.http.VoicePacketDetails;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.BaseActivity;
import ps.center.control.utils.Json;
import ps.center.control.utils.Save;
import ps.center.control.utils.ToastUtils;

public abstract class VoicePacketDetailsActivityHttp extends BaseActivity {

    /**
     * material_id is added as given, even if null; only onSuccess is handled, and the parsed
     * object goes straight to the subclass.
     */
    public void getVoicePacketDetails(String material_id) {
        String url = "https://api.voiceserver.example/api/voice/getVoiceList";
        Http.with(this,url)
                .addParams("uid",Save.instance.getString("uid",""))
                .addParams("material_id",material_id)
                .execute(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        VoicePacketDetails voicePacketDetails = Json.toBean(data, VoicePacketDetails.class);
                        getVoicePacketDetailsResult(voicePacketDetails);
                    }
                });
    }
    /**
     * Implemented by the subclass to display the parsed details; it runs from the success
     * callback.
     */
    public abstract void getVoicePacketDetailsResult(VoicePacketDetails voicePacketDetails);

    //收藏语音
    public void collectionVoice(String id,String status,View v,VoicePacketDetails.DataBean.ListBean listBean) {
        // status is the value to set, "1" or "0"; v must be an ImageView, which the adapter's
        // collection child is. On success the icon and listBean.status follow the sent status, so
        // the next click sends the reverse.
        String url = "https://api.voiceserver.example/api/voice/updateVoiceCollectStatus";

        Http.with(this,url)
                .addParams("uid",Save.instance.getString("uid",""))
                .addParams("id",id)
                .addParams("status",status)
                .execute(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        DataNullBean dataNullBean = Json.toBean(data, DataNullBean.class);
                        // On any code other than 200, the icon and listBean keep their old state,
                        // so a retry sends the same status again.
                        if (dataNullBean.code == 200) {
                            //语音收藏/取消收藏 界面通知
                            DataChangeManager.get().change(Constant.REFRESH_COLLECTION_TO_WINDOW,"");
                            if (status.equals("1")) {
                                ((ImageView) v).setImageResource(R.mipmap.collection_on_icon);
                                listBean.status = "1";
                            }else {
                                ((ImageView) v).setImageResource(R.mipmap.collection_off_icon);
                                listBean.status = "0";
                            }

                            //语音详情 退出通知
                            DataChangeManager.get().change(Constant.COLLECTION_DETAILS_EXIT,"");
                        }else {
                            ToastUtils.show(VoicePacketDetailsActivityHttp.this, "处理错误");
                        }
                    }
                });
    }

    //语音包收藏、点赞 kind：0 点赞 1 收藏
    public void collectionVoicePacket(String id,String kind,String status,View v1,View v2,VoicePacketDetails.DataBean.MaterialInfoBean materialInfoBean) {
        // Kind "0" updates v1 and is_praise; any other kind updates v2 and is_collect and also
        // sends REFRESH_COLLECTION_TO_WINDOW; both then send COLLECTION_DETAILS_EXIT. For example,
        // kind "1" with status "1" sets collection_on2_icon on v2 and sets is_collect to 1.
        String url = "https://api.voiceserver.example/api/voice/collectStatus";

        Http.with(this,url)
                .addParams("uid",Save.instance.getString("uid",""))
                .addParams("id",id)
                .addParams("kind",kind)
                .addParams("status",status)
                .execute(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        DataNullBean dataNullBean = Json.toBean(data, DataNullBean.class);
                        if (dataNullBean.code == 200) {
                            if (kind.equals("0")) {
                                //点赞
                                if (status.equals("1")) {
                                    ((ImageView) v1).setImageResource(R.mipmap.click_good_on_icon);
                                    materialInfoBean.is_praise = 1;
                                }else {
                                    ((ImageView) v1).setImageResource(R.mipmap.click_good_icon);
                                    materialInfoBean.is_praise = 0;
                                }
                            }else {
                                //语音收藏/取消收藏 界面通知
                                DataChangeManager.get().change(Constant.REFRESH_COLLECTION_TO_WINDOW,"");
                                //收藏
                                if (status.equals("1")) {
                                    ((ImageView) v2).setImageResource(R.mipmap.collection_on2_icon);
                                    materialInfoBean.is_collect = 1;
                                }else {
                                    ((ImageView) v2).setImageResource(R.mipmap.collection_off2_icon);
                                    materialInfoBean.is_collect = 0;
                                }
                            }

                            //语音详情 退出通知
                            DataChangeManager.get().change(Constant.COLLECTION_DETAILS_EXIT,"");
                        }else {
                            ToastUtils.show(VoicePacketDetailsActivityHttp.this, "处理错误");
                        }
                    }
                });
    }


}
