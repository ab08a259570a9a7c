/*
 * Empty abstract layer between BaseActivity and MyVoiceActivity.
 */
package ps.center.control.ui.mine;

import ps.center.control.ui.BaseActivity;

public abstract class MyVoiceActivityHttp extends BaseActivity {
}
