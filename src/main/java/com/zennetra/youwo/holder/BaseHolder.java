/*
 * Base type shared by the list row view holders in this package.
 */
package com.zennetra.youwo.holder;

public abstract class BaseHolder {
}
