/*
 * Single-method callback that receives one int value from a dialog.
 */
package com.zennetra.youwo.listeners;

public interface InputDialogCallback {
	void getInputData(int inputData);
}
