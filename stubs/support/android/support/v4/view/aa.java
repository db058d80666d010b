package android.support.v4.view;

import android.view.View;

/**
 * Stand-in for the support library's pager adapter (under the short name the app calls it by),
 * for the ViewPager stand-in beside it.
 */
public abstract class aa {
	/** The number of pages. */
	public abstract int a();

	/** Adds the page at the position to the container and returns its key. */
	public abstract Object a(View container, int position);

	/** Whether the view is the page of the key. */
	public abstract boolean a(View view, Object key);

	/** Removes the page at the position from the container. */
	public abstract void b(View container, int position);
}
