/*
 * Collects an event type and string key-value pairs through a fluent Builder that get creates
 * fresh on each call. create only checks that both are present and throws otherwise; it sends
 * nothing. TYPE declares no constants.
 */
package com.example.soundtransformer.manager;

import java.util.HashMap;
import java.util.Map;

public class TDEvent {

    public static Builder get() {
        return new Builder();
    }

    public enum TYPE {
        ;
    }

    public static class Builder {
        private String type;
        private Map<String, Object> map = new HashMap<>();

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        /**
         * A repeated key replaces the earlier value, so the map keeps one entry per key.
         */
        public Builder addKey(String key, String value) {
            this.map.put(key, value);
            return this;
        }

        public void create() {
            if (type == null || map.isEmpty())
                throw new RuntimeException("空的上报信息");
        }
    }


}
