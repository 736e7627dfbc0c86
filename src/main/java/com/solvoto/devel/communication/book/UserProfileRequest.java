/*
 * Mutable holder naming a session, a book id and a hash string for a user-profile request; the
 * String fields stay null and bookId stays 0 until set.
 */
package com.solvoto.devel.communication.book;

public class UserProfileRequest
{
  private String sessionId;
  private int bookId;
  private String hash;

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

  public String getHash()
  {
    return hash;
  }

  public void setHash(String hash)
  {
    this.hash = hash;
  }
}
