/*
 * A single search hit holding display text, a float video position, the related user and
 * thumbnail, the matching tags and a list of entity references. Every member is a plain getter or
 * setter with no validation or copying, so objects and lists are shared with whoever set them and
 * stay null until set.
 */
package com.solvoto.devel.model.search;

import com.solvoto.devel.model.book.ImageModel;
import com.solvoto.devel.model.session.UserSummaryModel;
import com.solvoto.devel.model.tags.EntityTagInfoDetailsModel;

import java.util.List;

public class SearchResultModelV2 {
    private String title;
    private String body;
    /**
     * Float offset into a video. It is 0 when never set, which cannot be told apart from an
     * explicit start position.
     */
    private float videoPosition;
    private UserSummaryModel user;
    private ImageModel thumbnail;
    private EntityTagInfoDetailsModel matchingTags;
    /**
     * Stored by reference, so changes the caller makes to the list after setEntityReferences show
     * up here too.
     */
    private List<EntityReferenceModel> entityReferences;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public float getVideoPosition() {
        return videoPosition;
    }

    public void setVideoPosition(float videoPosition) {
        this.videoPosition = videoPosition;
    }

    public UserSummaryModel getUser() {
        return this.user;
    }

    public void setUser(UserSummaryModel user) {
        this.user = user;
    }

    public ImageModel getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(ImageModel thumbnail) {
        this.thumbnail = thumbnail;
    }

    public EntityTagInfoDetailsModel getMatchingTags() {
        return this.matchingTags;
    }

    public void setMatchingTags(EntityTagInfoDetailsModel matchingTags) {
        this.matchingTags = matchingTags;
    }

    public List<EntityReferenceModel> getEntityReferences() {
        return entityReferences;
    }

    public void setEntityReferences(List<EntityReferenceModel> entityReferences) {
        this.entityReferences = entityReferences;
    }
}
