/*
 * Each child is measured to the layout's full size and laid end to end, so page i starts at i
 * times the width. The current page is shown by scrolling, never by moving children.
 * onInterceptTouchEvent takes a gesture away from the children once it moves sideways past the
 * touch slop. onTouchEvent then scrolls with the finger and picks a target page on release.
 * snapToScreen drives mScroller, and computeScroll applies its steps on each redraw. Every page
 * change, animated or not, reports mCurScreen to the listener.
 */
package com.tortadex.small_laucher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, one screen wide each. A horizontal drag scrolls them; on release the
 * layout snaps to the nearest page, or to the next one on a fling.
 */
public class PageScrollLayout extends ViewGroup {

	/**
	 * Fling threshold in pixels per second; the release velocity is computed per 1000 ms, so the
	 * two compare directly.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * The page the layout is on or heading to. It changes as soon as a snap starts, not when the
	 * animation ends.
	 */
	private int mCurScreen = 0;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging = false;
	private MyOnPageChangeListener mListener;

	public PageScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the same page in view when the width changes. For example, on page 2 a new width
		// of 1080 scrolls to 2160.
		scrollTo(mCurScreen * w, 0);
	}

	@Override
	public void computeScroll() {
		// Returns true while the animation runs. Each step scrolls and requests another redraw,
		// which calls this method again until the scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	public void setOnPageChangeListener(MyOnPageChangeListener listener) {
		mListener = listener;
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	/**
	 * Scrolls to the page with an animation and tells the listener the page it goes to.
	 */
	public void snapToScreen(int whichScreen) {
		mCurScreen = validScreen(whichScreen);
		int delta = mCurScreen * getWidth() - getScrollX();
		// The duration in milliseconds is twice the distance in pixels, so a 300-pixel snap takes
		// 600 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		pageSelected();
	}

	/**
	 * Jumps to the page at once.
	 */
	public void setToScreen(int whichScreen) {
		mCurScreen = validScreen(whichScreen);
		mScroller.abortAnimation();
		scrollTo(mCurScreen * getWidth(), 0);
		pageSelected();
	}

	private int validScreen(int whichScreen) {
		// Clamps to the range 0 to childCount - 1. With no children this gives 0.
		return Math.max(0, Math.min(whichScreen, getChildCount() - 1));
	}

	private void pageSelected() {
		if (mListener != null) {
			mListener.onPageSelected(mCurScreen);
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		// Rounds the scroll offset to the nearest page. With a width of 720, a scroll of 1000
		// gives (1000 + 360) / 720 = 1, and a scroll of 1100 gives 2. A zero width keeps the
		// current page instead of dividing by zero.
		snapToScreen(width > 0 ? (getScrollX() + width / 2) / width : mCurScreen);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A down that arrives while a snap is still animating is intercepted at once, so the
			// finger can catch the moving pages.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returning true routes the rest of the gesture to onTouchEvent and cancels it for the
		// child.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops any running snap, so the drag starts from wherever the pages are at that
			// moment.
			mScroller.abortAnimation();
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left makes x fall, which gives a positive offset, so the content
			// follows the finger.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// A positive velocity is a swipe to the right, which goes back one page. The page
			// checks make a fling at either end fall through to snapToDestination.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			break;
		}
		// The tracker is released after every gesture and obtained again on the next event.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
		}
		// Always consuming the event keeps the following move and up events coming to this view.
		return true;
	}
}
