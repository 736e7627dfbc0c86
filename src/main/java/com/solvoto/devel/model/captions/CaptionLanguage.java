/*
 * Caption language choices, each with a short code, a display name and a file-name suffix. Lookups
 * go by display name and ignore case. Anything unmatched falls back to OFF. getStringArray lists
 * the display names in declaration order.
 */
package com.solvoto.devel.model.captions;

public enum CaptionLanguage {
    OFF("", "Off", ""),
    ENGLISH("en", "English", ".xml"),
    FRENCH("fr", "French", "_fr.xml"),
    ITALIAN("it", "Italian", ""),
    SPANISH("es", "Spanish", "_es.xml"),
    GERMAN("de", "German", "_de.xml"),
    PORTUGUESE("pt", "Portuguese", "_pt.xml"),
    CHINESE("zh", "Chinese", "_zh.xml"),
    POLISH("pl", "Polish", "_pl.xml"),
    KOREAN("ko", "Korean", "_ko.xml"),
    RUSSIAN("ru", "Russian", "_ru.xml"),
    HINDI("hi", "Hindi", "_hi.xml"),
    JAPANESE("ja", "Japanese", "_ja.xml");

    private String abbreviation;
    private String language;
    private String suffix;

    CaptionLanguage(String abbreviation, String language, String suffix) {
        this.abbreviation = abbreviation;
        this.language = language;
        this.suffix = suffix;
    }

    /**
     * Null and unknown names both give OFF. Because matching ignores case, "french" returns
     * FRENCH, and "off" also returns OFF, since that is OFF's own name.
     */
    public static CaptionLanguage findByLanguage(String language) {
        if (language == null) return OFF;
        for (CaptionLanguage cl : CaptionLanguage.values()) {
            if (cl.getLanguage().equalsIgnoreCase(language)) {
                return cl;
            }
        }
        return OFF;
    }

    public static String[] getStringArray() {
        // Each call to values() returns a fresh array; index i follows declaration order, so
        // element 0 is "Off" and element 1 is "English".
        String[] languageStrings = new String[CaptionLanguage.values().length];
        for (int i = 0; i < CaptionLanguage.values().length; i++) {
            languageStrings[i] = CaptionLanguage.values()[i].getLanguage();
        }
        return languageStrings;
    }

    public String getLanguage() {
        return language;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * A null argument gives false, because equalsIgnoreCase returns false for null.
     */
    public boolean matches(String language) {
        return this.language.equalsIgnoreCase(language);
    }
    /**
     * Compares display names rather than identity; a null captionLanguage throws
     * NullPointerException.
     */
    public boolean matches(CaptionLanguage captionLanguage) {
        return this.language.equalsIgnoreCase(captionLanguage.language);
    }
}
