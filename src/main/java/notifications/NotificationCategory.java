/*
 * Notification categories; NotificationInfo parcels one as its ordinal, so constant order matters.
 */
package notifications;

public enum NotificationCategory {
    OTHER,
    INCOMING_CALL,
    MISSED_CALL,
    VOICEMAIL,
    SOCIAL,
    SCHEDULE,
    EMAIL,
    NEWS,
    HEALTH_AND_FITNESS,
    BUSINESS_AND_FINANCE,
    LOCATION,
    ENTERTAINMENT,
    SMS,
}
