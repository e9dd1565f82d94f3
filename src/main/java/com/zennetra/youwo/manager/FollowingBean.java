/*
 * Plain data holder pairing a followed user's uid with an id.
 */
package com.zennetra.youwo.manager;

public class FollowingBean {

	public int followingUid;

	public int id;

}
