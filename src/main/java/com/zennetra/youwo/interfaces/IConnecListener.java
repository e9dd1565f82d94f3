/*
 * Declares one callback that hands a message string to its implementer.
 */
package com.zennetra.youwo.interfaces;

public interface IConnecListener {
	void freshActivity(String msgTxt);
}
