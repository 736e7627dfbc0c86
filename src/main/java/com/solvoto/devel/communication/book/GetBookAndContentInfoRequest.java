/*
 * Holds a content id, a session id and three hash strings: config, summary and a general hash.
 * Each has a plain getter and setter, with no checks on the values.
 */
package com.solvoto.devel.communication.book;

/**
 * A communication model representing a request for book and content info.
 */
public class GetBookAndContentInfoRequest
{
  /**
   * The id is an int, so a request built without calling setContentId carries 0.
   */
  protected int contentId;
  protected String sessionId;
  protected String configHash;
  /**
   * The accessors for summaryHash come last in the class, although the field is declared before
   * hash.
   */
  protected String summaryHash;
  protected String hash;

  public int getContentId()
  {
    return contentId;
  }

  public void setContentId(int contentId)
  {
    this.contentId = contentId;
  }

  public String getSessionId()
  {
    return sessionId;
  }

  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }

  public String getConfigHash()
  {
    return configHash;
  }

  public void setConfigHash(String configHash)
  {
    this.configHash = configHash;
  }

  public String getHash()
  {
    return hash;
  }

  public void setHash(String hash)
  {
    this.hash = hash;
  }

  public String getSummaryHash()
  {
    return summaryHash;
  }

  public void setSummaryHash(String summaryHash)
  {
    this.summaryHash = summaryHash;
  }
}
