/*
 * Mutable holder for one survey-results request, naming the session and the ids that narrow the
 * results down to a single question, plus a paging window and filter text. Setters store values
 * without checks, so a caller must set every id it needs.
 */
package com.solvoto.devel.communication.book;

public class SurveyResultsRequest
{
  private String sessionId;
  private int siteId;
  private int userId;
  private int bookId;
  private int surveyId;
  private int questionId;
  /**
   * offset and limit keep the int default 0 when not set, and nothing here checks that either is
   * non-negative.
   */
  private int offset;
  private int limit;
  /**
   * filter is kept as raw text and stays null when never set.
   */
  private String filter;
  private String hash;

  public String getSessionId()
  {
    return sessionId;
  }

  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }

  public int getSiteId()
  {
    return siteId;
  }

  public void setSiteId(int siteId)
  {
    this.siteId = siteId;
  }

  public int getUserId()
  {
    return userId;
  }

  public void setUserId(int userId)
  {
    this.userId = userId;
  }

  public int getBookId()
  {
    return bookId;
  }

  public void setBookId(int bookId)
  {
    this.bookId = bookId;
  }

  public int getSurveyId()
  {
    return surveyId;
  }

  public void setSurveyId(int surveyId)
  {
    this.surveyId = surveyId;
  }

  public int getQuestionId()
  {
    return questionId;
  }

  public void setQuestionId(int questionId)
  {
    this.questionId = questionId;
  }

  public int getOffset()
  {
    return offset;
  }

  public void setOffset(int offset)
  {
    this.offset = offset;
  }

  public int getLimit()
  {
    return limit;
  }

  public void setLimit(int limit)
  {
    this.limit = limit;
  }

  public String getFilter()
  {
    return filter;
  }

  public void setFilter(String filter)
  {
    this.filter = filter;
  }

  public String getHash()
  {
    return hash;
  }
}
