/*
 * Stand-in: the optic replacement's error for a server that can't be reached (see OpmnQuery);
 * getBaseException is the exception underneath.
 */
package oracle.as.management.opmn.optic;

public class OpticBadConnectException extends Exception
{
  private static final long serialVersionUID = 1L;

  private final Exception baseException;

  public OpticBadConnectException(String message, Exception baseException)
  {
    super(message, baseException);
    this.baseException = baseException;
  }

  public Exception getBaseException()
  {
    return baseException;
  }
}
