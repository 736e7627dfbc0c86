/*
 * Describes one caption track: a language plus two URLs, one for an SRT file and one for a JSON
 * file. All three are plain strings with no validation, and each starts as null.
 */
package com.solvoto.devel.model.book;

public class CaptionDataModel
{
    private String language;
    private String srtUrl;
    private String jsonUrl;

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public String getSrtUrl()
    {
        return srtUrl;
    }

    public void setSrtUrl(String srtUrl)
    {
        this.srtUrl = srtUrl;
    }

    public String getJsonUrl()
    {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl)
    {
        this.jsonUrl = jsonUrl;
    }
}
