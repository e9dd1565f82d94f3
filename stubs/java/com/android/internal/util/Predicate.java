/*
 * Stand-in for the platform's old internal Predicate, which Fresco 0.9.0 loads and newer Android
 * releases (the host's SDK 35) no longer carry.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
