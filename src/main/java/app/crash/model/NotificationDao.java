package app.crash.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garmin.android.gncs.persistence.GNCSNotificationDatabase_Impl;

import app.core.CursorUtil;
import app.layout.NotificationUtils;
import app.db.schema.NotificationInsertAdapter;
import app.db.schema.NotificationSharedStatement;
import app.db.schema.NotificationWriteAdapter;
import constraint.util.ConstraintConversions;
import content.Palette;
import transport.EncodedPayload;
import transport.TransportEvent;
import widget.ColorFilters;
import widget.DrawableUtils;
import widget.ThemeColors;
import notifications.NotificationInfo;
import database.RoomDatabase;
import database.SqlStatement;
import graphics.ColorBlend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each of the six untyped slots means something different depending on the constructor. With the
 * view constructor they hold views. With the database constructor they hold the database and its
 * statement adapters. With the no-argument constructor they are builder slots for DeviceData,
 * TransportEvent and the metadata map. resolveColorStateList reads three of them as int[] id sets.
 * Every method casts the slots it reads, so calling a method on an instance built for another role
 * throws ClassCastException.
 */
public final class NotificationDao {
    public Object database;
    public Object insertAdapter;
    public Object updateAdapter;
    public Object deleteAdapter;
    public Object upsertAdapter;
    public Object removeAdapter;

    /**
     * rootView is not stored. The six slots hold views here, so the query methods fail their
     * database cast on such an instance.
     */
    public NotificationDao(ViewGroup rootView, Button titleView, Button summaryView,
                           ViewGroup actionsContainer, View separator, View topDivider,
                           ViewGroup bigTextContainer) {
        this.database = titleView;
        this.insertAdapter = summaryView;
        this.updateAdapter = actionsContainer;
        this.deleteAdapter = separator;
        this.upsertAdapter = topDivider;
        this.removeAdapter = bigTextContainer;
    }

