package com.solvoto.devel.communication.assessment;

/**
 * The base request for communication sent between the device and server in order to determine the current state of the book's assessment progress.
 */
public class BookAssessmentRequest
{
  /**
   * Every field starts as null or 0 until its setter runs. Nothing here checks a value or fills
   * one in.
   */
  private String sessionId;
  private String assessmentConfigListHash;
  private String assessmentProgressListHash;
  /**
   * A primitive int, so an unset book id reads as 0 rather than null.
   */
  private int bookId;

  public String getSessionId()
  {
    return sessionId;
  }

  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }

  public String getAssessmentConfigListHash()
  {
    return assessmentConfigListHash;
  }

  public void setAssessmentConfigListHash(String assessmentConfigListHash)
  {
    this.assessmentConfigListHash = assessmentConfigListHash;
  }

  public String getAssessmentProgressListHash()
  {
    return assessmentProgressListHash;
  }

  public void setAssessmentProgressListHash(String assessmentProgressListHash)
  {
    this.assessmentProgressListHash = assessmentProgressListHash;
  }

  public int getBookId()
  {
    return bookId;
  }

  public void setBookId(int bookId)
  {
    this.bookId = bookId;
  }
}
