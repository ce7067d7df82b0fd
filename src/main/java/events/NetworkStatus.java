/*
 * The two states a ConnectionEvent reports for the phone's network.
 */
package events;

public enum NetworkStatus {
    Available, Lost
}
