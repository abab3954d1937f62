/*
 * Runs later on the tracker's handler: it always creates the listener and stores it in the
 * tracker, but registers it only when the device has an accelerometer.
 */
package kr.co.lanleno.dmpcontrol.util;

import android.webkit.WebView;

final class SensorRegistration
  implements Runnable
{
  final AccelerometerTracker tracker;
  private final WebView webView;
  
  SensorRegistration(AccelerometerTracker paramAccelerometerTracker, WebView paramWebView)
  {
    this.tracker = paramAccelerometerTracker;
    this.webView = paramWebView;
  }
  
  @Override
  public final void run()
  {
    this.tracker.sensorListener = new AccelerometerListener(this, this.webView);
    if (this.tracker.sensor != null) {
      // The listener and sensor are read from the tracker when this runs, not when it was posted.
      this.tracker.sensorManager.registerListener(this.tracker.sensorListener, this.tracker.sensor, 1);
    }
  }
}
