/*
 * Declares an empty Activity subclass with no behaviour of its own.
 */
package com.brinevik.mbank.app.android.activity.facelive;

import android.app.Activity;

public class LiveLoginActivity extends Activity {
}
