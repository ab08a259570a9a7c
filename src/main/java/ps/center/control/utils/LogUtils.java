/*
 * Wraps android.util.Log under the tag mylog. e and d print the calling method, file and line,
 * taken from the current stack, before the message. longE splits long text into numbered chunks so
 * each piece stays within the length it sets.
 */
package ps.center.control.utils;

import android.util.Log;

public class LogUtils {
    public static void e(Object msg) {
        StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
        Log.e("mylog", targetStackTraceElement.getMethodName() + "(" + targetStackTraceElement.getFileName() + ":" + targetStackTraceElement.getLineNumber() + ")");
        // The trailing newline plus full-width space leaves a blank-looking line after each
        // message.
        Log.e("mylog", (msg == null ? "null" : msg.toString()) + "\n　");
    }

    public static void ee(Object msg) {
        Log.e("mylog", (msg == null ? "null" : msg.toString()));
    }

    public static void d(Object msg) {
        StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
        Log.d("mylog", targetStackTraceElement.getMethodName() + "(" + targetStackTraceElement.getFileName() + ":" + targetStackTraceElement.getLineNumber() + ")");
        Log.d("mylog", (msg == null ? "null" : msg.toString()) + "\n　");
    }

    private static StackTraceElement getTargetStackTraceElement() {
        StackTraceElement targetStackTrace = null;
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        boolean shouldTrace = false;
        // Walks frames from the top; the first frame outside LogUtils that directly follows a
        // LogUtils frame is the caller, so getStackTrace, getTargetStackTraceElement, e, caller
        // yields caller.
        for (StackTraceElement stackTrace : stackTraces) {
            boolean isLogMethod = stackTrace.getClassName().equals(LogUtils.class.getName());
            if (shouldTrace && !isLogMethod) {
                targetStackTrace = stackTrace;
                break;
            }
            shouldTrace = isLogMethod;
        }
        return targetStackTrace;
    }

    public static class longE {
        /**
         * Android Log 分段输出
         * 每段最多 LOG_MAX_LENGTH 个字符
         */
        private static int LOG_MAX_LENGTH = 2000;

        //循环显示（分段显示）
        public static void e(String TAG, String msg) {
            int strLength = msg.length();
            int start = 0;
            int end = LOG_MAX_LENGTH;
            // Logs at most 100 chunks: a 4500-character message logs TAG0 and TAG1 with 2000
            // characters each, then the last 500 under TAG; text beyond 200000 characters is not
            // logged.
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于 LogUtils.e 最大打印时
                if (strLength > end) {
                    Log.e(TAG + i, msg.substring(start, end));
                    start = end;
                    end = end + LOG_MAX_LENGTH;
                } else {
                    Log.e(TAG, msg.substring(start, strLength));
                    break;
                }
            }
        }
    }
}
