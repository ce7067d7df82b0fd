/*
 * Uses the configurable mapping, then blanks the body text, so the later mapData steps see empty
 * text.
 */
package com.garmin.android.gncs.datamappers;

import notifications.NotificationData;

public class EmailDataMapper extends ConfigurableDataMapper {

    public EmailDataMapper() {
        super();
    }

    @Override
    public void mapExtras(NotificationData data) {
        super.mapExtras(data);

        data.info.text = "";
    }

}
