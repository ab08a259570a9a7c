/*
 * Screen that loads the file named by Log.input and shows its whole text in one TextView. The back
 * button closes the screen.
 */
package ps.center.log;

import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ps.center.control.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.utils.Log;

/**
 * Shows the app's own log (utils.Log), opened from the feedback screen with the text 日志信息.
 */
public class LogActivity extends BaseActivity {
    private ImageView btn_back;
    private TextView title;
    private TextView log_text;

    @Override
    protected int getLayout() {
        return R.layout.activity_log;
    }

    @Override
    protected void initView() {
        btn_back = findViewById(R.id.btn_back);
        title = findViewById(R.id.title);
        log_text = findViewById(R.id.log_text);
    }

    @Override
    protected void initData() {
        title.setText("日志信息");
        // Log.input must be set before this screen opens, or getFile throws.
        File file = Log.input.getFile();
        try {
            // The whole file is read into memory in one call; a file not yet written shows as
            // empty text.
            log_text.setText(file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "");
        } catch (IOException e) {
            // If the read fails, the error text is shown in place of the log.
            log_text.setText(e.toString());
        }
    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(v -> finish());
    }
}
