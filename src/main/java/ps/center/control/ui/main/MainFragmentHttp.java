/*
 * Fetches the voice category list over HTTP, parses the JSON body into VoiceClassifyList and
 * passes it to the subclass's getVoiceClassifyListResult. Failures reach no callback, so the
 * subclass only learns of successful fetches.
 */
package ps.center.control.ui.main;

import ps.center.control.model.http.VoiceClassifyList;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.ui.BaseFragment;
import ps.center.control.utils.Json;

public abstract class MainFragmentHttp extends BaseFragment {

    public void getVoiceClassifyList() {
        Http.with(getContext(), "https://voice-api.example/api/voice/getClassifyList")
                .execute(new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        VoiceClassifyList bean = Json.toBean(result, VoiceClassifyList.class);
                        getVoiceClassifyListResult(bean);
                    }

                    @Override
                    public void onError(Exception error) {

                    }
                });
    }
    /**
     * Implemented by MainFragment to build its category pager from bean.data.
     */
    public abstract void getVoiceClassifyListResult(VoiceClassifyList bean);
}
