/*
 * Mutable holder for a paged listing request, carrying scope ids, an owner filter, free-form
 * filter text and an offset/limit window.
 */
package com.solvoto.devel.communication.book;

/**
 * Lists user segments or user queries, scoped by bookId (or siteId when bookId is 0).
 */
public class UserSegmentRequest
{
  private String sessionId;
  /**
   * bookId defaults to 0, so a request built without calling setBookId falls back to the siteId
   * scope described above.
   */
  private int bookId;
  private int siteId;
  private int userQueryId;
  /**
   * ownerUserId reads 0 until its setter runs.
   */
  private int ownerUserId;
  private String flexFilter;
  /**
   * offset and limit are plain ints that default to 0 and are not range-checked.
   */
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

  public int getUserQueryId()
  {
    return userQueryId;
  }

  public int getOwnerUserId()
  {
    return ownerUserId;
  }

  public void setOwnerUserId(int ownerUserId)
  {
    this.ownerUserId = ownerUserId;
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
