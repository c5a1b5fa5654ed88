/*
 * Declares a nested callback type that receives one boolean result.
 */
package app.core;

public interface BoolCallbackHost extends BaseCallback {

  interface BoolCallback {
    void onResult(boolean result);
  }
}
