/*
 * On each animation frame it interpolates an angle, moves a Camera along Z, rotates about Y and
 * copies the camera matrix into the transformation. It then shifts the matrix so the turn happens
 * around (centerX, centerY). With reverse set, the Z offset grows from 0 to depth, otherwise it
 * shrinks from depth to 0. The Camera is created in initialize, so applyTransformation depends on
 * initialize having run first.
 */
package kr.co.lanleno.dmpcontrol.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view around the Y axis while moving it along Z by the given depth.
 */
public final class FlipAnimation
  extends Animation
{
  private Camera camera;
  private final float centerX;
  private final float centerY;
  private final float depth;
  private final float fromDegrees;
  private final boolean reverse;
  private final float toDegrees;
  
  public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depth, boolean reverse)
  {
    this.fromDegrees = fromDegrees;
    this.toDegrees = toDegrees;
    this.centerX = centerX;
    this.centerY = centerY;
    this.depth = depth;
    this.reverse = reverse;
  }
  
  @Override
  protected final void applyTransformation(float interpolatedTime, Transformation paramTransformation)
  {
    // Linear in the interpolated time: from 0 to 90 degrees at time 0.5 gives 45.
    float degrees = this.fromDegrees + interpolatedTime * (this.toDegrees - this.fromDegrees);
    Matrix localMatrix = paramTransformation.getMatrix();
    // Save and restore keep translations and rotations from piling up across frames.
    this.camera.save();
    if (this.reverse) {
      this.camera.translate(0.0F, 0.0F, interpolatedTime * this.depth);
    } else {
      this.camera.translate(0.0F, 0.0F, this.depth * (1.0F - interpolatedTime));
    }
    this.camera.rotateY(degrees);
    this.camera.getMatrix(localMatrix);
    this.camera.restore();
    // Moving the pivot to the origin before the transform and back after makes the view turn
    // around its centre rather than its top-left corner.
    localMatrix.preTranslate(-this.centerX, -this.centerY);
    localMatrix.postTranslate(this.centerX, this.centerY);
  }
  
  @Override
  public final void initialize(int width, int height, int parentWidth, int parentHeight)
  {
    super.initialize(width, height, parentWidth, parentHeight);
    this.camera = new Camera();
  }
}
