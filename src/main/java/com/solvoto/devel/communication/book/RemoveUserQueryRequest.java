/*
 * Holds a session id together with book, site and user query ids. Each has a plain getter and
 * setter, with no checks on the values.
 */
package com.solvoto.devel.communication.book;

public class RemoveUserQueryRequest
{
  private String sessionId;

  /**
   * All three ids are ints, so any id left unset is sent as 0.
   */
  private int bookId;
  private int siteId;
  private int userQueryId;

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
   * Only this id picks out which user query is meant.
   */
  public int getUserQueryId()
  {
    return userQueryId;
  }

  public void setUserQueryId(int userQueryId)
  {
    this.userQueryId = userQueryId;
  }
}
