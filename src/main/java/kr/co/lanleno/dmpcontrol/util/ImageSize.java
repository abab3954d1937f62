/*
 * Carries an image's pixel width and height; WebUtils.downloadImage fills both from the decoded
 * bounds, and both stay 0 until set.
 */
package kr.co.lanleno.dmpcontrol.util;

public class ImageSize
{
  public int height = 0;
  public int width = 0;
}
