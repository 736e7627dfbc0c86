package com.solvoto.devel.model.book;

import com.solvoto.devel.model.user.UserLocationRequestConfigModel;

import java.util.List;

/**
 * Data model for the book configuration.
 */
public class BookConfigModel
{
    /**
     * Database primary key
     */
    private int id;
    /**
     * Unique identifier of the book
     */
    private String uid;
    /**
     * Book Title for user to read
     */
    private String title;
    /**
     * Shortened version of the Book Title for user to read
     */
    private String shortTitle;
    /**
     * Wide cover image URL of the book
     */
    private String wideCoverImageUrl;
    /**
     * The in-app product identifier when an in-app purchase is required to access content
     */
    private String inAppPurchaseProductSku;
    /**
     * Error message for the APNs certificate
     */
    private String apnsCertificateError;
    /**
     * Color to use for the background of the book
     */
    private String backgroundColor;
    /**
     * Description of the book
     */
    private String description;
    /**
     * Favicon URL of the book used for alerts
     */
    private String faviconAlertIconUrl;
    /**
     * Favicon URL of the book
     */
    private String faviconIconUrl;
    /**
     * Full size icon URL
     */
    private String fullsizeIconUrl;
    /**
     * Icon URL
     */
    private String iconUrl;
    /**
     * Lighter shade of the background color
     */
    private String lightBackgroundColor;
    /**
     * Rounded icon URL
     */
    private String roundedIconUrl;
    /**
     * Flag if a manual background color is set vs. auto assigned
     */
    private boolean isManualBackgroundColor;
    /**
     * Flag if push notifications are enabled
     */
    private boolean pushNotificationsEnabled;
    /**
     * Price of the book
     */
    private float price;
    /**
     * The hash model that contains all the book features configuration
     */
    private BookFeatureListHashModel features;
    /**
     * Model that contains all the site specific configuration for the currently loaded site
     */
    private SiteBookAttributesModel siteConfig;
    /**
     * Configuration for requesting the user's location
     */
    private UserLocationRequestConfigModel userLocationRequestConfig;
    /**
     * The book index
     */
    private List<String> index;

    /**
     * id and uid are set independently, so nothing here guarantees they describe the same book.
     */
    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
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

    public String getWideCoverImageUrl()
    {
        return wideCoverImageUrl;
    }

    public void setWideCoverImageUrl(String wideCoverImageUrl)
    {
        this.wideCoverImageUrl = wideCoverImageUrl;
    }

    /**
     * Nothing here ties the SKU to price. A non-zero price with a null SKU, or the reverse, is
     * accepted as is.
     */
    public String getInAppPurchaseProductSku()
    {
        return inAppPurchaseProductSku;
    }

    public void setInAppPurchaseProductSku(String inAppPurchaseProductSku)
    {
        this.inAppPurchaseProductSku = inAppPurchaseProductSku;
    }

    public String getApnsCertificateError()
    {
        return apnsCertificateError;
    }

    public void setApnsCertificateError(String apnsCertificateError)
    {
        this.apnsCertificateError = apnsCertificateError;
    }

    /**
     * Both colors are free-form strings that no setter checks. lightBackgroundColor is stored as
     * given, not derived from backgroundColor here.
     */
    public String getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getFaviconAlertIconUrl()
    {
        return faviconAlertIconUrl;
    }

    public void setFaviconAlertIconUrl(String faviconAlertIconUrl)
    {
        this.faviconAlertIconUrl = faviconAlertIconUrl;
    }

    public String getFaviconIconUrl()
    {
        return faviconIconUrl;
    }

    public void setFaviconIconUrl(String faviconIconUrl)
    {
        this.faviconIconUrl = faviconIconUrl;
    }

    public String getFullsizeIconUrl()
    {
        return fullsizeIconUrl;
    }

    public void setFullsizeIconUrl(String fullsizeIconUrl)
    {
        this.fullsizeIconUrl = fullsizeIconUrl;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    public String getLightBackgroundColor() {
        return lightBackgroundColor;
    }
    public void setLightBackgroundColor(String lightBackgroundColor) {
        this.lightBackgroundColor = lightBackgroundColor;
    }

    public String getRoundedIconUrl()
    {
        return roundedIconUrl;
    }

    public void setRoundedIconUrl(String roundedIconUrl)
    {
        this.roundedIconUrl = roundedIconUrl;
    }

    /**
     * The field is named isManualBackgroundColor, but the accessors follow the boolean bean
     * pattern, so the bean property is manualBackgroundColor. A mapper that reads fields sees the
     * longer name, and one that reads accessors sees the shorter one. Renaming either side changes
     * which key binds.
     */
    public boolean isManualBackgroundColor()
    {
        return isManualBackgroundColor;
    }

    public void setManualBackgroundColor(boolean isManualBackgroundColor)
    {
        this.isManualBackgroundColor = isManualBackgroundColor;
    }

    public boolean isPushNotificationsEnabled()
    {
        return pushNotificationsEnabled;
    }

    public void setPushNotificationsEnabled(boolean pushNotificationsEnabled)
    {
        this.pushNotificationsEnabled = pushNotificationsEnabled;
    }

    /**
     * price is a float, so decimal amounts are approximate: 0.1f is stored as about 0.100000001.
     * Comparing prices with == or summing many of them can drift by such amounts.
     */
    public float getPrice()
    {
        return price;
    }

    public void setPrice(float price)
    {
        this.price = price;
    }

    public BookFeatureListHashModel getFeatures()
    {
        return features;
    }

    public void setFeatures(BookFeatureListHashModel features)
    {
        this.features = features;
    }

    public SiteBookAttributesModel getSiteConfig()
    {
        return siteConfig;
    }

    public void setSiteConfig(SiteBookAttributesModel siteConfig)
    {
        this.siteConfig = siteConfig;
    }

    public UserLocationRequestConfigModel getUserLocationRequestConfig()
    {
        return userLocationRequestConfig;
    }

    public void setUserLocationRequestConfig(UserLocationRequestConfigModel userLocationRequestConfig)
    {
        this.userLocationRequestConfig = userLocationRequestConfig;
    }

    /**
     * index is returned and stored by reference and is null until set. Order and duplicates are
     * kept exactly as given.
     */
    public List<String> getIndex() {
        return index;
    }

    public void setIndex(List<String> index) {
        this.index = index;
    }
}
