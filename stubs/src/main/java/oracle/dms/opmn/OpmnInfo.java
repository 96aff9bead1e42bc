/*
 * Stand-in: declaration of the outside DMS interface through which DMS reads one instance's
 * process-manager server.
 */
package oracle.dms.opmn;

import java.io.IOException;
import java.io.InputStream;

public interface OpmnInfo
{
	String[] getComponentNames(boolean aliveOnly) throws OpmnDownException;

	InputStream getInputStream(String queryString) throws OpmnDownException, IOException;
}
