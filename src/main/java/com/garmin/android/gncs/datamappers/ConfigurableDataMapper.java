package com.garmin.android.gncs.datamappers;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.schema.NotificationPref;

import gncs.core.GncsCore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import notifications.NotificationData;
import notifications.NotificationInfo;

/**
 * Configurable data mapper. By default the generic data mapper class is used unless the mapper is registered.
 * Compatible for display of message and conversation data from an JSON array passed in via
 * setRemoteConfig.
 * <p>
 * Example of the supported remote configuration.
 * titleMapping value should contain all the keys defined in Notification.Extras that you want to map to title.
 * Below is the complete list of extras that you can use in titleMapping.
 * Example:
 * title
 * conversationTitle
 * textLines
 * subText
 * text
 * bigText
 * infoText
 * summaryText
 * title.big
 * <p>
 * The example remote config has the following characteristics.
 * mapExtras() of this mapper will parse and try to map title from the subsequent Notification.Extras sections.
 * Adjust the subtitleMapping in a way similar to titleMapping.
 * <p>
 * NOTE: mapper will not look for Notification.Extras that is not configured in the remote config.
 * <p>
 * [
 * {
 * "packageName": "com.whatsapp",
 * "titleMapping": [
 * "title",
 * "textLines",
 * "text"
 * ],
 * "subTitleMapping": [],
 * "messageMapping": [],
 * "actionIndex": 2
 * },
 * ......
 * ]
 */
public class ConfigurableDataMapper extends GenericDataMapper {
    /**
     * Static and shared by all instances. It is read only in the constructor, so setRemoteConfig
     * affects mappers created afterwards.
     */
    private static String sJsonConfig = "[]";
    private static final String TAG = "ConfigurableDataMapper: ";

    /**
     * Keyed by packageName. If a package appears twice in the config, the later entry wins.
     */
    private Map<String, GNCSDataMapperConfig> mMapperConfig = new HashMap<>();
    /**
     * Recorded in mapSimpleActions. Until then getSimpleActionIndex finds no config and uses the
     * superclass index.
     */
    private String mPackageName;

    public ConfigurableDataMapper() {
        super();
        loadConfig();
    }

    /**
     * Set the remote configuration
     */
    public static void setRemoteConfig(String json) {
        sJsonConfig = json;
    }

