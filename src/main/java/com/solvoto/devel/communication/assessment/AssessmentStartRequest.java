/*
 * Holds the ids that start one assessment for a user in a book and site, along with a config hash.
 */
package com.solvoto.devel.communication.assessment;

public class AssessmentStartRequest
{
  private String sessionId;
  private int userId;
  private int siteId;
  private int bookId;
  private int assessmentId;
  /**
   * Exposed only through its getter, so it keeps its default of null unless set elsewhere.
   */
  private String configHash;

  public String getSessionId()
  {
    return sessionId;
  }

  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }

  public int getUserId()
  {
    return userId;
  }

  public void setUserId(int userId)
  {
    this.userId = userId;
  }

  public int getSiteId()
  {
    return siteId;
  }

  public void setSiteId(int siteId)
  {
    this.siteId = siteId;
  }

  public int getBookId()
  {
    return bookId;
  }

  public void setBookId(int bookId)
  {
    this.bookId = bookId;
  }

  public int getAssessmentId()
  {
    return assessmentId;
  }

  public void setAssessmentId(int assessmentId)
  {
    this.assessmentId = assessmentId;
  }

  public String getConfigHash()
  {
    return configHash;
  }
}
