package ps.center.control.ui.voice;

import ps.center.control.model.http.VoiceClassifyList;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.ui.BaseFragment;
import ps.center.control.utils.Json;

/**
 * Fetches the voice category list and passes the parsed result to the subclass.
 */
public abstract class VoiceFragmentHttp extends BaseFragment {

    public void getVoiceClassifyList() {
        String url = "https://api.example/api/voice/getClassifyList";

        // Uses getContext(), so call it only while the fragment is attached.
        Http.with(getContext(), url)
                .execute(new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        VoiceClassifyList voiceClassifyList = Json.toBean(result, VoiceClassifyList.class);
                        getVoiceClassifyListResult(voiceClassifyList);
                    }

                    // Failures are swallowed, so the result method never runs and no tabs are
                    // built.
                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    public abstract void getVoiceClassifyListResult(VoiceClassifyList voiceData);

}
