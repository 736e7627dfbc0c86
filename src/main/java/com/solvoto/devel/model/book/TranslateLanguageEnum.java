/*
 * Translation languages with ids 0 to 11 and upper-case labels. Caption language strings map to
 * ids through a case-insensitive label match, and empty or unknown input gives ENGLISH, id 0.
 */
package com.solvoto.devel.model.book;

import android.text.TextUtils;

public enum TranslateLanguageEnum
{
    ENGLISH(0, "ENGLISH"),
    FRENCH(1, "FRENCH"),
    ITALIAN(2, "ITALIAN"),
    SPANISH(3, "SPANISH"),
    GERMAN(4, "GERMAN"),
    PORTUGUESE(5, "PORTUGUESE"),
    CHINESE(6, "CHINESE"),
    POLISH(7, "POLISH"),
    KOREAN(8, "KOREAN"),
    RUSSIAN(9, "RUSSIAN"),
    HINDI(10, "HINDI"),
    JAPANESE(11, "JAPANESE");

    private final int id;
    private final String label;

    private TranslateLanguageEnum(int i, String label)
    {
        this.id = i;
        this.label = label;
    }

    /**
     * Upper-cases both sides before comparing, so "french" finds FRENCH; a null label throws
     * NullPointerException, and anything unmatched gives ENGLISH.
     */
    public static TranslateLanguageEnum findByLabel(String label)
    {
        for (TranslateLanguageEnum tle : values())
        {
            if (tle.label.toUpperCase().equals(label.toUpperCase()))
            {
                return tle;
            }
        }

        return ENGLISH;
    }

    /**
     * Null or empty input returns 0, which is ENGLISH's id and the same result findByLabel gives
     * for an unknown label.
     */
    public static int getTranslationLanguageIdFromCCLanguage(String ccLanguage)
    {
        if (TextUtils.isEmpty(ccLanguage))
        {
            return 0;
        }

        return TranslateLanguageEnum.findByLabel(ccLanguage).id;
    }

    public int getId()
    {
        return id;
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * Methods
     */

    public TranslateLanguageEnum findById(int typeId)
    {
        // This lookup is an instance method, so it must be called on some constant; an unknown id
        // such as 12 returns ENGLISH.
        for (TranslateLanguageEnum tle : values())
        {
            if (tle.id == typeId)
            {
                return tle;
            }
        }

        return ENGLISH;
    }


}
