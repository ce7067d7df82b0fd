/*
 * Declares three constants, NO_ERROR, ACTION_ERROR and NO_PERMISSION, and nothing more.
 */
package app.bluetooth;

public enum ErrorType {
    NO_ERROR, ACTION_ERROR, NO_PERMISSION
}
