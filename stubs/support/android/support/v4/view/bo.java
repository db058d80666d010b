package android.support.v4.view;

/**
 * Stand-in for the support library's pager listener (under the short name the app calls it by),
 * for the ViewPager stand-in beside it.
 */
public interface bo {
	/** A page was selected. */
	void a(int position);

	/** The pager scrolled. */
	void a(int position, float offset);

	/** The scroll state changed. */
	void b(int state);
}
