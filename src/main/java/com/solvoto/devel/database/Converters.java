/*
 * Converts values Room cannot store directly into column values and back: EnablementState to and
 * from its integer id, and each model or model list to and from a JSON string. Room finds these
 * static methods through their @TypeConverter annotation once the class is named in a
 * @TypeConverters list. Each pair must stay an exact inverse, or stored rows will not read back as
 * they were written. Single models go through JsonAdapter's toJson and fromJson, while lists use
 * its Gson object with a TypeToken.
 */
package com.solvoto.devel.database;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.reflect.TypeToken;
import com.solvoto.devel.model.book.EnablementState;
import com.solvoto.devel.model.book.ImageModel;
import com.solvoto.devel.model.contact.ProfilePictureModel;
import com.solvoto.devel.model.contact.RectangleModel;
import com.solvoto.devel.model.library.LibraryBookSummaryModel;
import com.solvoto.devel.model.library.LibraryShelfSummaryModel;
import com.solvoto.devel.model.session.UserModel;
import com.solvoto.devel.model.site.SiteFeatureModel;
import com.solvoto.devel.model.site.SiteRegistrationIntroductionModel;
import com.solvoto.devel.utils.JsonAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Converters {

    /**
     * Maps a stored integer back to the state whose getId() equals it, checking DISALLOWED, then
     * DISABLED, then ENABLED, so the first match wins; for example, a column holding DISABLED's id
     * returns DISABLED. Any other value throws IllegalArgumentException, which propagates out of
     * the query reading that row instead of yielding null.
     */
    @TypeConverter
    public static EnablementState toEnablementState(int featureState) {
        if (featureState == EnablementState.DISALLOWED.getId()) {
            return EnablementState.DISALLOWED;
        } else if (featureState == EnablementState.DISABLED.getId()) {
            return EnablementState.DISABLED;
        } else if (featureState == EnablementState.ENABLED.getId()) {
            return EnablementState.ENABLED;
        } else {
            throw new IllegalArgumentException("Could not recognize state");
        }
    }

    /**
     * Stores the state as its id, the inverse of toEnablementState; because getId() is called
     * directly, a null state throws NullPointerException here.
     */
    @TypeConverter
    public static Integer toInteger(EnablementState state) {
        return state.getId();
    }

    /**
     * Stores the whole introduction model as one JSON string column, which
     * toSiteRegistrationIntroductionModel parses back into the same class.
     */
    @TypeConverter
    public static String fromSiteRegistrationIntroductionModel(SiteRegistrationIntroductionModel siteRegistrationIntroductionModel) {
        return JsonAdapter.getInstance().toJson(siteRegistrationIntroductionModel);
    }

    @TypeConverter
    public static SiteRegistrationIntroductionModel toSiteRegistrationIntroductionModel(String value) {
        return JsonAdapter.getInstance().fromJson(value, SiteRegistrationIntroductionModel.class);
    }

    /**
     * The user model is kept as JSON text, so fields added to UserModel are stored without any
     * schema change.
     */
    @TypeConverter
    public static String fromUserModel(UserModel userModel) {
        return JsonAdapter.getInstance().toJson(userModel);
    }

    @TypeConverter
    public static UserModel toUserModel(String value) {
        return JsonAdapter.getInstance().fromJson(value, UserModel.class);
    }

    @TypeConverter
    public static String fromProfilePictureModel(ProfilePictureModel profilePictureModel) {
        return JsonAdapter.getInstance().toJson(profilePictureModel);
    }

    @TypeConverter
    public static ProfilePictureModel toProfilePictureModel(String value) {
        return JsonAdapter.getInstance().fromJson(value, ProfilePictureModel.class);
    }

    @TypeConverter
    public static String fromImageModel(ImageModel imageModel) {
        return JsonAdapter.getInstance().toJson(imageModel);
    }

    @TypeConverter
    public static ImageModel toImageModel(String value) {
        return JsonAdapter.getInstance().fromJson(value, ImageModel.class);
    }

    @TypeConverter
    public static String fromRectangleModel(RectangleModel rectangleModel) {
        return JsonAdapter.getInstance().toJson(rectangleModel);
    }

    @TypeConverter
    public static RectangleModel toRectangleModel(String value) {
        return JsonAdapter.getInstance().fromJson(value, RectangleModel.class);
    }

    /**
     * Despite the from prefix, this reads a list out of a stored string. The anonymous TypeToken
     * subclass keeps the full ArrayList<LibraryShelfSummaryModel> type at runtime, which Gson
     * needs to build each element as LibraryShelfSummaryModel, since ArrayList.class alone loses
     * the element type to erasure.
     */
    @TypeConverter
    public static ArrayList<LibraryShelfSummaryModel> fromLibraryShelfSummaryModel(String value) {
        Type listType = new TypeToken<ArrayList<LibraryShelfSummaryModel>>() {
        }.getType();
        return JsonAdapter.getInstance().getGson().fromJson(value, listType);
    }

    /**
     * Inverse of fromLibraryShelfSummaryModel; the whole list becomes one JSON array string.
     */
    @TypeConverter
    public static String libraryShelfSummaryModelToString(ArrayList<LibraryShelfSummaryModel> shelfSummaries) {
        return JsonAdapter.getInstance().getGson().toJson(shelfSummaries);
    }

    @TypeConverter
    public static ArrayList<LibraryBookSummaryModel> fromLibraryBookSummaryModel(String value) {
        Type listType = new TypeToken<ArrayList<LibraryBookSummaryModel>>() {
        }.getType();
        return JsonAdapter.getInstance().getGson().fromJson(value, listType);
    }

    @TypeConverter
    public static String libraryBookSummaryModelToString(ArrayList<LibraryBookSummaryModel> bookSummaries) {
        return JsonAdapter.getInstance().getGson().toJson(bookSummaries);
    }

    /**
     * Same TypeToken approach as the shelf list, so each parsed element is a SiteFeatureModel.
     */
    @TypeConverter
    public static ArrayList<SiteFeatureModel> fromSiteFeatureModel(String value) {
        Type listType = new TypeToken<ArrayList<SiteFeatureModel>>() {
        }.getType();
        return JsonAdapter.getInstance().getGson().fromJson(value, listType);
    }

    @TypeConverter
    public static String siteFeatureModelToString(ArrayList<SiteFeatureModel> siteFeatures) {
        return JsonAdapter.getInstance().getGson().toJson(siteFeatures);
    }
}
