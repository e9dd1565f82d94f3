package com.zennetra.youwo.interfaces;

/**
 * This interface is used to make any content can be pulled down. If the
 * content(a view) want to support pulling down to refresh, let it implement
 * this interface.
 * 
 */
public interface Pullable {
	
	/**
	 * Judge if the content is able to be pulled down.<br>
	 * It will block the pulling event if return false.
	 * 
	 * @return true if can pull down, otherwise false.
	 */
	boolean canPullDown();
	
	/**
	 * Judge if the content is able to be pulled up.<br>
	 * It will block the pulling event if return false.
	 * 
	 * @return true if can pull up, otherwise false.
	 */
	boolean canPullUp();

}
