/*
 * Lets the owner react when a voice is sent from the list.
 */
package ps.center.control.ui.window.view;

public interface StatusCallBack {
    void sendVoice();
}
