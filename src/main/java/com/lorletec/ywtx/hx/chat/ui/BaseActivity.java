package com.lorletec.ywtx.hx.chat.ui;

import com.ta.TAActivity;

/**
 * Base of the old chat screens. Its one subclass, BaiduMapActivity, uses nothing beyond TAActivity.
 */
public class BaseActivity extends TAActivity {
}
