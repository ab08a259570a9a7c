package ps.center.control.audio.audio2;

import java.io.IOException;
import java.io.InputStream;

import ps.center.control.utils.Super;

/**
 * The background sounds bundled with the app (assets/voice_bg/<id>.wav), one for each ambient
 * sound id the server lists.
 */
public class VoiceAssets {

    /**
     * The asset path of the sound for that id, or "" when the app has none.
     */
    public static String getPath(String id) {
        String path = "voice_bg/" + id + ".wav";
        try (InputStream ignored = Super.getContext().getAssets().open(path)) {
            return path;
        } catch (IOException e) {
            return "";
        }
    }
}
