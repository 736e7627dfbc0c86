/*
 * Holds one answer to an assessment question, keyed by session, user, site, book, assessment and
 * question ids. The answer itself can be a chosen answer id, free text, an uploaded video
 * attachment id or a local video path.
 */
package com.solvoto.devel.communication.assessment;

/**
 * One answer to an assessment question. The service sends the first of answerId (above 0),
 * answerText, answerVideoAttachmentId or the video file at attachmentVideoPath.
 */
public class AssessmentAnswerRequest
{
  private String sessionId;
  private int userId;
  private int siteId;
  private int bookId;
  private int assessmentId;
  private int questionId;
  /**
   * An int, so it defaults to 0 when no answer id is set.
   */
  private int answerId;
  private String answerText;
  /**
   * Defaults to 0 when no attachment id is given.
   */
  private int answerVideoAttachmentId;
  /**
   * Local file path, unlike answerVideoAttachmentId, which refers to an attachment already
   * uploaded.
   */
  private String attachmentVideoPath;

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

  public int getQuestionId()
  {
    return questionId;
  }

  public void setQuestionId(int questionId)
  {
    this.questionId = questionId;
  }

  public int getAnswerId()
  {
    return answerId;
  }

  public void setAnswerId(int answerId)
  {
    this.answerId = answerId;
  }

  public String getAnswerText()
  {
    return answerText;
  }

  public void setAnswerText(String answerText)
  {
    this.answerText = answerText;
  }

  public int getAnswerVideoAttachmentId()
  {
    return answerVideoAttachmentId;
  }

  public String getAttachmentVideoPath()
  {
    return attachmentVideoPath;
  }

  public void setAttachmentVideoPath(String attachmentVideoPath)
  {
    this.attachmentVideoPath = attachmentVideoPath;
  }
}
