/*
 * Carries one content response: the content, its configuration, its tags and an optional API
 * error. Only the error is marked @Nullable, so callers should expect null there; the other three
 * are plain references with no stated null rules.
 */
package com.solvoto.devel.model.book;

import android.support.annotation.Nullable;

import com.solvoto.devel.model.error.APIError;
import com.solvoto.devel.model.tags.EntityTagInfoSummaryListHashModel;

public class ContentResponseModel
{
    private ContentHashModel content;
    private ContentConfigHashModel config;
    private EntityTagInfoSummaryListHashModel contentTags;
    @Nullable
    private APIError error;

    public ContentHashModel getContent()
    {
        return content;
    }

    public void setContent(ContentHashModel content)
    {
        this.content = content;
    }

    public ContentConfigHashModel getConfig()
    {
        return config;
    }

    public void setConfig(ContentConfigHashModel config)
    {
        this.config = config;
    }

    public EntityTagInfoSummaryListHashModel getContentTags()
    {
        return contentTags;
    }

    public void setContentTags(EntityTagInfoSummaryListHashModel contentTags)
    {
        this.contentTags = contentTags;
    }

    @Nullable
    public APIError getError()
    {
        return error;
    }

    public void setError(@Nullable APIError error)
    {
        this.error = error;
    }
}
