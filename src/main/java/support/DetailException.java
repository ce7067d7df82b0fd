package support;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Base class for exceptions which carry detail messages.
 */
public class DetailException extends Exception
{

    /**
     * Construct a new exception.
     */
    public DetailException()
    {
    }

    /**
     * Construct a new exception with a specified detail message.
     * @param  detailMessage a description of the exception
     */
    public DetailException(String detailMessage)
    {
        super(detailMessage);
        // The message is passed to the superclass before Preconditions.checkNotEmpty receives it.
        Preconditions.checkNotEmpty(detailMessage, "Detail message must not be empty");
    }

    /**
     * Construct a new exception with specified detail message and cause.
     * @param  detailMessage a description of the exception
     * @param  throwable cause the throwable that caused this exception
     */
    public DetailException(String detailMessage, Throwable throwable)
    {
        // Unlike the single-argument constructor, this one does not pass the message to
        // Preconditions.checkNotEmpty.
        super(detailMessage, throwable);
    }
}
