/*
 * Loads a site's summary, registration config and feature list from the API and writes each into
 * its own table; the getters at the end return the DAO LiveData for reading them back by site id.
 * Three request keys share one group status. Each LiveData-returning fetch hands its key, that
 * group and a fresh response LiveData to BaseCallbackRequest, then observes the LiveData to
 * convert the model and insert it on the disk executor. The summary paths also save the background
 * color and store flag through SharedPrefsHelper, and the feature path saves the features through
 * PersistentUtils. The void getSiteSummary overload uses a plain Retrofit callback and reports no
 * request status.
 */
package com.solvoto.devel.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solvoto.devel.api.callback.BaseCallbackRequest;
import com.solvoto.devel.base.BaseRepository;
import com.solvoto.devel.database.model.SiteFeatures;
import com.solvoto.devel.database.model.SiteRegistration;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.model.site.RegistrationConfigModel;
import com.solvoto.devel.model.site.SiteFeatureListModel;
import com.solvoto.devel.model.site.SiteSummaryModel;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.repository.common.GroupRequestStatus;
import com.solvoto.devel.singleton.KnowledgeApp;
import com.solvoto.devel.utils.AppExecutors;
import com.solvoto.devel.utils.PersistentUtils;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class SiteRepository extends BaseRepository {

    public final static String REQUEST_GET_SITE_SUMMARY = "REQUEST_GET_SITE_SUMMARY";
    public final static String REQUEST_GET_SITE_REGISTRATION = "REQUEST_GET_SITE_REGISTRATION";
    public final static String REQUEST_GET_SITE_FEATURES = "REQUEST_GET_SITE_FEATURES";

    @Override
    public void setupRequestStatus() {
        // Each key listed here is the one a fetch below passes to BaseCallbackRequest, so a new
        // fetch needs its key added to this list.
        requestStatus = new GroupRequestStatus(
                Arrays.asList(
                        REQUEST_GET_SITE_SUMMARY,
                        REQUEST_GET_SITE_REGISTRATION,
                        REQUEST_GET_SITE_FEATURES)
        );
    }

    public MutableLiveData<GroupRequestStatus> getRequestStatusLiveData() {
        return requestStatusLiveData;
    }

    /**
     * Both siteId and domain are nullable and go straight to the API, so the caller chooses which
     * of them identifies the site.
     */
    public LiveData<SiteSummaryModel> getSiteSummary(@Nullable Integer siteId, @Nullable String domain) {
        MutableLiveData<SiteSummaryModel> liveData = new MutableLiveData<>();

        KnowledgeApp.getApi().getSiteSummary(siteId, domain).enqueue(new BaseCallbackRequest<>(
                REQUEST_GET_SITE_SUMMARY,
                requestStatus,
                requestStatusLiveData,
                liveData));

        liveData.observeForever(siteSummaryModel -> {
            // A response without an id is skipped entirely: nothing goes to preferences or the
            // table, since the id becomes the stored row's id.
            if (siteSummaryModel != null && siteSummaryModel.getId() != null) {
                AppExecutors.getInstance().diskIo().execute(() -> {
                    SiteSummary siteSummary = convertModel(siteSummaryModel);

                    // Preferences are written from the API model here; the void overload writes
                    // them from the converted SiteSummary, which convertModel fills with the same
                    // two values.
                    SharedPrefsHelper.saveSiteBackgroundColor(siteSummaryModel.getBackgroundColor());
                    SharedPrefsHelper.setStoreAvailable(siteSummaryModel.isStoreAvailable());

                    KnowledgeApp.getDatabase().siteSummaryDao().insert(siteSummary);
                });
            }
        });

        return liveData;
    }

    /**
     * Fire-and-forget refresh that returns nothing and leaves the group status untouched; a failed
     * call is only logged. Unlike the LiveData overload, it does not skip a body whose id is null.
     */
    public void getSiteSummary(@Nullable Integer siteId) {
        KnowledgeApp.getApi().getSiteSummary(siteId, null).enqueue(new Callback<SiteSummaryModel>() {
            @Override
            public void onResponse(Call<SiteSummaryModel> call, Response<SiteSummaryModel> response) {
                // response.body() is read on the disk thread; Retrofit gives a null body for a
                // non-2xx reply, and then nothing is written.
                AppExecutors.getInstance().diskIo().execute(() -> {
                    if (response.body() != null) {
                        SiteSummary siteSummary = convertModel(response.body());

                        SharedPrefsHelper.saveSiteBackgroundColor(siteSummary.getBackgroundColor());
                        SharedPrefsHelper.setStoreAvailable(siteSummary.isStoreAvailable());

                        KnowledgeApp.getDatabase().siteSummaryDao().insert(siteSummary);
                    }
                });
            }

            @Override
            public void onFailure(Call<SiteSummaryModel> call, Throwable t) {
                Timber.e("Error retrieving Site Summary");
            }
        });
    }

    /**
     * The config model is stored under the siteId argument, since convertModel takes the id from
     * the caller, not from the response.
     */
    public LiveData<RegistrationConfigModel> getSiteRegistration(int siteId) {
        MutableLiveData<RegistrationConfigModel> liveData = new MutableLiveData<>();

        KnowledgeApp.getApi().getSiteRegistration(siteId).enqueue(new BaseCallbackRequest<>(
                REQUEST_GET_SITE_REGISTRATION,
                requestStatus,
                requestStatusLiveData,
                liveData));

        liveData.observeForever(configModel -> {
            if (configModel != null) {
                AppExecutors.getInstance().diskIo().execute(() -> {
                    SiteRegistration siteRegistration = convertModel(siteId, configModel);
                    KnowledgeApp.getDatabase().siteRegistrationDao().insert(siteRegistration);
                });
            }
        });

        return liveData;
    }

    public LiveData<SiteFeatureListModel> getSiteFeatures(int siteId) {
        MutableLiveData<SiteFeatureListModel> liveData = new MutableLiveData<>();

        UserSession session = SessionManager.getInstance().getSession();

        // Features need the session id; without a session no request is sent, the returned
        // LiveData stays empty and no status changes.
        if (session != null) {
            KnowledgeApp.getApi().getSiteFeatures(siteId, session.getSessionId()).enqueue(new BaseCallbackRequest<>(
                    REQUEST_GET_SITE_FEATURES,
                    requestStatus,
                    requestStatusLiveData,
                    liveData));

            liveData.observeForever(featureListModel -> {
                if (featureListModel != null) {
                    // LiveData calls observers on the main thread, so this save runs there, while
                    // the database insert is queued on the disk executor.
                    PersistentUtils.saveSiteFeatures(KnowledgeApp.getContext(), featureListModel);
                    AppExecutors.getInstance().diskIo().execute(() -> {
                        SiteFeatures siteFeatures = convertModel(siteId, featureListModel);
                        KnowledgeApp.getDatabase().siteFeaturesDao().insert(siteFeatures);
                    });
                }
            });
        }

        return liveData;
    }

    /**
     * Plain DAO lookups by site id; they return whatever the fetch methods above have inserted.
     */
    public LiveData<SiteSummary> getSiteSummaryLiveData(int siteId) {
        return KnowledgeApp.getDatabase().siteSummaryDao().getSiteSummary(siteId);
    }

    public LiveData<SiteRegistration> getSiteRegistrationLiveData(int siteId) {
        return KnowledgeApp.getDatabase().siteRegistrationDao().getSiteRegistration(siteId);
    }

    public LiveData<SiteFeatures> getSiteFeaturesLiveData(int siteId) {
        return KnowledgeApp.getDatabase().siteFeaturesDao().getSiteFeatures(siteId);
    }

    /**
     * Only the mode and introduction model come from the config; the site id comes from the
     * argument.
     */
    private SiteRegistration convertModel(int siteId, @NonNull RegistrationConfigModel registrationConfig) {
        SiteRegistration siteRegistration = new SiteRegistration();
        siteRegistration.setSiteId(siteId);
        siteRegistration.setRegistrationMode(registrationConfig.getRegistrationMode());
        siteRegistration.setRegistrationIntroductionModel(registrationConfig.getRegistrationIntroductionModel());
        return siteRegistration;
    }

    /**
     * Copies the API model field by field into the table entity; setId takes the model's id, which
     * the LiveData path has checked is non-null.
     */
    private SiteSummary convertModel(@NonNull SiteSummaryModel siteSummaryModel) {
        SiteSummary siteSummary = new SiteSummary();
        siteSummary.setBackgroundColor(siteSummaryModel.getBackgroundColor());
        siteSummary.setDescription(siteSummaryModel.getDescription());
        siteSummary.setDomain(siteSummaryModel.getDomain());
        siteSummary.setFaviconUrl(siteSummaryModel.getFaviconUrl());
        siteSummary.setIconUrl(siteSummaryModel.getIconUrl());
        siteSummary.setId(siteSummaryModel.getId());
        siteSummary.setLogoUrl(siteSummaryModel.getLogoUrl());
        siteSummary.setRoundedIconUrl(siteSummaryModel.getRoundedIconUrl());
        siteSummary.setShortTitle(siteSummaryModel.getShortTitle());
        siteSummary.setStoreAvailable(siteSummaryModel.isStoreAvailable());
        siteSummary.setTitle(siteSummaryModel.getTitle());
        siteSummary.setStoreEnabled(siteSummaryModel.getStoreEnabled());
        return siteSummary;
    }

    /**
     * getFeatures() must not be null, because the ArrayList copy constructor throws
     * NullPointerException on null; the copy keeps the entity's list separate from the model's.
     */
    private SiteFeatures convertModel(int siteId, @NonNull SiteFeatureListModel siteFeatureListModel) {
        SiteFeatures siteFeatures = new SiteFeatures();
        siteFeatures.setSiteId(siteId);
        siteFeatures.setFeatures(new ArrayList<>(siteFeatureListModel.getFeatures()));
        return siteFeatures;
    }
}
