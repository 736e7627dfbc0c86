/*
 * Holds one profile field's shared state for a viewer, keyed by session, book, the field owner's
 * user id and the field id, with two hash strings.
 */
package com.solvoto.devel.communication.book;

/**
 * Sets one profile field's shared state (a UserProfileFieldSharedStatusEnum id) for a viewer.
 */
public class ProfileFieldAccessRequest
{
  private String sessionId;
  private int bookId;
  /**
   * userId is the owner of the field, and viewerUserId is the user the state applies to.
   */
  private int userId;
  private int viewerUserId;
  private int fieldId;
  /**
   * A plain int, stored without a range check.
   */
  private int state;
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

  public int getViewerUserId()
  {
    return viewerUserId;
  }

  public void setViewerUserId(int viewerUserId)
  {
    this.viewerUserId = viewerUserId;
  }

  public int getFieldId()
  {
    return fieldId;
  }

  public void setFieldId(int fieldId)
  {
    this.fieldId = fieldId;
  }

  public int getState()
  {
    return state;
  }

  public void setState(int state)
  {
    this.state = state;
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
