/*
 * Loads remote configuration values and copies them into one shared FirebaseConfigModel, then
 * hands that model to a caller-supplied Handler. fetchConfig either sets the minimum fetch
 * interval and starts fetchAndActivate, whose completion listener goes through onFetchCompleted
 * and fetchConfigCompleted, or, in local mode, reads the values already held.
 * updateFirebaseSettings reads a fixed set of keys. It parses the JSON ones with Gson and the
 * plain ones by splitting or integer parsing, and pushes some results into UrlConfig,
 * WebRTCSignalingConfiguration and DeveloperModeUtils. The model sits in a static field, so each
 * pass mutates whatever object that field holds, which earlier callers may already reference.
 */
package com.services;

import kotlin.text.StringsKt;

import app.config.AppDefaults;
import app.settings.UrlConfig;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.lanritia.DeveloperModeUtils;
import com.utils.WebRTCSignalingConfiguration;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class FirebaseRemoteConfigService {
    public static final FirebaseRemoteConfigService INSTANCE = new FirebaseRemoteConfigService();
    /**
     * Created eagerly with its own defaults, so fields whose keys are absent keep those defaults
     * or values from an earlier pass.
     */
    public static FirebaseConfigModel firebaseRemoteConfigModel = new FirebaseConfigModel();

    // Entry point used by the fetch completion listener.
    public static void onFetchCompleted(FirebaseRemoteConfig firebaseRemoteConfig, Handler handler, Task task) {
        fetchConfigCompleted(firebaseRemoteConfig, handler, task);
    }

    private static final void fetchConfigCompleted(FirebaseRemoteConfig firebaseRemoteConfig, Handler handler, Task task) {
        // A second fetchAndActivate is started but not awaited, so the settings read next come
        // from values activated before it finishes.
        firebaseRemoteConfig.fetchAndActivate();
        INSTANCE.updateFirebaseSettings(handler);
    }

    private FirebaseRemoteConfigService() {
    }

    /**
     * With useLocalJson true no network request is made, and the handler receives values from
     * whatever Remote Config currently holds (in-app defaults or the last activated fetch).
     */
    public final void fetchConfig(Handler handler, boolean useLocalJson) {
        if (!useLocalJson) {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Within this interval a fetch is served from the cache instead of the network.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(AppDefaults.retryConfig.minimumFetchIntervalSeconds).build();
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> onFetchCompleted(firebaseRemoteConfig, handler, task));
        } else {
            updateFirebaseSettings(handler);
        }
    }

    public final FirebaseConfigModel getFirebaseRemoteConfigModel() {
        return firebaseRemoteConfigModel;
    }

    public final void setFirebaseRemoteConfigModel(FirebaseConfigModel firebaseConfigModel) {
        firebaseRemoteConfigModel = firebaseConfigModel;
    }

    public final void updateFirebaseSettings(Handler handler) {
        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            String errorSpawnModelJson = firebaseRemoteConfig.getString("errorSpawnModel");
            // Each key is applied only when its string is non-empty, so a missing or blank value
            // leaves that part of the model unchanged.
            if (errorSpawnModelJson.length() > 0) {
                firebaseRemoteConfigModel.setErrorSpawnModel(new Gson().fromJson(errorSpawnModelJson, ErrorSpawnModel.class));
            }
            // A value of 0 turns limiting off, and any other integer, for example "800", turns it
            // on with 800 as the bitrate. Non-numeric text throws, which skips every key after
            // this one.
            String bandwidthLimit = firebaseRemoteConfig.getString("bandwidth_limit");
            if (bandwidthLimit.length() > 0) {
                int limitedBitrate = Integer.parseInt(bandwidthLimit);
                if (limitedBitrate != 0) {
                    firebaseRemoteConfigModel.getBitrate().setLimitBandwidth(true);
                    firebaseRemoteConfigModel.getBitrate().setLimitedBitrate(limitedBitrate);
                } else {
                    firebaseRemoteConfigModel.getBitrate().setLimitBandwidth(false);
                }
            }
            String disabledCountries = firebaseRemoteConfig.getString("disabledCountriesForTranslate");
            if (disabledCountries.length() > 0) {
                // Splits on commas with no trimming, so "US,DE" gives ["US","DE"] but "US, DE"
                // keeps the leading space in " DE".
                List<String> countryList = StringsKt.split(disabledCountries, new String[]{","}, false, 0);
                String[] countries = new String[countryList.size()];
                String[] disabledCountriesForTranslate = countryList.toArray(countries);
                firebaseRemoteConfigModel.getTranslation().setDisabledCountriesForTranslate(disabledCountriesForTranslate);
            }
            String translationLimit = firebaseRemoteConfig.getString("translationLimit");
            if (translationLimit.length() > 0) {
                // Expects "length,words", for example "500,50", which sets max length 500 and max
                // words 50. With fewer than two parts the index throws and the remaining keys are
                // skipped.
                List<String> limitList = StringsKt.split(translationLimit, new String[]{","}, false, 0);
                String[] limitParts = new String[limitList.size()];
                String[] limits = limitList.toArray(limitParts);
                firebaseRemoteConfigModel.getTranslation().setMaxLenStrToTrans(Integer.parseInt(limits[0]));
                firebaseRemoteConfigModel.getTranslation().setMaxWordsToTrans(Integer.parseInt(limits[1]));
            }
            String adminTurnServer = firebaseRemoteConfig.getString("admin_turn_server");
            if (adminTurnServer.length() > 0) {
                firebaseRemoteConfigModel.getServers().setAdminTurn(adminTurnServer);
                // The admin TURN server is stored in the model and also pushed into the signaling
                // configuration so new connections use it.
                WebRTCSignalingConfiguration.INSTANCE.setDefaultTurnServerForAdmin(adminTurnServer);
            }
            String badFilterJson = firebaseRemoteConfig.getString("badFilterForGoodUser");
            if (badFilterJson.length() > 0) {
                firebaseRemoteConfigModel.setVideochatUserIgnoreFilter(new Gson().fromJson(badFilterJson, VideochatUserIgnoreFilterModel.class));
            }
            String apiUrlsJson = firebaseRemoteConfig.getString("API_URLS");
            if (apiUrlsJson.length() > 0) {
                firebaseRemoteConfigModel.setUrlConfig(new Gson().fromJson(apiUrlsJson, URLConfigModel.class));
                // UrlConfig is updated from the freshly parsed model, so it must run after the
                // setter above.
                UrlConfig.update(firebaseRemoteConfigModel.getUrlConfig());
            }
            String ratingReviewJson = firebaseRemoteConfig.getString("rating_review");
            if (ratingReviewJson.length() > 0) {
                firebaseRemoteConfigModel.setRatingModel(new Gson().fromJson(ratingReviewJson, RatingModel.class));
            }
            String unbanConditionsJson = firebaseRemoteConfig.getString("unban_conditions");
            if (unbanConditionsJson.length() > 0) {
                firebaseRemoteConfigModel.setUnbanConditions(new Gson().fromJson(unbanConditionsJson, UnbanConditionsModel.class));
            }
            String videochatFeaturesJson = firebaseRemoteConfig.getString("videochat_features");
            if (videochatFeaturesJson.length() > 0) {
                firebaseRemoteConfigModel.setVideochatFeatures(new Gson().fromJson(videochatFeaturesJson, VideochatFeaturesModel.class));
                // Replacing VideochatFeatures discards any earlier planB flag, so a non-null
                // test-option value is reapplied afterwards, and this order must be kept.
                DeveloperModeUtils.INSTANCE.setDeveloperCountryCode(firebaseRemoteConfigModel.getVideochatFeatures().getTestRoomCountryCode());
                Boolean testOptionPlanB = firebaseRemoteConfigModel.getTestOptions().isPlanB();
                if (testOptionPlanB != null) {
                    boolean planB = testOptionPlanB.booleanValue();
                    firebaseRemoteConfigModel.getVideochatFeatures().setPlanB(planB);
                }
            }
            String socialPermissionsJson = firebaseRemoteConfig.getString("soc_permissions");
            if (socialPermissionsJson.length() > 0) {
                // Gson turns the JSON object into nested Maps and Lists, keyed here by this app's
                // originId as a string. For example, {"<originId>":{"fb":["a","b"]}} yields the
                // list ["a","b"].
                Map socialPermissions = new Gson().fromJson(socialPermissionsJson, Map.class);
                Map appPermissions = (Map) socialPermissions.get(String.valueOf(AppDefaults.retryConfig.originId));
                if (appPermissions != null) {
                    List list = (List) appPermissions.get("fb");
                    if (list != null) {
                        // The existing fb list is cleared and refilled, so the remote list
                        // replaces it rather than merging. Each element is cast to String, and a
                        // non-string element throws and ends the pass.
                        firebaseRemoteConfigModel.getSocialPermissions().getFb().clear();
                        List fbPermissions = list;
                        Collection results = new ArrayList(CollectionsKt.collectionSizeOrDefault(fbPermissions, 10));
                        for (Object item : fbPermissions) {
                            String permission = (String) item;
                            results.add(Boolean.valueOf(firebaseRemoteConfigModel.getSocialPermissions().getFb().add(permission)));
                        }
                    }
                }
            }
            String socialLoginSettingsJson = firebaseRemoteConfig.getString("soc_login_settings");
            if (socialLoginSettingsJson.length() > 0) {
                Map socialSettings = new Gson().fromJson(socialLoginSettingsJson, Map.class);
                Map appSettings = (Map) socialSettings.get(String.valueOf(AppDefaults.retryConfig.originId));
                if (appSettings != null) {
                    Map fbSettings = (Map) appSettings.get("fb");
                    if (fbSettings != null) {
                        Object loginDisabled = fbSettings.get("login_disabled");
                        // Only a real Boolean is applied, and a string such as "true" or a number
                        // is ignored.
                        if (loginDisabled != null && loginDisabled instanceof Boolean) {
                            firebaseRemoteConfigModel.getVideochatFeatures().setForceDisableSocialLoginFor10Android((Boolean) loginDisabled);
                        }
                    }
                }
            }
            final String socialSettingsJson = firebaseRemoteConfig.getString("soc_settings");
            final String connectionParamsJson = firebaseRemoteConfig.getString("connection_params");
            // Both values are read up front and each is parsed only if non-empty, so an empty
            // soc_settings does not block connection_params.
            if (socialSettingsJson.length() > 0) {
                firebaseRemoteConfigModel.setSocialSettings(new Gson().fromJson(firebaseRemoteConfig.getString("soc_settings"), SocialSettingsModel.class));
            }
            if (connectionParamsJson.length() > 0) {
                firebaseRemoteConfigModel.setReconnection(new Gson().fromJson(firebaseRemoteConfig.getString("connection_params"), ReconnectionModel.class));
            }
        } catch (Exception e) {
        }
        // Runs whether or not a parse above threw, so the handler always gets the model, possibly
        // with only the keys before the failure applied.
        handler.onFetched(firebaseRemoteConfigModel);
    }

    /**
     * Callback given the shared model after each update pass. In remote mode it runs from the task
     * listener, and in local mode it runs synchronously inside fetchConfig.
     */
    public interface Handler {
        void onFetched(FirebaseConfigModel firebaseConfigModel);
    }
}
