/*
 * Holds the session, book and announcement ids that pick one announcement to fetch.
 */
package com.solvoto.devel.communication.book;

public class GetBookAnnouncementRequest
{
  private String sessionId;
  private int bookId;
  private int announcementId;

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

  public int getAnnouncementId()
  {
    return announcementId;
  }

  public void setAnnouncementId(int announcementId)
  {
    this.announcementId = announcementId;
  }
}
