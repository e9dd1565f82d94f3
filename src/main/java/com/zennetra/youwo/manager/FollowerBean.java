/*
 * Plain data holder pairing a follower uid with an id.
 */
package com.zennetra.youwo.manager;

public class FollowerBean {

	public int followerUid;

	public int id;

}
