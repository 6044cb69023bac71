/*
 * Empty activity that inherits all its behavior from the Umeng WXCallbackActivity.
 */
package com.selbemex.boosjcool.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
