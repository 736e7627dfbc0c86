/*
 * Pairs a user profile field id with a query string and a match mode for searching. The fields
 * start as 0, null and null; BookUserQueryMatchModeEnum.findById can turn a stored int id back
 * into a match mode.
 */
package com.solvoto.devel.model.book;

public class BookSearchQueryFieldQueryModel
{
    private int userProfileFieldId;
    private String query;
    private BookUserQueryMatchModeEnum matchMode;

    public int getUserProfileFieldId()
    {
        return userProfileFieldId;
    }

    public void setUserProfileFieldId(int userProfileFieldId)
    {
        this.userProfileFieldId = userProfileFieldId;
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