    /**
     * Helper function to get the value from notification extras mapping
     */
    private String getValue(String key, Bundle extras) {
        // Returns "" for unlisted keys or missing extras, and never null.
        String value = "";
        switch (key) {
            case Notification.EXTRA_TITLE:
            case Notification.EXTRA_CONVERSATION_TITLE:
            case Notification.EXTRA_TITLE_BIG:
            case Notification.EXTRA_SUB_TEXT:
            case Notification.EXTRA_TEXT:
            case Notification.EXTRA_BIG_TEXT:
            case Notification.EXTRA_INFO_TEXT:
            case Notification.EXTRA_SUMMARY_TEXT:
                Object textObj = extras.get(key);
                if (textObj != null) {
                    value = textObj.toString();
                }
                break;
            case Notification.EXTRA_TEXT_LINES:
                // Lines are joined with "\n", so ["a", "b"] becomes "a\nb".
                CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                if (lines != null) {
                    StringBuilder sb = new StringBuilder();
                    for (CharSequence line : lines) {
                        if (sb.length() > 0) {
                            sb.append("\n");
                        }
                        sb.append(line);
                    }
                    value = sb.toString();
                }
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Load the json configuration
     */
    private void loadConfig() {
        // Any JSONException, including an entry without packageName, clears the whole map,
        // dropping entries parsed before it too.
        try {
            JSONArray rootArray = new JSONArray(sJsonConfig);

            for (int i = 0; i < rootArray.length(); i++) {
                JSONObject entry = rootArray.getJSONObject(i);
                String pkgName = entry.getString("packageName");
                JSONArray titlesMapping = entry.optJSONArray("titleMapping");
                JSONArray subTitlesMapping = entry.optJSONArray("subTitleMapping");
                JSONArray messageMapping = entry.optJSONArray("messageMapping");
                // -1 means no configured index and defers to the superclass.
                int actionIndex = entry.optInt("actionIndex", -1);
                mMapperConfig.put(pkgName, new GNCSDataMapperConfig(titlesMapping, subTitlesMapping, messageMapping, actionIndex));
            }

        } catch (JSONException e) {
            GncsCore.logDebug(TAG + "loadConfig -> invalid json configuration");
            mMapperConfig.clear();
        }
    }

    @Override
    public int getSimpleActionIndex(List<NotificationPref> availableActions) {
        int index = -1;
        GNCSDataMapperConfig mapperConfig = mMapperConfig.get(mPackageName);
        // A configured index is returned without checking it against the size of availableActions.
        if (mapperConfig != null && mapperConfig.mActionIndex != -1) {
            index = mapperConfig.mActionIndex;
        } else{
            index = super.getSimpleActionIndex(availableActions);
        }
        return index;
    }

    @Override
    public void mapExtras(NotificationData data) {
        // Runs after the superclass, so configured values overwrite the generic ones.
        super.mapExtras(data);

        GNCSDataMapperConfig mapperConfig = mMapperConfig.get(data.info.sourcePackage);
        if (mapperConfig == null) {
            return;
        }

        Bundle extras = data.extras;
        NotificationInfo info = data.info;

        if (extras == null || extras.size() == 0) {
            return;
        }

        // Config keys get the "android." prefix, so "title" reads "android.title". The first
        // non-empty value wins.
        if (mapperConfig.mTitleMapping != null && mapperConfig.mTitleMapping.length() > 0) {
            for (int i = 0; i < mapperConfig.mTitleMapping.length(); i++) {
                try {
                    String title = getValue("android." + mapperConfig.mTitleMapping.get(i), extras);
                    if (!TextUtils.isEmpty(title)) {
                        info.title = title;
                        break;
                    }

                } catch (JSONException e) {
                    GncsCore.logExceptionWithTag(TAG + "mapExtras (title)", e);
                }
            }
        }

        // The subtitle mapping writes info.subtitle and the message mapping writes info.text.
        // Unlike titles, the last non-empty value wins.
        if (mapperConfig.mSubTitleMapping != null && mapperConfig.mSubTitleMapping.length() > 0) {
            for (int i = 0; i < mapperConfig.mSubTitleMapping.length(); i++) {
                try {
                    String subTitle = getValue("android." + mapperConfig.mSubTitleMapping.get(i), extras);
                    if (!TextUtils.isEmpty(subTitle)) {
                        info.subtitle = subTitle;
                    }

                } catch (JSONException e) {
                    GncsCore.logExceptionWithTag(TAG + "mapExtras (subtitle)", e);
                }
            }
        }

        if (mapperConfig.mMessageMapping != null && mapperConfig.mMessageMapping.length() > 0) {
            for (int i = 0; i < mapperConfig.mMessageMapping.length(); i++) {
                try {
                    String message = getValue("android." + mapperConfig.mMessageMapping.get(i), extras);
                    if (!TextUtils.isEmpty(message)) {
                        info.text = message;
                    }

                } catch (JSONException e) {
                    GncsCore.logExceptionWithTag(TAG + "mapExtras (message mapping)", e);
                }
            }
        }
    }

    @Override
    public void mapSimpleActions(Context context, NotificationInfo newNotification) {
        mPackageName = newNotification.sourcePackage;
        super.mapSimpleActions(context, newNotification);
    }

    /**
     * Holds the JSON arrays as parsed. Each one is null when its key was absent.
     */
    public static class GNCSDataMapperConfig {

        private JSONArray mTitleMapping;
        private JSONArray mSubTitleMapping;
        private JSONArray mMessageMapping;
        private int mActionIndex;

        public GNCSDataMapperConfig(JSONArray titleMapping, JSONArray subTitleMapping, JSONArray messageMapping, int actionIndex) {
            mTitleMapping = titleMapping;
            mSubTitleMapping = subTitleMapping;
            mMessageMapping = messageMapping;
            mActionIndex = actionIndex;
        }
    }
}
