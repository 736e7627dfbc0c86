/*
 * Holds a library flag and a chapter id. They are set only through fluent with-methods and read
 * through plain getters.
 */
package com.solvoto.devel.communication.book;

/**
 * Short url login request.
 *
 */
public class GetShortLoginUrlRequest
{
  private boolean forLibrary;
  private int chapterId;


  /**
   * Returns this so calls chain, for example new
   * GetShortLoginUrlRequest().withForLibrary(true).withChapterId(3).
   */
  public GetShortLoginUrlRequest withForLibrary(boolean forLibrary)
  {
    this.forLibrary = forLibrary;
    return this;
  }

  public GetShortLoginUrlRequest withChapterId(int chapterId)
  {
    this.chapterId = chapterId;
    return this;
  }

  /**
   * The flag is false until withForLibrary is called.
   */
  public boolean isForLibrary()
  {
    return forLibrary;
  }

  /**
   * The id is 0 until withChapterId is called.
   */
  public int getChapterId()
  {
    return chapterId;
  }
}
