/*
 * Mutable holder pairing a session id with the book and site ids for a segment-criteria request;
 * the session id starts null and both ids start at 0.
 */
package com.solvoto.devel.communication.book;

public class SegmentCriteriaRequest
{
  private String sessionId;
  private int bookId;
  private int siteId;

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
}
