/*
 * An Activity subclass with no members, showing no content of its own.
 */
package com.pelnodor.alipay;

import android.app.Activity;

public class MainActivity extends Activity {
}
