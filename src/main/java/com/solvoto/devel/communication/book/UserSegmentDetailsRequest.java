/*
 * Holds a session id together with book, site and user segment ids. Each has a plain getter and
 * setter, with no checks on the values.
 */
package com.solvoto.devel.communication.book;

public class UserSegmentDetailsRequest
{
  private String sessionId;

  /**
   * All three ids are ints, so any id left unset is sent as 0.
   */
  private int bookId;
  private int siteId;
  private int userSegmentId;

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

  public void setSiteId(int siteId)
  {
    this.siteId = siteId;
  }

  /**
   * Only this id picks out which user segment is meant.
   */
  public int getUserSegmentId()
  {
    return userSegmentId;
  }

  public void setUserSegmentId(int userSegmentId)
  {
    this.userSegmentId = userSegmentId;
  }
}
