/*
 * Comparator that orders GunData by its integer type field in ascending order; guns with equal
 * types compare as equal, so they are not ordered among themselves.
 */
package com.fenvitec.armedcam_main;

import com.fenvitec.armedcam_main.game_classes.GunData;

import java.util.Comparator;

class ItemOrderComparator implements Comparator<GunData> {

    GameAC activity;

    ItemOrderComparator(GameAC activity) {
        this.activity = activity;
    }

    /**
     * Returns -1, 0 or 1 from the types alone; for example, types 2 and 5 give -1 and types 5 and
     * 5 give 0.
     */
    public int compareItems(GunData g1, GunData g2) {
        if (g1.type == g2.type) {
            return 0;
        }
        return (g1.type < g2.type) ? -1 : 1;
    }

    @Override
    public int compare(GunData g1, GunData g2) {
        return compareItems(g1, g2);
    }
}
