/*
 * Activity that adds nothing to the platform Activity defaults.
 */
package com.mall.view;

import android.app.Activity;

public class InMaillFrame extends Activity {

}
