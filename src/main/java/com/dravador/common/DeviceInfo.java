package com.dravador.common;

import android.content.Context;
import android.os.Build;

public final class DeviceInfo {

  private static DeviceInfo brand;
  private String brandName;
  private String deviceId;
  private String board;
  private String manufacturer;
  private String modelName;

  private int product;

  private String productName;
  private String sdkVersion;

  private DeviceInfo() {
  }

  /**
   * Fields are filled once from the first context. Later calls return the cached values whatever
   * context they pass.
   */
  public static DeviceInfo getInstance(Context context) {
    if (brand == null) {
      brand = new DeviceInfo();
      brand.deviceId = AppUtils.getDeviceUniqueId(context);
      brand.product = android.os.Build.VERSION.SDK_INT;
      brand.sdkVersion = Build.DEVICE;
      brand.board = Build.BOARD;
      brand.brandName = Build.BRAND;
      brand.manufacturer = Build.MANUFACTURER;
      brand.modelName = Build.MODEL;
      brand.productName = Build.PRODUCT;
    }
    return brand;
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

  /**
   * Returns Build.VERSION.SDK_INT, which is stored in the field named product.
   */
  public final int getSdkVersion() {
    return this.product;
  }

  @Override
  public final String toString() {
    // Gives manufacturer/model/SDK level/brand.
    return this.manufacturer + "/" + this.modelName + "/" + this.product + "/" + this.brandName;
  }
}
