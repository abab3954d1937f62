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
  
  /**
   * Arguments in order: start angle, end angle, pivot x, pivot y, z depth, and whether depth grows
   * instead of shrinking.
   */
  public FlipAnimation(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, boolean paramBoolean)
  {
    this.fromDegrees = paramFloat1;
    this.toDegrees = paramFloat2;
    this.centerX = paramFloat3;
    this.centerY = paramFloat4;
    this.depth = paramFloat5;
    this.reverse = paramBoolean;
  }
  
  @Override
  protected final void applyTransformation(float paramFloat, Transformation paramTransformation)
  {
    // Linear sweep by progress, e.g. 0 to 90 degrees at progress 0.5 gives 45.
    float f = this.fromDegrees + paramFloat * (this.toDegrees - this.fromDegrees);
    Matrix localMatrix = paramTransformation.getMatrix();
    // Saving and restoring the camera keeps each frame's translate and rotate from piling onto the
    // last.
    this.camera.save();
    // Reverse moves the view away from 0 to depth; otherwise it comes in from depth to 0.
    if (this.reverse) {
      this.camera.translate(0.0F, 0.0F, paramFloat * this.depth);
    } else {
      this.camera.translate(0.0F, 0.0F, this.depth * (1.0F - paramFloat));
    }
    this.camera.rotateY(f);
    this.camera.getMatrix(localMatrix);
    this.camera.restore();
    // Moving the pivot to the origin before and back after makes the turn happen around the given
    // center.
    localMatrix.preTranslate(-this.centerX, -this.centerY);
    localMatrix.postTranslate(this.centerX, this.centerY);
  }
  
  @Override
  public final void initialize(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.initialize(paramInt1, paramInt2, paramInt3, paramInt4);
    // The camera only exists after initialize, which the animation framework calls before any
    // frame is applied.
    this.camera = new Camera();
  }
}
