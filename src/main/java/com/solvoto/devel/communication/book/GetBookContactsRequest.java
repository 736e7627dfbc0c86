/*
 * Holds a contacts query for one book, with offset, limit and a free-text filter, keyed by
 * session.
 */
package com.solvoto.devel.communication.book;

public class GetBookContactsRequest
{
  private String sessionId;
  private int bookId;
  /**
   * Both ints default to 0 and are stored without any range check.
   */
  private int offset;
  private int limit;
  private String flexFilter;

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

  public String getFlexFilter()
  {
    return flexFilter;
  }

  public void setFlexFilter(String flexFilter)
  {
    this.flexFilter = flexFilter;
  }
}
