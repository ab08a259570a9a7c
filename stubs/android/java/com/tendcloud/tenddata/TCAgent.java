/*
 * Stand-in for TalkingData analytics (com.tendcloud.tenddata.TCAgent), a vendor jar that is not
 * served and an analytics service that can't be reached here. It records and sends nothing.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static boolean LOG_ON;

    public static void init(Context context, String appId, String channel) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }
}
