package com.tornerix.filexplorer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns horizontal flings on a view into onSwipeLeft / onSwipeRight and a tap into touchMe. The
 * touch is never consumed, so the view under it still scrolls, clicks and long-presses.
 */
public abstract class OnSimpleTouchListener implements View.OnTouchListener {

	// Set while the ribbon menu shows; no context menu is built then.
	public static boolean flinging = false;

	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return onGoDown();
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			touchMe();
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null || Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				onSwipeLeft();
				return true;
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				onSwipeRight();
				return true;
			}
			return false;
		}
	});

	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return false;
	}

	public abstract void onSwipeLeft();

	public abstract void onSwipeRight();

	public void touchMe() {
	}

	public boolean onGoDown() {
		return false;
	}
}
