/*
 * Holds the changeable state of one gun slot together with its activity; index and label may be
 * reassigned after construction.
 */
package com.fenvitec.armedcam_main;

/**
 * A gun slot: index is the gun type, label the key of the gun last chosen in that type ("" for
 * none).
 */
class ItemInfo {
    final GameAC activity;
    int index;
    String label;

    ItemInfo(GameAC activity, int index, String label) {
        this.activity = activity;
        this.index = index;
        this.label = label;
    }
}
