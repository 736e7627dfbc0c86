package com.solvoto.devel.model.book;

import java.util.List;

/**
 * Data model for the book contents.
 */
public class BookContentsModel
{
    /**
     * Database primary key
     */
    private int id;
    /**
     * Primary key of the helpdesk for this book
     */
    private int helpdeskId;
    /**
     * Book Title for user to read
     */
    private String title;
    /**
     * Shortened version of the Book Title for user to read
     */
    private String shortTitle;
    /**
     * Book description
     */
    private String description;
    /**
     * Book author's name
     */
    private String author;
    /**
     * Icon URL
     */
    private String iconUrl;
    /**
     * Wide cover image URL of the book
     */
    private String wideCoverImageUrl;
    /**
     * Full size icon URL
     */
    private String fullsizeIconUrl;
    /**
     * Rounded icon URL
     */
    private String roundedIconUrl;
    /**
     * Color to use for the background of the book
     */
    private String backgroundColor;
    /**
     * Lighter shade of the background color
     */
    private String lightBackgroundColor;
    /**
     * HockeyApp ID for the app (Android Only)
     */
    private String androidHockeyAppId;
    /**
     * Price of the book
     */
    private float price;
    /**
     * Flag if this book uses chapters
     */
    private boolean usesChapters;
    /**
     * Flag if push notifications are enabled
     */
    private boolean pushNotificationsEnabled;
    /**
     * Model that contains all the site specific configuration for the currently loaded site
     */
    private SiteBookAttributesModel siteConfig;
    /**
     * Flag if the book has apps enabled
     */
    private boolean appsEnabled;
    /**
     * Flag if a manual background color is set vs. auto assigned
     */
    private boolean isManualBackgroundColor;
    /**
     * The book index
     */
    private List<String> index;
    /**
     * Layout of the book contents
     */
    private BookLayoutModel layout;
    /**
     * Chapters of the book
     */
    private List<ContentChapterModel> chapters;

    /**
     * Many fields repeat those of BookConfigModel, such as titles, icons, colors, price, index and
     * siteConfig. The two classes share no base, so a field needed in both must be added to each
     * by hand.
     */
    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * helpdeskId reads 0 until set, like every unset int in this model.
     */
    public int getHelpdeskId()
    {
        return helpdeskId;
    }

    public void setHelpdeskId(int helpdeskId)
    {
        this.helpdeskId = helpdeskId;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getShortTitle()
    {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle)
    {
        this.shortTitle = shortTitle;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    public String getWideCoverImageUrl()
    {
        return wideCoverImageUrl;
    }

    public void setWideCoverImageUrl(String wideCoverImageUrl)
    {
        this.wideCoverImageUrl = wideCoverImageUrl;
    }

    public String getFullsizeIconUrl()
    {
        return fullsizeIconUrl;
    }

    public void setFullsizeIconUrl(String fullsizeIconUrl)
    {
        this.fullsizeIconUrl = fullsizeIconUrl;
    }

    public String getRoundedIconUrl()
    {
        return roundedIconUrl;
    }

    public void setRoundedIconUrl(String roundedIconUrl)
    {
        this.roundedIconUrl = roundedIconUrl;
    }

    public String getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    public String getLightBackgroundColor()
    {
        return lightBackgroundColor;
    }

    public void setLightBackgroundColor(String lightBackgroundColor)
    {
        this.lightBackgroundColor = lightBackgroundColor;
    }

    public String getAndroidHockeyAppId()
    {
        return androidHockeyAppId;
    }

    public void setAndroidHockeyAppId(String androidHockeyAppId)
    {
        this.androidHockeyAppId = androidHockeyAppId;
    }

    /**
     * price is a float, with the same rounding as BookConfigModel: 0.1f is held as about
     * 0.100000001.
     */
    public float getPrice()
    {
        return price;
    }

    public void setPrice(float price)
    {
        this.price = price;
    }

    /**
     * usesChapters and the chapters list are independent. The flag can be true while chapters is
     * null or empty, or the reverse, so code should check both.
     */
    public boolean isUsesChapters()
    {
        return usesChapters;
    }

    public void setUsesChapters(boolean usesChapters)
    {
        this.usesChapters = usesChapters;
    }

    public boolean isPushNotificationsEnabled()
    {
        return pushNotificationsEnabled;
    }

    public void setPushNotificationsEnabled(boolean pushNotificationsEnabled)
    {
        this.pushNotificationsEnabled = pushNotificationsEnabled;
    }

    public boolean isAppsEnabled()
    {
        return appsEnabled;
    }

    public void setAppsEnabled(boolean appsEnabled)
    {
        this.appsEnabled = appsEnabled;
    }

    /**
     * As in BookConfigModel, the field is isManualBackgroundColor but the bean property derived
     * from these accessors is manualBackgroundColor.
     */
    public boolean isManualBackgroundColor()
    {
        return isManualBackgroundColor;
    }

    public void setManualBackgroundColor(boolean isManualBackgroundColor)
    {
        this.isManualBackgroundColor = isManualBackgroundColor;
    }

    public SiteBookAttributesModel getSiteConfig()
    {
        return siteConfig;
    }

    public void setSiteConfig(SiteBookAttributesModel siteConfig)
    {
        this.siteConfig = siteConfig;
    }

    /**
     * layout is null until set. There is no default layout object.
     */
    public BookLayoutModel getLayout() {
        return layout;
    }
    public void setLayout(BookLayoutModel layout) {
        this.layout = layout;
    }

    /**
     * chapters and index are returned as the stored lists, not copies, so edits made through the
     * getter change this model.
     */
    public List<ContentChapterModel> getChapters() {
        return chapters;
    }
    public void setChapters(List<ContentChapterModel> chapters) {
        this.chapters = chapters;
    }

    public List<String> getIndex() {
        return index;
    }
    public void setIndex(List<String> index) {
        this.index = index;
    }
}
