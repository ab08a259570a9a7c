package ps.center.control.pos.DataChanger;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands every event to each registered callback (screens, fragments and the floating window's
 * views), in the order they registered.
 */
public class DataChangeManager {
    private static final DataChangeManager instance = new DataChangeManager();
    private final List<DataChangeCallBack> callBacks = new ArrayList<>();

    public static DataChangeManager get() {
        return instance;
    }

    public synchronized void registerChangCallBack(DataChangeCallBack callBack) {
        if (!callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public synchronized void unregisterChangCallBack(DataChangeCallBack callBack) {
        callBacks.remove(callBack);
    }

    /**
     * A callback may register or unregister while the event is delivered: the event still goes
     * to the callbacks registered when it was sent.
     */
    public void change(Constant constant, Object data) {
        List<DataChangeCallBack> receivers;
        synchronized (this) {
            receivers = new ArrayList<>(callBacks);
        }
        for (DataChangeCallBack callBack : receivers) {
            callBack.change(constant, data);
        }
    }
}
