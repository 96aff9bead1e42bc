/*
 * Stand-in: the optic replacement's error for a reply that doesn't parse (see OpmnQuery).
 */
package oracle.as.management.opmn.optic;

public class OpticBadResponseException extends Exception
{
  private static final long serialVersionUID = 1L;

  public OpticBadResponseException(String message)
  {
    super(message);
  }
}
