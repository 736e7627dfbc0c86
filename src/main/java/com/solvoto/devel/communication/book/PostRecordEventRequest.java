/*
 * Holds a session id, a book id and a list of event models to record.
 */
package com.solvoto.devel.communication.book;

import com.solvoto.devel.model.book.RecordEventModel;

import java.util.List;

public class PostRecordEventRequest
{
  private String sessionId;
  private int bookId;
  private List<RecordEventModel> events;

  public String getSessionId()
  {
    return sessionId;
  }

  public int getBookId()
  {
    return bookId;
  }

  public List<RecordEventModel> getEvents()
  {
    return events;
  }
}
