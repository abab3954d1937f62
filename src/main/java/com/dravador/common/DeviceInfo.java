/*
 * Captures the device identifier and build properties once into a lazily created process-wide
 * instance. Later callers read the same values without touching Build or the context again.
 */
package com.dravador.common;

import android.content.Context;
import android.os.Build;

public final class DeviceInfo {

  private static DeviceInfo instance;
  private String brandName;
  private String deviceId;
  private String board;
  private String manufacturer;
  private String modelName;

  private int sdkVersion;

  private String productName;
  private String device;

  private DeviceInfo() {
  }

  /**
   * Only the first call's context is used to compute the device ID. Later calls return the cached
   * instance and ignore their argument.
   */
  public static DeviceInfo getInstance(Context context) {
    if (instance == null) {
      instance = new DeviceInfo();
      instance.deviceId = AppUtils.getDeviceUniqueId(context);
      instance.sdkVersion = android.os.Build.VERSION.SDK_INT;
      instance.device = Build.DEVICE;
      instance.board = Build.BOARD;
      instance.brandName = Build.BRAND;
      instance.manufacturer = Build.MANUFACTURER;
      instance.modelName = Build.MODEL;
      instance.productName = Build.PRODUCT;
    }
    return instance;
  }

  public final String getBrand() {
    return this.brandName;
  }

  public final String getModel() {
    return this.modelName;
  }

  public final String getProduct() {
    return this.productName;
  }

  public final int getSdkVersion() {
    return this.sdkVersion;
  }

  @Override
  public final String toString() {
    // Joins manufacturer, model, SDK level and brand with slashes, e.g. M/X1/33/B.
    return this.manufacturer + "/" + this.modelName + "/" + this.sdkVersion + "/" + this.brandName;
  }
}
