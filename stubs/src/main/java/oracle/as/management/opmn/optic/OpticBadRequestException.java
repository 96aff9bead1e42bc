/*
 * Stand-in: the optic replacement's error for a reply whose HTTP status isn't 200 (see OpmnQuery).
 */
package oracle.as.management.opmn.optic;

public class OpticBadRequestException extends Exception
{
  private static final long serialVersionUID = 1L;

  public OpticBadRequestException(String message)
  {
    super(message);
  }
}
