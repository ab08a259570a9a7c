package ps.center.control.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson wrapper. A body that can't be parsed gives null, which callers test for.
 */
public class Json {
    private static final Gson gson = new Gson();

    public static <T> T toBean(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T toBean(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
