/*
 * Holds the fields of a new or edited announcement: title, body, publish and push flags, a target
 * query or segment, and an attachment, keyed by session and book.
 */
package com.solvoto.devel.communication.book;

/**
 * Holds a new or edited announcement. attachment is the local path of the file to upload.
 */
public class AnnouncementRequest
{
  private String sessionId;
  private int bookId;
  /**
   * An int that defaults to 0 when not set.
   */
  private int announcementId;
  private String title;
  private String body;
  /**
   * Publish and push are separate flags, set independently.
   */
  private boolean publish;
  private boolean sendPushNotification;
  /**
   * Has only a getter, so it keeps its default of 0 unless set elsewhere.
   */
  private int queryId;
  /**
   * Segment id of the users the announcement targets; 0 when not set.
   */
  private int segmentId;
  private String attachment;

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

  public int getAnnouncementId()
  {
    return announcementId;
  }

  public void setAnnouncementId(int announcementId)
  {
    this.announcementId = announcementId;
  }

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getBody()
  {
    return body;
  }

  public void setBody(String body)
  {
    this.body = body;
  }

  public boolean isPublish()
  {
    return publish;
  }

  public void setPublish(boolean publish)
  {
    this.publish = publish;
  }

  public boolean isSendPushNotification()
  {
    return sendPushNotification;
  }

  public void setSendPushNotification(boolean sendPushNotification)
  {
    this.sendPushNotification = sendPushNotification;
  }

  public int getQueryId()
  {
    return queryId;
  }

  public int getSegmentId()
  {
    return segmentId;
  }

  public void setSegmentId(int segmentId)
  {
    this.segmentId = segmentId;
  }

  public String getAttachment()
  {
    return attachment;
  }

  public void setAttachment(String attachment)
  {
    this.attachment = attachment;
  }
}
