/*
 * Holds a new title for one user segment in a book and site, keyed by session.
 */
package com.solvoto.devel.communication.book;

public class EditUserSegmentRequest
{
  private String sessionId;
  private int bookId;
  private int siteId;
  /**
   * Picks the segment whose title changes.
   */
  private int userSegmentId;
  private String title;

  public String getSessionId()
  {
    return sessionId;
  }

  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }

  public int getBookId()
  {
    return bookId;
  }

  public void setBookId(int bookId)
  {
    this.bookId = bookId;
  }

  public int getSiteId()
  {
    return siteId;
  }

  public int getUserSegmentId()
  {
    return userSegmentId;
  }

  public void setUserSegmentId(int userSegmentId)
  {
    this.userSegmentId = userSegmentId;
  }

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }
}
