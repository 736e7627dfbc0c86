/*
 * Holds a session, a book id, a local file path and its MIME content type for one upload.
 */
package com.solvoto.devel.communication.book;

/**
 * Uploads one local file (path, contentType) to a book's media.
 */
public class BookPageRequest
{
  private String sessionId;
  private int bookId;
  private String path;
  /**
   * A MIME type string, such as "image/jpeg".
   */
  private String contentType;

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

  public String getPath()
  {
    return path;
  }

  public void setPath(String path)
  {
    this.path = path;
  }

  public String getContentType()
  {
    return contentType;
  }

  public void setContentType(String contentType)
  {
    this.contentType = contentType;
  }
}
