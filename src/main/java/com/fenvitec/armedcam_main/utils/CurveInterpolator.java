/*
 * Declares separate X and Y functions of time, start, change and duration.
 */
package com.fenvitec.armedcam_main.utils;

public interface CurveInterpolator {
    double interpolateX(double time, double start, double change, double duration);

    double interpolateY(double time, double start, double change, double duration);
}
