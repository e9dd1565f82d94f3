/*
 * Declares no members of its own, so it behaves exactly like its BaseActivity superclass.
 */
package com.lorletec.ywtx.hx.chat.ui;

public class BaiduMapActivity extends BaseActivity
{
}
