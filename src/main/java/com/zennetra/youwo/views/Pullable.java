/*
 * Lets a pull-to-refresh container ask its content whether it can be pulled down or pulled up.
 */
package com.zennetra.youwo.views;

public interface Pullable {
    public boolean canPullDown();

    public boolean canPullUp();
}
