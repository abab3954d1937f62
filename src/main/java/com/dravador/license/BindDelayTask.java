/*
 * Runs the delayed bind posted by ArmManager.init and shows the stored error dialog when binding
 * cannot start.
 */
package com.dravador.license;

final class BindDelayTask implements Runnable {
  final ArmManager manager;
  
  BindDelayTask(ArmManager manager) {
    this.manager = manager;
  }

  @Override
  public final void run() {
    if (!this.manager.bindService(new BindResultListener(this))) {
      LicenseUtil.showDialog(this.manager.context, this.manager.handler, ArmManager.lastErrorMessage);
    }
  }
}
