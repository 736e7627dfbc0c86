/*
 * Holds the session, book and user ids for one contact's topic.
 */
package com.solvoto.devel.communication.book;

public class GetContactTopicRequest
{
  private String sessionId;
  private int bookId;
  private int userId;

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

  public int getUserId()
  {
    return userId;
  }

  public void setUserId(int userId)
  {
    this.userId = userId;
  }
}
