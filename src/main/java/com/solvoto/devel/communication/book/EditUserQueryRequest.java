/*
 * Holds a new title for one user query in a book and site, keyed by session.
 */
package com.solvoto.devel.communication.book;

public class EditUserQueryRequest
{
  private String sessionId;
  private int bookId;
  private int siteId;
  /**
   * Picks the query whose title changes.
   */
  private int userQueryId;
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

  public int getUserQueryId()
  {
    return userQueryId;
  }

  public void setUserQueryId(int userQueryId)
  {
    this.userQueryId = userQueryId;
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
