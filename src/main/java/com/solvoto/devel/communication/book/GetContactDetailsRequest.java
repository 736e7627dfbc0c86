/*
 * Holds the session, book and user ids for one contact's details, plus two hash strings.
 */
package com.solvoto.devel.communication.book;

public class GetContactDetailsRequest
{
  private String sessionId;
  private int bookId;
  private int userId;
  /**
   * The two hashes have getters only and stay null unless set elsewhere.
   */
  private String profileConfigHash;
  private String contactDetailsHash;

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

  public String getProfileConfigHash()
  {
    return profileConfigHash;
  }

  public String getContactDetailsHash()
  {
    return contactDetailsHash;
  }
}
