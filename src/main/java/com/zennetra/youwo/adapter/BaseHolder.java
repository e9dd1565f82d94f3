/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.zennetra.youwo.adapter;

public abstract class BaseHolder{

}
