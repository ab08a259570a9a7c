/*
 * Picks the position/difference pair with the smallest difference from a list.
 */
package com.example.soundtransformer.utils;

import java.util.List;

public class CenterItemUtils {


    public static class CenterViewItem {
        public int position;
        public int differ;

        public CenterViewItem(int position, int differ) {
            this.position = position;
            this.differ = differ;
        }
    }

    /**
     * Needs a non-empty list, because element 0 seeds the search; since ties use <=, the last tied
     * minimum wins, so differs 3, 1, 1 return the third entry.
     */
    public static CenterViewItem getMinDifferItem(List<CenterViewItem> list) {
        CenterViewItem item = list.get(0);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).differ <= item.differ) {
                item = list.get(i);
            }
        }
        return item;
    }
}
