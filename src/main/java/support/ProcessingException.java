/*
 * A checked exception whose three constructors pass a message, a message and cause, or a cause to
 * Exception.
 */
package support;

public final class ProcessingException
  extends Exception
{
  public ProcessingException(String s)
  {
    super(s);
  }

  public ProcessingException(String s, Throwable throwable)
  {
    super(s, throwable);
  }

  public ProcessingException(Throwable throwable)
  {
    super(throwable);
  }
}
