/*
 * A mutable holder with package access; its fields start at 0 and false until they are set.
 */
package cn.torsalio.jiaxiao.ui;

/**
 * What HomeActivity.updateBadges counts before it sets the badges.
 */
class BadgeStats {
	/** Unread blackboard notices of the logged-in role. */
	int deskUnreadCount;
	boolean hasVersionUpgrade;
}
