/*
 * Fetches the current user's collection list, keyed by the stored uid, and hands the parsed result
 * to the subclass through getVoiceCollectionListResult.
 */
package ps.center.control.ui.collection;

import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.okhttp.Url;
import ps.center.control.ui.BaseActivity;
import ps.center.control.utils.Json;
import ps.center.control.utils.Save;

public abstract class CollectionActivityHttp extends BaseActivity {

    public void getVoiceCollectionList() {
        Http.with(this, Url.getCollectionVoiceList)
                .addParams("uid", Save.instance.getString("uid", ""))
                .execute(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        VoicePackageCollectionAdapter.CollectionBean bean = Json.toBean(data, VoicePackageCollectionAdapter.CollectionBean.class);
                        getVoiceCollectionListResult(bean);
                    }
                });
    }

    /**
     * Called only from onSuccess in getVoiceCollectionList, with the response body parsed as
     * CollectionBean.
     */
    public abstract void getVoiceCollectionListResult(VoicePackageCollectionAdapter.CollectionBean bean);
}
