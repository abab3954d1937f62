/*
 * Looks up the default accelerometer and posts a SensorRegistration, so the listener is registered
 * after the constructor returns, on the looper of the thread that built this tracker. That thread
 * needs a Looper for new Handler(). stop unregisters the listener and clears all sensor fields;
 * after that, further stop calls do nothing.
 */
package kr.co.lanleno.dmpcontrol.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.webkit.WebView;

public final class AccelerometerTracker
{
  Context context = null;
  Sensor sensor = null;
  SensorEventListener sensorListener = null;
  SensorManager sensorManager = null;
  
  public AccelerometerTracker(Context paramContext, WebView paramWebView)
  {
    this.context = paramContext;
    if (this.sensorManager == null)
    {
      this.sensorManager = ((SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE));
      // sensor stays null on devices without an accelerometer.
      this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      // SensorRegistration writes sensorListener back into this tracker when it runs.
      new Handler().post(new SensorRegistration(this, paramWebView));
    }
  }
  
  public final void stop()
  {
    if (this.sensorManager != null)
    {
      // Only registered listeners receive events, so unregistering stops further calls into the
      // WebView.
      this.sensorManager.unregisterListener(this.sensorListener);
      this.sensorListener = null;
      this.sensor = null;
      this.sensorManager = null;
    }
  }
}
