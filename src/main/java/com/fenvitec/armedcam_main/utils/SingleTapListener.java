/*
 * A single method with no arguments reports one tap.
 */
package com.fenvitec.armedcam_main.utils;

public interface SingleTapListener {
    void onSingleTap();
}
