package com.dalvafen.listener;

/**
 * Told when a view animation ends, with the message the animation was started with.
 */
public interface AnimationEndListener {
	/**
	 * msg is the value the animation was started with, so one listener can tell animations apart.
	 */
	void OnAnimationEnd(int msg);
}
