/*
 * Stand-in: declaration of the outside DMS exception that tells that an instance's process-manager
 * server cannot be reached.
 */
package oracle.dms.opmn;

public class OpmnDownException extends Exception
{
	private static final long serialVersionUID = 1L;

	public OpmnDownException(Throwable cause)
	{
		super(cause);
	}
}
