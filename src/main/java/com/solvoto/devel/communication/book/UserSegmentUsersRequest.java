/*
 * Mutable holder for a paged request that lists the users of one user segment. It is scoped by
 * session, book and site ids and carries optional filter text and an offset/limit window; setters
 * store values unchecked.
 */
package com.solvoto.devel.communication.book;

public class UserSegmentUsersRequest
{
  private String sessionId;
  private int bookId;
  private int siteId;
  /**
   * userSegmentId picks the segment; like every int id here, it reads 0 if its setter is never
   * called.
   */
  private int userSegmentId;
  private String flexFilter;
  private int offset;
  private int limit;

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

  public int getSiteId()
  {
    return siteId;
  }

  public void setSiteId(int siteId)
  {
    this.siteId = siteId;
  }

  public int getUserSegmentId()
  {
    return userSegmentId;
  }

  public void setUserSegmentId(int userSegmentId)
  {
    this.userSegmentId = userSegmentId;
  }

  public String getFlexFilter()
  {
    return flexFilter;
  }

  public void setFlexFilter(String flexFilter)
  {
    this.flexFilter = flexFilter;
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
}
