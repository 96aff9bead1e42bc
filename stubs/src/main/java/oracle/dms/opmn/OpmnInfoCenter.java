/*
 * Stand-in: declaration of the outside DMS interface that DMS looks up in JNDI to reach the
 * instances' process-manager servers.
 */
package oracle.dms.opmn;

public interface OpmnInfoCenter
{
	String[] getInstanceNames();

	OpmnInfo getOpmnInfo(String instanceName);
}
