/*
 * Holds a single shared int constant, resolutionRequestCode, fixed at zero.
 */
package app.config;

public abstract class RequestCodes {

    public static final int resolutionRequestCode = 0;
}
