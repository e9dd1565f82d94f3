/*
 * Declares a single no-argument callback, onFinish, for an implementer to be signalled.
 */
package com.zennetra.youwo.interfaces;

public interface ILoadFinishedListener {
	void onFinish();
}
