/*
 * Receives a BindDelayTask's bind outcome and shows ArmManager's last error dialog when the
 * reported flag is false.
 */
package com.dravador.license;

final class BindResultListener
  implements BindCallback
{
  final BindDelayTask task;

  BindResultListener(BindDelayTask task)
  {
    this.task = task;
  }

  @Override
  public final void onResult(boolean service)
  {
    if (!service)
      LicenseUtil.showDialog(this.task.manager.context, this.task.manager.handler, ArmManager.lastErrorMessage);
  }
}
