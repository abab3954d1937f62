/*
 * Serializable holder whose only exposed value is its title string.
 */
package com.dravador.music;

import java.io.Serializable;

public final class SongInfo
  implements Serializable
{
  private String title;

  public final String getTitle()
  {
    return this.title;
  }
}
