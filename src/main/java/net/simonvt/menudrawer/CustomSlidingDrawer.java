/*
 * Declares an empty public class with no fields or methods.
 */
package net.simonvt.menudrawer;

public class CustomSlidingDrawer {
}
