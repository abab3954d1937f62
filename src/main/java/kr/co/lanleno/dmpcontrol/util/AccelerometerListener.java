/*
 * Created by SensorRegistration and registered with the SensorManager, it ignores
 * non-accelerometer events and accuracy changes. For each reading it calls the page function
 * through a javascript: URL on the WebView.
 */
package kr.co.lanleno.dmpcontrol.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.webkit.WebView;

/**
 * Forwards accelerometer readings to the page's sensor_accelerometer script function.
 */
final class AccelerometerListener
  implements SensorEventListener
{
  final SensorRegistration registration;
  private final WebView webView;
  
  AccelerometerListener(SensorRegistration paramSensorRegistration, WebView paramWebView)
  {
    this.registration = paramSensorRegistration;
    this.webView = paramWebView;
  }
  
  @Override
  public final void onAccuracyChanged(Sensor paramSensor, int paramInt) {}
  
  @Override
  public final void onSensorChanged(SensorEvent paramSensorEvent)
  {
    if (paramSensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
    {
      // Only x changes sign, so values (1.2, 9.8, 0.3) become sensor_accelerometer(-1.2,9.8,0.3).
      float x = -paramSensorEvent.values[0];
      float y = paramSensorEvent.values[1];
      float z = paramSensorEvent.values[2];
      if (this.webView != null) {
        this.webView.loadUrl("javascript:sensor_accelerometer(" + x + "," + y + "," + z + ");");
      }
    }
  }
}
