/*
 * Declares a fixed set of two constants, horizontal and vertical.
 */
package mobi.evnevik.android.timer.control;

enum Orientation {
	horizontal, vertical;
}
