/*
 * Holds a session id, a book id and fourteen hash strings, one for each area of the book:
 * announcements, user profile config, user state, poster, features, collaborate, forum, tutorials,
 * content, support, content config, book config, contacts and live stream. Each field has one
 * getter and one setter, with no checks and no derived values. A hash that is never set stays null
 * in the request.
 */
package com.solvoto.devel.communication.book;

/**
 * An Retrieve communication request used to retrieve book services and content from the Retrieve service.
 */
public class GetBookServicesAndContentRequest
{
  private String sessionId;
  /**
   * An int id defaults to 0 when setBookId is never called.
   */
  private int bookId;
  private String announcementsHash; // local hash for what you have locally, so the service can compare
  /**
   * Each of these hash fields is stored exactly as passed in; this class never computes or
   * compares hashes itself.
   */
  private String userProfileConfigHash;
  private String userStateHash;
  private String posterHash;
  private String featuresHash;
  private String collaborateConfigHash;
  private String forumConfigHash;
  private String tutorialsHash;
  private String contentHash;
  /**
   * Declared between contentHash and contentConfigHash, but its accessors come after those for
   * contactsConfigHash. A new hash needs both a field and an accessor pair added.
   */
  private String supportConfigHash;
  private String contentConfigHash;
  private String bookConfigHash;
  private String contactsConfigHash;
  private String liveStreamConfigHash;

  /**
   * The accessors for bookId come before those for sessionId, in the reverse of the order the
   * fields are declared.
   */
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

  public String getAnnouncementsHash()
  {
    return announcementsHash;
  }

  public void setAnnouncementsHash(String announcementsHash)
  {
    this.announcementsHash = announcementsHash;
  }

  public String getUserProfileConfigHash()
  {
    return userProfileConfigHash;
  }

  public void setUserProfileConfigHash(String userProfileConfigHash)
  {
    this.userProfileConfigHash = userProfileConfigHash;
  }

  public String getUserStateHash()
  {
    return userStateHash;
  }

  public void setUserStateHash(String userStateHash)
  {
    this.userStateHash = userStateHash;
  }

  public String getPosterHash()
  {
    return posterHash;
  }

  public void setPosterHash(String posterHash)
  {
    this.posterHash = posterHash;
  }

  public String getFeaturesHash()
  {
    return featuresHash;
  }

  public void setFeaturesHash(String featuresHash)
  {
    this.featuresHash = featuresHash;
  }

  public String getCollaborateConfigHash()
  {
    return collaborateConfigHash;
  }

  public void setCollaborateConfigHash(String collaborateConfigHash)
  {
    this.collaborateConfigHash = collaborateConfigHash;
  }

  public String getForumConfigHash()
  {
    return forumConfigHash;
  }

  public void setForumConfigHash(String forumConfigHash)
  {
    this.forumConfigHash = forumConfigHash;
  }

  public String getTutorialsHash()
  {
    return tutorialsHash;
  }

  public void setTutorialsHash(String tutorialsHash)
  {
    this.tutorialsHash = tutorialsHash;
  }

  public String getContentHash()
  {
    return contentHash;
  }

  public void setContentHash(String contentHash)
  {
    this.contentHash = contentHash;
  }

  public String getContentConfigHash()
  {
    return contentConfigHash;
  }

  public void setContentConfigHash(String contentConfigHash)
  {
    this.contentConfigHash = contentConfigHash;
  }

  public String getBookConfigHash()
  {
    return bookConfigHash;
  }

  public void setBookConfigHash(String bookConfigHash)
  {
    this.bookConfigHash = bookConfigHash;
  }

  public String getContactsConfigHash()
  {
    return contactsConfigHash;
  }

  public void setContactsConfigHash(String contactsConfigHash)
  {
    this.contactsConfigHash = contactsConfigHash;
  }

  /**
   * Reads the same field that setSupportConfigHash writes; nothing else touches it.
   */
  public String getSupportConfigHash()
  {
    return supportConfigHash;
  }

  public void setSupportConfigHash(String supportConfigHash)
  {
    this.supportConfigHash = supportConfigHash;
  }

  public String getLiveStreamConfigHash()
  {
    return liveStreamConfigHash;
  }

  public void setLiveStreamConfigHash(String liveStreamConfigHash)
  {
    this.liveStreamConfigHash = liveStreamConfigHash;
  }
}
