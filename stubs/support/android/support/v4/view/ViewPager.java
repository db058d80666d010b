package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's pager (under the short names the app calls): shows the
 * adapter's current page over its whole area and moves one page on a(int) or a horizontal swipe.
 */
public class ViewPager extends ViewGroup {
	private aa adapter;
	private bo listener;
	private int current;
	private Object page;
	private float downX;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the adapter and shows its first page. */
	public void a(aa adapter) {
		if (this.adapter != null && page != null) {
			this.adapter.b(this, current);
		}
		this.adapter = adapter;
		current = 0;
		page = adapter.a() > 0 ? adapter.a(this, 0) : null;
	}

	/** Sets the listener told of page changes. */
	public void a(bo listener) {
		this.listener = listener;
	}

	/** Shows the page at the position and tells the listener, when it is another page. */
	public void a(int position) {
		if (adapter == null || position == current || position < 0 || position >= adapter.a()) {
			return;
		}
		adapter.b(this, current);
		current = position;
		page = adapter.a(this, position);
		if (listener != null) {
			listener.a(position);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			if (Math.abs(dx) > getWidth() / 4) {
				a(dx < 0 ? current + 1 : current - 1);
			}
		}
		super.dispatchTouchEvent(event);
		// Keep getting the gesture even when no page consumes it.
		return true;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightSpec);
		setMeasuredDimension(w, h);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (adapter != null && adapter.a(child, page)) {
				child.layout(0, 0, r - l, b - t);
			}
		}
	}
}
