/*
 * Declares a final class with no members, so it carries no state and no behavior.
 */
package com.fenvitec.armedcam_main;

public final class EmptyMarker {

}
