package com.solvoto.devel.model.book;

import java.util.ArrayList;
import java.util.List;

/**
 * Book Feature types enum to set on the various book features
 */
public enum BookFeatureTypeEnum
{
    /**
     * ids are explicit, and findById matches on them rather than on ordinal(). Reordering
     * constants therefore does not change parsing, but changing an id does.
     */
    POSTER(0, "Welcome"),
    CONTENT(1, "Content"),
    ANNOUNCEMENTS(2, "Announcements"),
    HELPDESK(3, "Helpdesk"),
    ASSESSMENTS(4, "Assessments"),
    USER_PROFILE(5, "User Profile"),
    INVENTORY(6, "Inventory"),
    COMMUNITY(7, "Community"),
    SURVEY(8, "Survey"),
    CONTACTS(9, "Contacts"),
    FORUM(10, "Forum"),
    LIVE_STREAM(11, "LIVE Stream"),
    SUPPORT(12, "Support"),
    STORAGE(13, "Storage");

    private BookFeatureTypeEnum(int id, String label)
    {
        this.id = id;
        this.label = label;
    }

    /**
     * Parse an enum from its integer value
     * @return the parsed enum
     */
    public static BookFeatureTypeEnum findById(int id)
    {
        // Linear scan in declaration order, where the first constant with a matching id wins, so
        // ids must stay unique. An unlisted id such as -1 or 14 returns POSTER and cannot be told
        // apart from a real 0.
        for(BookFeatureTypeEnum item: BookFeatureTypeEnum.class.getEnumConstants())
        {
            if(item.getId() == id)
            {
                return item;
            }
        }

        // default to POSTER for all unrecognized types
        return POSTER;
    }

    /**
     * Returns a list of the book feature types used in the app.
     * @return the list of book feature types.
     */
    public static List<BookFeatureTypeEnum> getAll()
    {
        // LIVE_STREAM (11) and STORAGE (13) are left out, so the list holds 12 of the 14
        // constants. A new constant appears here only if added by hand. Each call builds a new
        // mutable list.
        List<BookFeatureTypeEnum> featureTypes = new ArrayList<>();
        featureTypes.add(POSTER);
        featureTypes.add(CONTENT);
        featureTypes.add(ANNOUNCEMENTS);
        featureTypes.add(HELPDESK);
        featureTypes.add(ASSESSMENTS);
        featureTypes.add(USER_PROFILE);
        featureTypes.add(INVENTORY);
        featureTypes.add(COMMUNITY);
        featureTypes.add(SURVEY);
        featureTypes.add(CONTACTS);
        featureTypes.add(FORUM);
        featureTypes.add(SUPPORT);
        return featureTypes;
    }

    /**
     * The numeric id for the feature type
     */
    private int id;
    /**
     * The string label for the book feature type
     */
    private String label;

    /**
     * @return the enum's id
     */
    public int getId()
    {
        return this.id;
    }
    /**
     * @return the enum's label
     */
    public String getLabel()
    {
        return this.label;
    }
}
