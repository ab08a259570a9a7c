/*
 * Fetches the voice material list for one category and hands the parsed result to the subclass.
 * getVoicePackageInfo sends classify_id, parses the success body with Json.toBean into
 * VoicePackageInfo, then calls the abstract getVoicePackageInfoResult.
 */
package ps.center.control.ui.main;

import ps.center.control.model.http.VoicePackageInfo;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.ui.BaseFragment;
import ps.center.control.utils.Json;

public abstract class MainVoiceTabsFragmentHttp extends BaseFragment {
    public void getVoicePackageInfo(String classify_id) {
        Http.with(getContext(), "https://api.voiceapp.example/api/voice/getMaterialList")
                .addParams("classify_id",classify_id)
                .execute(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        VoicePackageInfo voicePackageInfo = Json.toBean(data, VoicePackageInfo.class);
                        getVoicePackageInfoResult(voicePackageInfo);
                    }
                });
    }

    /**
     * Called only from the success path, with the object Json.toBean produced from the response
     * body.
     */
    public abstract void getVoicePackageInfoResult(VoicePackageInfo voicePackageInfo);
}
