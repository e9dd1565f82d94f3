/*
 * Declares three callbacks: one carrying a message string, one carrying an order's sender, count,
 * IDs, content and time string, and one carrying a UserPass.
 */
package com.zennetra.youwo.interfaces;

import com.zennetra.youwo.bean.UserPass;

public interface IOrderApplyListener {

	void freshActivityApply(String msgTxt);
	
	void passOrderDatat(long sendUser ,int AppearCount, long disunlockID, String contentStr, long orderID, String orderTimeStr);
	
	void passSuc(UserPass userPass);
}
