package com.solvoto.devel.service;

import android.content.Context;
import android.text.TextUtils;

import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.model.book.BookFeatureModel;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.community.CommunityConfigHashModel;
import com.solvoto.devel.model.community.CommunityConfigModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Puts a book's own names into the app's texts: the title of its storage feature, and the names its
 * community and support configs give to topics and members. For example, with a support topic
 * named "request", "Join Ticket" becomes "Join Request". Without a name stored, text is returned
 * unchanged.
 */
public class BrandingService {

    public static String replaceStorage(Context context, int bookId, String text) {
        BookFeatureModel feature = DatabaseService.getFeature(context, BookFeatureTypeEnum.STORAGE.getId(), bookId);
        return replace(text, "storage", feature == null ? null : feature.getTitle());
    }

    public static String replaceCommunityTopicBrandingSingular(Context context, int bookId, String text) {
        CommunityConfigHashModel config = new BookAllModelDataManager(context).selectCommunityConfig(bookId);
        return replace(text, "topic", config == null || config.getData() == null ? null : config.getData().getTopicBrandingSingular());
    }

    public static String replaceSupportTopicBrandingSingular(Context context, int bookId, String text) {
        CommunityConfigModel config = DatabaseService.getSupportConfig(context, bookId);
        return replace(text, "ticket", config == null ? null : config.getTopicBrandingSingular());
    }

    public static String replaceSupportMemberBrandingSingluar(Context context, int bookId, String text) {
        CommunityConfigModel config = DatabaseService.getSupportConfig(context, bookId);
        return replace(text, "agent", config == null ? null : config.getMemberBrandingSingular());
    }

    public static String replaceSupportMemberBrandingPlural(Context context, int bookId, String text) {
        CommunityConfigModel config = DatabaseService.getSupportConfig(context, bookId);
        return replace(text, "agents", config == null ? null : config.getMemberBrandingPlural());
    }

    /**
     * Replaces each whole-word occurrence of word, in any case, by name. A capitalised occurrence
     * gets a capitalised name and an all-capitals one an all-capitals name.
     */
    private static String replace(String text, String word, String name) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(name)) {
            return text;
        }
        Matcher matcher = Pattern.compile("\\b" + word + "\\b", Pattern.CASE_INSENSITIVE).matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String found = matcher.group();
            String replacement = name;
            if (found.length() > 1 && found.equals(found.toUpperCase())) {
                replacement = name.toUpperCase();
            } else if (Character.isUpperCase(found.charAt(0))) {
                replacement = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
