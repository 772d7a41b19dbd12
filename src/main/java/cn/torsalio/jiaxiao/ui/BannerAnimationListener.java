/*
 * Only the start callback acts: the banner is made visible as the animation begins, so it is seen
 * moving rather than appearing afterwards; the end and repeat callbacks do nothing.
 */
package cn.torsalio.jiaxiao.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the network banner when the slide-down part of the combined banner animation starts.
 */
class BannerAnimationListener implements Animation.AnimationListener {
	private final HomeActivity activity;

	BannerAnimationListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.networkBanner.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
