/*
 * Fetches two voice lists over HTTP for an activity and hands each parsed response to an abstract
 * result method that a subclass implements. Each request parses the response string into its bean
 * with Json.toBean and then calls the matching result method. Only onSuccess is overridden here,
 * so no failure handling is given for either request.
 */
package ps.center.control.ui.voice;

import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.ui.BaseActivity;
import ps.center.control.utils.Json;

public abstract class DiyVoiceActivityHttp extends BaseActivity {

    public void checkPeopleVoiceList() {
        String url = "https://api.example/api/voice/getSoundEffectsList";

        Http.with(this, url)
                .execute(new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        PeopleVoiceAdapter.PeopleVoiceBean bean = Json.toBean(result, PeopleVoiceAdapter.PeopleVoiceBean.class);
                        checkPeopleVoiceListResult(bean);
                    }
                });
    }

    /**
     * Receives the people-voice response, whose data is meant for PeopleVoiceAdapter.setBean.
     */
    public abstract void checkPeopleVoiceListResult(PeopleVoiceAdapter.PeopleVoiceBean bean);

    public void checkEnvVoiceList() {
        String url = "https://api.example/api/voice/getAmbientSoundList";

        Http.with(this, url)
                .execute(new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        EnvVoiceAdapter.EnvVoiceBean bean = Json.toBean(result, EnvVoiceAdapter.EnvVoiceBean.class);
                        checkEnvVoiceListResult(bean);
                    }
                });
    }

    /**
     * Receives the ambient-sound response, whose data list is meant for EnvVoiceAdapter.
     */
    public abstract void checkEnvVoiceListResult(EnvVoiceAdapter.EnvVoiceBean bean);
}
