/*
 * Activity whose static helper writes error messages to the log under the tag MainActivity.
 */
package com.jaldevio.www;

import android.app.Activity;
import android.util.Log;

public class MainActivity extends Activity {

    public static void showErrorLog(String msg) {
        Log.e("MainActivity", msg);
    }
}
