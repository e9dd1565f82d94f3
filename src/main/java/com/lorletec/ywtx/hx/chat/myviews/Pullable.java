/*
 * Contract for views that report whether an upward or downward pull may begin.
 */
package com.lorletec.ywtx.hx.chat.myviews;

public interface Pullable {
    // 判断是否可以上拉
    boolean canPullUp();
    // 判断是否可以下拉
    boolean canPullDown();

}
