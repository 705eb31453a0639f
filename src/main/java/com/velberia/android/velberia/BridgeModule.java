/*
 * Exposes a React Native native module named "BridgeModule" whose one JavaScript-callable method
 * logs a debug line and passes the application context to Utils.updateWidget, so the JavaScript
 * side can ask for a widget refresh.
 */
package com.velberia.android.velberia;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class BridgeModule extends ReactContextBaseJavaModule {
  BridgeModule(ReactApplicationContext context) {
    super(context);
  }

  @NonNull
  @Override
  public String getName() {
    return "BridgeModule";
  }

  @ReactMethod
  public void refreshAllWidgets() {
    Log.d("myTag", "Calling update widget!");

    Context context = this.getReactApplicationContext().getApplicationContext();
    Utils.updateWidget(context);
  }
}