    /**
     * Linear scan. An empty array gives false, and a null array throws NullPointerException from
     * the for-each loop.
     */
    public static boolean containsId(int[] ids, int targetId) {
        for (int id : ids) {
            if (id == targetId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The states and colors arrays pair by index. ColorStateList uses the first spec that matches
     * a view's state, so the entry order sets precedence.
     */
    public static ColorStateList buildColorStateList(Context context, int baseColor) {
        int foregroundColor = ThemeColors.resolveAttrColor(context, 2130968751);
        int accentColor = ThemeColors.resolveAttrValue(context, 2130968753);
        int[][] states = new int[][]{
                ThemeColors.STATE_ENABLED,
                ThemeColors.STATE_PRESSED,
                ThemeColors.STATE_FOCUSED,
                ThemeColors.STATE_DISABLED
        };
        // Pressed and focused share one blended color, and the last entry is the unblended base
        // color.
        int[] colors = new int[]{
                foregroundColor,
                ColorBlend.blend(accentColor, baseColor),
                ColorBlend.blend(accentColor, baseColor),
                baseColor
        };
        return new ColorStateList(states, colors);
    }

    public static void tintDrawable(Drawable drawable, int color, PorterDuff.Mode mode) {
        // mutate() gives this drawable its own state, so the color filter does not spread to other
        // drawables sharing the same constant state.
        Drawable target = DrawableUtils.shouldMutate(drawable) ? drawable.mutate() : drawable;
        // A null mode falls back to ColorFilters.DEFAULT_MODE instead of reaching the filter
        // lookup.
        PorterDuff.Mode tintMode = mode == null ? ColorFilters.DEFAULT_MODE : mode;
        target.setColorFilter(ColorFilters.getFilter(color, tintMode));
    }

    /**
     * Builder use: the deleteAdapter slot holds the autoMetadata map. It must be set before any
     * put, and a later put with the same key replaces the earlier value.
     */
    public void putMetadata(String key, String value) {
        HashMap metadataMap = (HashMap) this.deleteAdapter;
        if (metadataMap == null) {
            throw new IllegalStateException("Property \"autoMetadata\" has not been set");
        }
        metadataMap.put(key, value);
    }

    /**
     * Builder use. The slot-to-field pairing is database→batteryLevel,
     * insertAdapter→batteryVelocity, deleteAdapter→proximityOn, updateAdapter→orientation,
     * upsertAdapter→ramUsed and removeAdapter→diskUsed. Only batteryLevel may be null.
     */
    public DeviceData buildDeviceData() {
        String missing = "";
        if (this.insertAdapter == null) {
            missing = " batteryVelocity";
        }
        if (this.deleteAdapter == null) {
            missing = missing.concat(" proximityOn");
        }
        if (this.updateAdapter == null) {
            missing = ConstraintConversions.concat(missing, " orientation");
        }
        if (this.upsertAdapter == null) {
            missing = ConstraintConversions.concat(missing, " ramUsed");
        }
        if (this.removeAdapter == null) {
            missing = ConstraintConversions.concat(missing, " diskUsed");
        }
        // Each missing slot adds its name with a leading space. For example, unset insertAdapter
        // and upsertAdapter give "Missing required properties: batteryVelocity ramUsed".
        if (missing.isEmpty()) {
            return new DeviceData(
                    (Double) this.database,
                    (Integer) this.insertAdapter,
                    (Boolean) this.deleteAdapter,
                    (Integer) this.updateAdapter,
                    (Long) this.upsertAdapter,
                    (Long) this.removeAdapter
            );
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    /**
     * Builder use. database holds transportName, insertAdapter holds the Integer code,
     * updateAdapter the payload, upsertAdapter and removeAdapter the two times, and deleteAdapter
     * the metadata map.
     */
    public TransportEvent buildTransportEvent() {
        String missing = "";
        if (this.database == null) {
            missing = " transportName";
        }
        if (this.updateAdapter == null) {
            missing = missing.concat(" encodedPayload");
        }
        if (this.upsertAdapter == null) {
            missing = ConstraintConversions.concat(missing, " eventMillis");
        }
        if (this.removeAdapter == null) {
            missing = ConstraintConversions.concat(missing, " uptimeMillis");
        }
        if (this.deleteAdapter == null) {
            missing = ConstraintConversions.concat(missing, " autoMetadata");
        }
        // insertAdapter is not checked above, so a null Integer code passes through to
        // TransportEvent.
        if (missing.isEmpty()) {
            return new TransportEvent(
                    (String) this.database,
                    (Integer) this.insertAdapter,
                    (EncodedPayload) this.updateAdapter,
                    (Long) this.upsertAdapter,
                    (Long) this.removeAdapter,
                    (HashMap) this.deleteAdapter
            );
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    /**
     * Runs on the calling thread and throws if that is the main thread.
     */
    public int countByGroupKey(String groupKey) {
        SqlStatement statement = SqlStatement.create(1, "SELECT COUNT(*) FROM notification_info WHERE groupKey = ?");
        // A null key is bound as SQL NULL. Under SQL comparison rules, "groupKey = NULL" matches
        // no row.
        if (groupKey == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, groupKey);
        }
        RoomDatabase db = (GNCSNotificationDatabase_Impl) this.database;
        db.assertNotMainThread();
        Cursor cursor = db.runQuery(statement);
        try {
            int count;
            // An empty cursor gives 0.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            } else {
                count = 0;
            }
            return count;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns an empty list, never null, when no row matches. The null-key binding follows the
     * same SQL NULL rule as countByGroupKey.
     */
    public ArrayList getByGroupKey(String groupKey) {
        SqlStatement statement = SqlStatement.create(1, "SELECT * FROM notification_info WHERE groupKey = ?");
        if (groupKey == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, groupKey);
        }
        RoomDatabase db = (GNCSNotificationDatabase_Impl) this.database;
        db.assertNotMainThread();
        Cursor cursor = db.runQuery(statement);
        try {
            // Column indices are looked up once per query by name, so a change in the table's
            // column order does not affect the reads.
            int statusIndex = CursorUtil.getColumnIndex(cursor, "status");
            int statusTimestampIndex = CursorUtil.getColumnIndex(cursor, "statusTimestamp");
            int titleIndex = CursorUtil.getColumnIndex(cursor, "title");
            int subTitleIndex = CursorUtil.getColumnIndex(cursor, "subTitle");
            int messageIndex = CursorUtil.getColumnIndex(cursor, "message");
            int positiveActionIndex = CursorUtil.getColumnIndex(cursor, "positiveAction");
            int negativeActionIndex = CursorUtil.getColumnIndex(cursor, "negativeAction");
            int phoneNumberIndex = CursorUtil.getColumnIndex(cursor, "phoneNumber");
            int cacheKeyIndex = CursorUtil.getColumnIndex(cursor, "cacheKey");
            int cacheIdIndex = CursorUtil.getColumnIndex(cursor, "cacheId");
            int notificationIdIndex = CursorUtil.getColumnIndex(cursor, "notificationId");
            int notificationKeyIndex = CursorUtil.getColumnIndex(cursor, "notificationKey");
            int packageNameIndex = CursorUtil.getColumnIndex(cursor, "packageName");
            int tagIndex = CursorUtil.getColumnIndex(cursor, "tag");
            int groupKeyIndex = CursorUtil.getColumnIndex(cursor, "groupKey");
            int overrideGroupKeyIndex = CursorUtil.getColumnIndex(cursor, "overrideGroupKey");
            int typeIndex = CursorUtil.getColumnIndex(cursor, "type");
            int postTimeIndex = CursorUtil.getColumnIndex(cursor, "postTime");
            int whenIndex = CursorUtil.getColumnIndex(cursor, "when");
            int visibilityIndex = CursorUtil.getColumnIndex(cursor, "visibility");
            int positiveActionIndexValue = CursorUtil.getColumnIndex(cursor, "positiveActionIndex");
            int negativeActionIndexValue = CursorUtil.getColumnIndex(cursor, "negativeActionIndex");
            int notificationFlagsIndex = CursorUtil.getColumnIndex(cursor, "notificationFlags");
            int eventFlagsIndex = CursorUtil.getColumnIndex(cursor, "eventFlags");
            int extraFlagsIndex = CursorUtil.getColumnIndex(cursor, "extraFlags");
            int categoryIndex = CursorUtil.getColumnIndex(cursor, "category");
            int priorityIndex = CursorUtil.getColumnIndex(cursor, "priority");
            int numEventsIndex = CursorUtil.getColumnIndex(cursor, "numEvents");
            int isGroupIndex = CursorUtil.getColumnIndex(cursor, "isGroup");
            int tickerTextIndex = CursorUtil.getColumnIndex(cursor, "tickerText");
            int actionsIndex = CursorUtil.getColumnIndex(cursor, "actions");
            // Presized to the row count.
            ArrayList results = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                NotificationInfo info = new NotificationInfo();
                // The column-to-field pairing is fixed here and is not by matching name:
                // statusTimestamp fills id, cacheId fills postTime, notificationId fills count,
                // and type goes through parseType into category. getRemoved must keep the same
                // pairing.
                info.status = NotificationUtils.parseNotificationStatus(cursor.getString(statusIndex));
                info.id = cursor.getLong(statusTimestampIndex);
                info.title = cursor.getString(titleIndex);
                info.text = cursor.getString(subTitleIndex);
                info.subtitle = cursor.getString(messageIndex);
                info.sender = cursor.getString(positiveActionIndex);
                info.summary = cursor.getString(negativeActionIndex);
                info.conversationKey = cursor.getString(phoneNumberIndex);
                info.key = cursor.getString(cacheKeyIndex);
                info.postTime = cursor.getLong(cacheIdIndex);
                info.count = cursor.getInt(notificationIdIndex);
                info.sourceLabel = cursor.getString(notificationKeyIndex);
                info.sourcePackage = cursor.getString(packageNameIndex);
                info.tag = cursor.getString(tagIndex);
                info.groupKey = cursor.getString(groupKeyIndex);
                info.overrideGroupKey = cursor.getString(overrideGroupKeyIndex);
                info.category = SmartNotifsUtil.parseType(cursor.getString(typeIndex));
                info.postTimeMillis = cursor.getLong(postTimeIndex);
                info.whenMillis = cursor.getLong(whenIndex);
                info.visibility = cursor.getInt(visibilityIndex);
                info.positiveActionIndex = cursor.getInt(positiveActionIndexValue);
                info.negativeActionIndex = cursor.getInt(negativeActionIndexValue);
                info.notificationFlags = cursor.getInt(notificationFlagsIndex);
                info.eventFlags = cursor.getInt(eventFlagsIndex);
                info.extraFlags = cursor.getInt(extraFlagsIndex);
                info.categoryText = cursor.getString(categoryIndex);
                info.priority = cursor.getInt(priorityIndex);
                info.numEvents = cursor.getInt(numEventsIndex);
                // isGroup is stored as an integer, and any nonzero value reads as true.
                boolean isGroup = cursor.getInt(isGroupIndex) != 0;
                info.isGroup = isGroup;
                info.tickerText = cursor.getString(tickerTextIndex);
                String actionsJson = cursor.getString(actionsIndex);
                info.items = SmartNotifsUtil.parseActions(actionsJson);
                results.add(info);
            }
            return results;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Same row mapping as getByGroupKey, but the filter is a literal and the statement takes no
     * bound arguments.
     */
    public ArrayList getRemoved() {
        SqlStatement statement = SqlStatement.create(0, "SELECT * FROM notification_info WHERE status = 'REMOVED'");
        RoomDatabase db = (GNCSNotificationDatabase_Impl) this.database;
        db.assertNotMainThread();
        Cursor cursor = db.runQuery(statement);
        try {
            int statusIndex = CursorUtil.getColumnIndex(cursor, "status");
            int statusTimestampIndex = CursorUtil.getColumnIndex(cursor, "statusTimestamp");
            int titleIndex = CursorUtil.getColumnIndex(cursor, "title");
            int subTitleIndex = CursorUtil.getColumnIndex(cursor, "subTitle");
            int messageIndex = CursorUtil.getColumnIndex(cursor, "message");
            int positiveActionIndex = CursorUtil.getColumnIndex(cursor, "positiveAction");
            int negativeActionIndex = CursorUtil.getColumnIndex(cursor, "negativeAction");
            int phoneNumberIndex = CursorUtil.getColumnIndex(cursor, "phoneNumber");
            int cacheKeyIndex = CursorUtil.getColumnIndex(cursor, "cacheKey");
            int cacheIdIndex = CursorUtil.getColumnIndex(cursor, "cacheId");
            int notificationIdIndex = CursorUtil.getColumnIndex(cursor, "notificationId");
            int notificationKeyIndex = CursorUtil.getColumnIndex(cursor, "notificationKey");
            int packageNameIndex = CursorUtil.getColumnIndex(cursor, "packageName");
            int tagIndex = CursorUtil.getColumnIndex(cursor, "tag");
            int groupKeyIndex = CursorUtil.getColumnIndex(cursor, "groupKey");
            int overrideGroupKeyIndex = CursorUtil.getColumnIndex(cursor, "overrideGroupKey");
            int typeIndex = CursorUtil.getColumnIndex(cursor, "type");
            int postTimeIndex = CursorUtil.getColumnIndex(cursor, "postTime");
            int whenIndex = CursorUtil.getColumnIndex(cursor, "when");
            int visibilityIndex = CursorUtil.getColumnIndex(cursor, "visibility");
            int positiveActionIndexValue = CursorUtil.getColumnIndex(cursor, "positiveActionIndex");
            int negativeActionIndexValue = CursorUtil.getColumnIndex(cursor, "negativeActionIndex");
            int notificationFlagsIndex = CursorUtil.getColumnIndex(cursor, "notificationFlags");
            int eventFlagsIndex = CursorUtil.getColumnIndex(cursor, "eventFlags");
            int extraFlagsIndex = CursorUtil.getColumnIndex(cursor, "extraFlags");
            int categoryIndex = CursorUtil.getColumnIndex(cursor, "category");
            int priorityIndex = CursorUtil.getColumnIndex(cursor, "priority");
            int numEventsIndex = CursorUtil.getColumnIndex(cursor, "numEvents");
            int isGroupIndex = CursorUtil.getColumnIndex(cursor, "isGroup");
            int tickerTextIndex = CursorUtil.getColumnIndex(cursor, "tickerText");
            int actionsIndex = CursorUtil.getColumnIndex(cursor, "actions");
            ArrayList results = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                NotificationInfo info = new NotificationInfo();
                info.status = NotificationUtils.parseNotificationStatus(cursor.getString(statusIndex));
                info.id = cursor.getLong(statusTimestampIndex);
                info.title = cursor.getString(titleIndex);
                info.text = cursor.getString(subTitleIndex);
                info.subtitle = cursor.getString(messageIndex);
                info.sender = cursor.getString(positiveActionIndex);
                info.summary = cursor.getString(negativeActionIndex);
                info.conversationKey = cursor.getString(phoneNumberIndex);
                info.key = cursor.getString(cacheKeyIndex);
                info.postTime = cursor.getLong(cacheIdIndex);
                info.count = cursor.getInt(notificationIdIndex);
                info.sourceLabel = cursor.getString(notificationKeyIndex);
                info.sourcePackage = cursor.getString(packageNameIndex);
                info.tag = cursor.getString(tagIndex);
                info.groupKey = cursor.getString(groupKeyIndex);
                info.overrideGroupKey = cursor.getString(overrideGroupKeyIndex);
                info.category = SmartNotifsUtil.parseType(cursor.getString(typeIndex));
                info.postTimeMillis = cursor.getLong(postTimeIndex);
                info.whenMillis = cursor.getLong(whenIndex);
                info.visibility = cursor.getInt(visibilityIndex);
                info.positiveActionIndex = cursor.getInt(positiveActionIndexValue);
                info.negativeActionIndex = cursor.getInt(negativeActionIndexValue);
                info.notificationFlags = cursor.getInt(notificationFlagsIndex);
                info.eventFlags = cursor.getInt(eventFlagsIndex);
                info.extraFlags = cursor.getInt(extraFlagsIndex);
                info.categoryText = cursor.getString(categoryIndex);
                info.priority = cursor.getInt(priorityIndex);
                info.numEvents = cursor.getInt(numEventsIndex);
                boolean isGroup = cursor.getInt(isGroupIndex) != 0;
                info.isGroup = isGroup;
                info.tickerText = cursor.getString(tickerTextIndex);
                String actionsJson = cursor.getString(actionsIndex);
                info.items = SmartNotifsUtil.parseActions(actionsJson);
                results.add(info);
            }
            return results;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Explicit ids are checked first. Then membership in the id sets is checked in order
     * insertAdapter, upsertAdapter, removeAdapter, and the first match wins. An id not matched
     * anywhere returns null.
     */
    public ColorStateList resolveColorStateList(Context contextref, int viewid) {
        Object source;
        ColorStateList fallback;

        if (viewid == 2131230746) {
            source = Palette.DEFAULT;
            return contextref.getColorStateList(2131099668);
        } else if (viewid == 2131230796) {
            source = Palette.DEFAULT;
            return contextref.getColorStateList(2131099671);
        } else if (viewid == 2131230795) {
            int[][] palette = new int[3][];
            int[] colors = new int[3];
            fallback = ThemeColors.resolveAttrColorList(contextref, 2130968770);
            // A stateful theme list supplies the enabled color and, through its default color, the
            // disabled color. Otherwise all three come from attributes. The selected color always
            // comes from its own attribute.
            if (fallback == null || !fallback.isStateful()) {
                palette[0] = ThemeColors.STATE_ENABLED;
                colors[0] = ThemeColors.resolveAttrColor(contextref, 2130968770);
                palette[1] = ThemeColors.STATE_SELECTED;
                colors[1] = ThemeColors.resolveAttrValue(contextref, 2130968752);
                palette[2] = ThemeColors.STATE_DISABLED;
                colors[2] = ThemeColors.resolveAttrValue(contextref, 2130968770);
            } else {
                palette[0] = ThemeColors.STATE_ENABLED;
                colors[0] = fallback.getColorForState(palette[0], 0);
                palette[1] = ThemeColors.STATE_SELECTED;
                colors[1] = ThemeColors.resolveAttrValue(contextref, 2130968752);
                palette[2] = ThemeColors.STATE_DISABLED;
                colors[2] = fallback.getDefaultColor();
            }
            return new ColorStateList(palette, colors);
        } else if (viewid == 2131230734) {
            return buildColorStateList(contextref, ThemeColors.resolveAttrValue(contextref, 2130968751));
        } else if (viewid == 2131230728) {
            return buildColorStateList(contextref, 0);
        } else if (viewid == 2131230733) {
            return buildColorStateList(contextref, ThemeColors.resolveAttrValue(contextref, 2130968749));
        } else if (viewid != 2131230793 && viewid != 2131230794) {
            if (containsId((int[]) this.insertAdapter, viewid)) {
                return ThemeColors.resolveAttrColorList(contextref, 2130968754);
            } else if (containsId((int[]) this.upsertAdapter, viewid)) {
                source = Palette.DEFAULT;
                return contextref.getColorStateList(2131099667);
            } else if (containsId((int[]) this.removeAdapter, viewid)) {
                source = Palette.DEFAULT;
                return contextref.getColorStateList(2131099666);
            } else if (viewid == 2131230790) {
                source = Palette.DEFAULT;
                return contextref.getColorStateList(2131099669);
            } else {
                return null;
            }
        } else {
            source = Palette.DEFAULT;
            return contextref.getColorStateList(2131099670);
        }
    }

    /**
     * Database role. The query methods cast database back to the Room implementation, so it must
     * not be null.
     */
    public NotificationDao(GNCSNotificationDatabase_Impl database) {
        this.database = database;
        insertAdapter = new NotificationInsertAdapter(database, 1);
        updateAdapter = new NotificationWriteAdapter(database, 1);
        deleteAdapter = new NotificationWriteAdapter(database, 2);
        upsertAdapter = new NotificationSharedStatement(database, 1);
        new AtomicBoolean(false);
        removeAdapter = new NotificationSharedStatement(database, 2);
    }

    /**
     * Builder role. All slots start null and must be filled before buildDeviceData or
     * buildTransportEvent.
     */
    public NotificationDao() {}
}
