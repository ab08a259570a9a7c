/*
 * Fetches the voice category list for a fragment and passes the parsed VoiceClassifyList to an
 * abstract result method that a subclass implements, as VoiceFragment does to build its tabs. On
 * success the response string is parsed with Json.toBean. On error a network toast is shown
 * instead.
 */
package ps.center.control.ui.voice;

import ps.center.control.model.http.VoiceClassifyList;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.ui.BaseFragment;
import ps.center.control.utils.Json;
import ps.center.control.utils.ToastUtils;

public abstract class VoiceFragmentHttp extends BaseFragment {

    public void getVoiceClassifyList() {
        String url = "https://api.example/api/voice/getClassifyList";

        Http.with(getContext(), url)
                .execute(new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // The parsed list is handed on as it is; the subclass reads its data
                        // entries.
                        VoiceClassifyList voiceClassifyList = Json.toBean(result, VoiceClassifyList.class);
                        getVoiceClassifyListResult(voiceClassifyList);
                    }

                    // On a failure the result method never runs and no tabs are built; the user
                    // is told.
                    @Override
                    public void onError(Exception e) {
                        ToastUtils.show(getContext(), "网络不太好，请检查网络");
                    }
                });
    }

    /**
     * Runs only from the success callback, with the parsed category list.
     */
    public abstract void getVoiceClassifyListResult(VoiceClassifyList voiceData);

}
