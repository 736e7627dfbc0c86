/*
 * Mutable holder for a criterion-template lookup in user segments. It carries the session, the
 * book and site scope, and the category, entity and entity-type ids that pick the template. Its
 * int ids start at 0, and setters store values unchecked.
 */
package com.solvoto.devel.communication.book;

public class UserSegmentQueryCriterionTemplateRequest
{
  private String sessionId;
  private int bookId;
  private int siteId;
  private int categoryId;
  private int entityId;
  private int entityTypeId;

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

  public int getCategoryId()
  {
    return categoryId;
  }

  public void setCategoryId(int categoryId)
  {
    this.categoryId = categoryId;
  }

  public int getEntityId()
  {
    return entityId;
  }

  public void setEntityId(int entityId)
  {
    this.entityId = entityId;
  }

  public int getEntityTypeId()
  {
    return entityTypeId;
  }

  public void setEntityTypeId(int entityTypeId)
  {
    this.entityTypeId = entityTypeId;
  }
}
