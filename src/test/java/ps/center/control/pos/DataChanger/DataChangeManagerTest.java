/*
 * Checks how the DataChangeManager singleton fans out events. Each registered callback gets the
 * event's constant and data, and registering the same callback twice still delivers to it once.
 * Unregistering stops delivery, and a callback may remove itself during a delivery without the
 * callbacks after it being skipped.
 */
package ps.center.control.pos.DataChanger;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DataChangeManagerTest {

    @Test
    public void deliversToEveryRegisteredCallbackAndNoneAfterUnregister() {
        List<String> got = new ArrayList<>();
        DataChangeCallBack a = (constant, data) -> got.add("a:" + constant + ":" + data);
        DataChangeCallBack b = (constant, data) -> got.add("b:" + constant + ":" + data);
        DataChangeManager.get().registerChangCallBack(a);
        DataChangeManager.get().registerChangCallBack(b);
        // a is registered a second time; the expected list shows it only once, in the order of its
        // first registration.
        DataChangeManager.get().registerChangCallBack(a);

        DataChangeManager.get().change(Constant.VIP_SUCCESS, "order");
        assertEquals(List.of("a:VIP_SUCCESS:order", "b:VIP_SUCCESS:order"), got);

        got.clear();
        DataChangeManager.get().unregisterChangCallBack(a);
        // Null data reaches the callbacks unchanged and prints as "null".
        DataChangeManager.get().change(Constant.UPDATE_USER_INFO, null);
        assertEquals(List.of("b:UPDATE_USER_INFO:null"), got);

        got.clear();
        DataChangeManager.get().unregisterChangCallBack(b);
        DataChangeManager.get().change(Constant.UPDATE_USER_INFO, null);
        assertEquals(List.of(), got);
    }

    @Test
    public void aCallbackMayUnregisterWhileAnEventIsDelivered() {
        List<String> got = new ArrayList<>();
        // The one-element array lets the lambda refer to itself, so it can unregister itself.
        DataChangeCallBack[] self = new DataChangeCallBack[1];
        self[0] = (constant, data) -> {
            got.add("closing");
            DataChangeManager.get().unregisterChangCallBack(self[0]);
        };
        DataChangeCallBack other = (constant, data) -> got.add("other");
        DataChangeManager.get().registerChangCallBack(self[0]);
        DataChangeManager.get().registerChangCallBack(other);

        // First event: "closing" then "other"; second event: only "other", since self removed
        // itself during the first.
        DataChangeManager.get().change(Constant.WINDOW_SERVICE_CLOSE, null);
        DataChangeManager.get().change(Constant.WINDOW_SERVICE_CLOSE, null);
        // other is removed at the end so it does not stay registered on the shared singleton.
        DataChangeManager.get().unregisterChangCallBack(other);
        assertEquals(List.of("closing", "other", "other"), got);
    }
}
