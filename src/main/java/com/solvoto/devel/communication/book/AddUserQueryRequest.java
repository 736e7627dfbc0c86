/*
 * Carries the request to add a named user query to a book: a session id, a book id, a name and a
 * list of field criteria. getJsonStringForFields turns the field list into a JSON array string by
 * mapping each entry into a private three-property model and serializing that list with Gson.
 */
package com.solvoto.devel.communication.book;

import com.google.gson.GsonBuilder;
import com.solvoto.devel.model.book.BookSearchQueryFieldQueryModel;
import com.solvoto.devel.model.book.BookUserQueryMatchModeEnum;

import java.util.ArrayList;
import java.util.List;

public class AddUserQueryRequest
{
  private int bookId;
  private String sessionId;
  private String name;
  private List<BookSearchQueryFieldQueryModel> fields;

  public int getBookId()
  {
    return bookId;
  }

  public void setBookId(int bookId)
  {
    this.bookId = bookId;
  }

  public String getSessionId()
  {
    return sessionId;
  }

  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public List<BookSearchQueryFieldQueryModel> getFields()
  {
    return fields;
  }

  public void setFields(List<BookSearchQueryFieldQueryModel> fields)
  {
    this.fields = fields;
  }

  /**
   * The fields list must be set before this is called, because the loop dereferences it and a null
   * list throws NullPointerException. An empty list gives "[]". One field with profile field id 7
   * and query "abc" gives [{"fieldId":7,"query":"abc","matchMode":...}], with the enum written as
   * its constant name. Gson's default settings leave a null query or mode out of its object.
   */
  public String getJsonStringForFields()
  {
    List<BookFieldQueryModel> query = new ArrayList<>();

    for (BookSearchQueryFieldQueryModel field : fields)
    {
      query.add(BookFieldQueryModel.convert(field));
    }

    return new GsonBuilder().create().toJsonTree(query).getAsJsonArray().toString();
  }

  /**
   * Serializing this class instead of the source model keeps the JSON to exactly these three keys,
   * named as its fields are declared.
   */
  private static class BookFieldQueryModel
  {
    private int fieldId;
    private String query;
    private BookUserQueryMatchModeEnum matchMode;

    public static BookFieldQueryModel convert(BookSearchQueryFieldQueryModel field)
    {
      BookFieldQueryModel fieldQuery = new BookFieldQueryModel();

      // The user profile field id is written out under the key "fieldId".
      fieldQuery.setFieldId(field.getUserProfileFieldId());
      fieldQuery.setMatchMode(field.getMatchMode());
      fieldQuery.setQuery(field.getQuery());

      return fieldQuery;
    }

    public int getFieldId()
    {
      return fieldId;
    }

    public void setFieldId(int fieldId)
    {
      this.fieldId = fieldId;
    }

    public String getQuery()
    {
      return query;
    }

    public void setQuery(String query)
    {
      this.query = query;
    }

    public BookUserQueryMatchModeEnum getMatchMode()
    {
      return matchMode;
    }

    public void setMatchMode(BookUserQueryMatchModeEnum matchMode)
    {
      this.matchMode = matchMode;
    }
  }

}
