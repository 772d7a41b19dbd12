/*
 * Sets the banner visible when the slide-in starts and, when it ends, lays the view out again
 * where the animation moved it.
 */
package cn.torsalio.jiaxiao.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Keeps the network banner where the slide-in left it: at the end the banner is laid out
 * bannerOffset lower, as onNetStateChanged expects when it puts it back at the origin.
 */
class BannerSlideInListener implements Animation.AnimationListener {
	private final HomeActivity activity;

	BannerSlideInListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.networkBanner.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		View banner = activity.networkBanner;
		// A view animation moves only the drawing; clearing it and shifting the layout by
		// bannerOffset keeps the banner from jumping back to its old place.
		banner.clearAnimation();
		banner.layout(banner.getLeft(), banner.getTop() + activity.bannerOffset,
				banner.getRight(), banner.getBottom() + activity.bannerOffset);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
