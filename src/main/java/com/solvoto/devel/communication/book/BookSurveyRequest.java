/*
 * Holds a session id, a book id and two survey hash strings with plain accessors. The fields are
 * protected rather than private, so subclasses in the same package can read and write them
 * directly.
 */
package com.solvoto.devel.communication.book;

public class BookSurveyRequest
{
  protected String sessionId;
  /**
   * Both hashes are stored exactly as given; nothing in this class computes or checks them, and
   * they stay null until set.
   */
  protected String surveyConfigListHash;
  protected String surveyProgressListHash;
  protected int bookId;

  public int getBookId()
  {
    return bookId;
  }

  public void setBookId(int bookId)
  {
    this.bookId = bookId;
  }

  public String getSessionId()
  {
    return sessionId;
  }

  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }

  public String getSurveyConfigListHash()
  {
    return surveyConfigListHash;
  }

  public void setSurveyConfigListHash(String surveyConfigListHash)
  {
    this.surveyConfigListHash = surveyConfigListHash;
  }

  public String getSurveyProgressListHash()
  {
    return surveyProgressListHash;
  }

  public void setSurveyProgressListHash(String surveyProgressListHash)
  {
    this.surveyProgressListHash = surveyProgressListHash;
  }
}
