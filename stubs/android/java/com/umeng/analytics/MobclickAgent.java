/*
 * Stand-in for Umeng's analytics agent (com.umeng.analytics): page collection is accepted and
 * nothing is recorded or sent.
 */
package com.umeng.analytics;

public class MobclickAgent {
    public static void setPageCollectionMode(PageMode mode) {
    }

    public enum PageMode {
        AUTO, LEGACY_AUTO
    }
}
