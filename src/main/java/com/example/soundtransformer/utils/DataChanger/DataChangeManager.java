package com.example.soundtransformer.utils.DataChanger;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands every int-keyed event of the old version to each registered callback, in the order they
 * registered.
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
     * The event goes to the callbacks registered when it was sent, even if one of them
     * unregisters while it is delivered.
     */
    public void change(int type, Object data) {
        List<DataChangeCallBack> receivers;
        synchronized (this) {
            receivers = new ArrayList<>(callBacks);
        }
        for (DataChangeCallBack callBack : receivers) {
            callBack.change(type, data);
        }
    }
}
