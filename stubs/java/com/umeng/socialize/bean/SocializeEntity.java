/* Stand-in for Umeng social's SocializeEntity: the shared item given to the listeners. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
