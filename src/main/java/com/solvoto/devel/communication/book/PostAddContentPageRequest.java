/*
 * Holds a new content page: its title, HTML body, target content and chapter, a video attachment
 * id and a list of attachment ids, which getStringForAttachmentIds joins into one comma string.
 */
package com.solvoto.devel.communication.book;

import android.text.TextUtils;

import java.util.List;

public class PostAddContentPageRequest
{
  private String sessionId;
  private int contentId;
  private int chapterId;
  private String title;
  private String bodyHtml;
  private String bodyHeading;
  private String newChapterName;
  private String tocImage;
  /**
   * An int, so it is 0 when no video is attached.
   */
  private int videoAttachmentId;
  /**
   * Only the holder is kept; setAttachmentIds stores the caller's list reference.
   */
  private List<Integer> attachmentIds;

  public String getSessionId()
  {
    return sessionId;
  }

  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }

  public int getContentId()
  {
    return contentId;
  }

  public void setContentId(int contentId)
  {
    this.contentId = contentId;
  }

  public int getChapterId()
  {
    return chapterId;
  }

  public void setChapterId(int chapterId)
  {
    this.chapterId = chapterId;
  }

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getBodyHtml()
  {
    return bodyHtml;
  }

  public void setBodyHtml(String bodyHtml)
  {
    this.bodyHtml = bodyHtml;
  }

  public String getBodyHeading()
  {
    return bodyHeading;
  }

  public String getNewChapterName()
  {
    return newChapterName;
  }

  public String getTocImage()
  {
    return tocImage;
  }

  public int getVideoAttachmentId()
  {
    return videoAttachmentId;
  }

  public void setVideoAttachmentId(int videoAttachmentId)
  {
    this.videoAttachmentId = videoAttachmentId;
  }

  public List<Integer> getAttachmentIds()
  {
    return attachmentIds;
  }

  public void setAttachmentIds(List<Integer> attachmentIds)
  {
    this.attachmentIds = attachmentIds;
  }

  /**
   * The attachment ids joined with commas, for example "12,15".
   */
  public String getStringForAttachmentIds()
  {
    // TextUtils.join iterates the list, so [7] gives "7", an empty list gives "", and a null list
    // throws NullPointerException.
    return TextUtils.join(",", attachmentIds);
  }
}
