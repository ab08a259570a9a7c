package ps.center.control.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceSaveUtils {

    /**
     * Copies the recording at path into collectionSave as name--split--bgId--split--seconds.wav
     * and reports the result synchronously through saveCallback.
     */
    public static void saveVoice(Context context, String name, String path, String bgId, String seconds, SaveCallback saveCallback) {
        // 复制到话术本地文件夹
        String collectionPath = context.getFilesDir().getAbsolutePath() + "/collectionSave";
        File file = new File(collectionPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(collectionPath + "/" + (name + "--split--") + (bgId + "--split--") + seconds + ".wav");
        File[] files = new File(collectionPath).listFiles();
        // 判断是否已经存在
        if (files != null) {
            // Only the name is compared, so a second save with the same name fails even if the
            // background or length differs.
            for (File file1 : files) {
                if (file1.getName().startsWith(name + "--split--")) {
                    saveCallback.result(false);
                    return;
                }
            }
        }
        File file1 = new File(path);
        // 复制file1的内容到file2
        try {
            FileInputStream fis = new FileInputStream(file1);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            FileOutputStream fos = new FileOutputStream(file2);
            fos.write(buffer);
            fis.close();
            fos.close();
            saveCallback.result(true);
        } catch (IOException e) {
            // A missing source file also ends up here and reports false.
            saveCallback.result(false);
        }
    }

    public interface SaveCallback {
        void result(boolean result);
    }
}
