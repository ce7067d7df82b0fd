/*
 * Fills in the title, text and subtitle from the notification's content lines when mapData calls
 * mapFields, which happens when the title or subtitle is empty. It reads the longer of the two
 * line lists: the first line can become the title, the second is skipped, and non-empty lines from
 * the third on are joined into the subtitle. The text becomes a line also found in the shorter
 * list, or the last such line when there is no shorter data. Existing values are never
 * overwritten.
 */
package com.garmin.android.gncs.datamappers;

import android.text.TextUtils;

import java.util.List;

import notifications.NotificationData;
import notifications.NotificationInfo;

import app.db.schema.StringListParcelable;

public class FacebookDataMapper extends ConfigurableDataMapper {

    @Override
    public void mapFields(NotificationData data) {
        StringListParcelable contentData = data.contentData;
        StringListParcelable bigContentData = data.bigContentData;
        NotificationInfo newNotification = data.info;
        StringBuilder subtitleBuilder = new StringBuilder();

        int contentLines = contentData.items.size();
        int bigContentLines = bigContentData.items.size();
        // When both lists have the same length, bigContentData is treated as the longer list.
        List<String> longerData = (contentLines > bigContentLines ? contentData.items : bigContentData.items);
        List<String> shorterData = (contentLines > bigContentLines ? bigContentData.items : contentData.items);
        boolean hasShortData = shorterData.size() > 0;
        boolean hasLongData = longerData.size() > 0;
        if (hasShortData || hasLongData) {
            // Skip trailing empty lines
            int end = longerData.size();
            while (end > 0 && TextUtils.isEmpty(longerData.get(end - 1))) {
                end = end - 1;
            }
            String conversationMessage = null;
            for (int i = 0; i < end; i++) {
                String line = longerData.get(i);
                if (i == end - 1 && line.equals("\u2026")) {
                    // Drop a trailing ellipsis line
                    break;
                }
                if (i == 0) {
                    // First line becomes the title if none is set
                    if (TextUtils.isEmpty(newNotification.title)) {
                        newNotification.title = line;
                    }
                }
                //Always skip second line
                else if (i >= 2) {
                    if(!line.isEmpty()) {
                        // Find the direct conversation message if it exists
                        if (hasShortData) {
                            // The shorter list is searched only while it has more than i lines,
                            // starting from its third entry; the last equal entry wins.
                            if (shorterData.size() > i){
                                for (int j = 2; j < shorterData.size(); j++) {
                                    if (!shorterData.get(j).isEmpty()){
                                        if(shorterData.get(j).equals(line)){
                                            conversationMessage = shorterData.get(j);
                                        }
                                    }
                                }
                            }
                        }else{
                            // Without short data, use the latest line as the message
                            conversationMessage = line;
                        }
                        if (subtitleBuilder.length() > 0) {
                            subtitleBuilder.append("\n");
                        }
                        // Example: longer ["Ann", "x", "hi", "yo"] and shorter ["Ann", "x", "hi"]
                        // give the subtitle "hi\nyo" and the message "hi".
                        subtitleBuilder.append(line);
                    }
                }
            }

            if (TextUtils.isEmpty(newNotification.text)){
                // If no line matched, the text becomes null.
                newNotification.text = conversationMessage;
            }

            if (TextUtils.isEmpty(newNotification.subtitle)) {
                newNotification.subtitle = subtitleBuilder.toString();
            }
        }
    }
}
