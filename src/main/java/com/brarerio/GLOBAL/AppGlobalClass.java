/*
 * Application subclass that adds no state or behavior of its own.
 */
package com.brarerio.GLOBAL;

import android.app.Application;

public class AppGlobalClass extends Application {

}
