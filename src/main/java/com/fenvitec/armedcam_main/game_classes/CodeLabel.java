/*
 * Pairs an integer code with its text label in two public mutable fields.
 */
package com.fenvitec.armedcam_main.game_classes;

public class CodeLabel {
    public int code;
    public String label;

    public CodeLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
