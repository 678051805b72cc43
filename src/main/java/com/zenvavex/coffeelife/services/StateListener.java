package com.zenvavex.coffeelife.services;

/**
 * Single callback; state holds the value after the change.
 */
public interface StateListener {

	/**
	 * 状态发生改变
	 * 
	 * @param state
	 */
	public void onStateChanged(boolean state);
}
