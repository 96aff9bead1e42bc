/*
 * Management interface for listing an instance's OPMN components and running OPMN queries. Both
 * operations carry Impact(0), Advanced visibility and NoTypeConversion for the JMX framework.
 */
package oracle.as.management.mbeans.register;

import java.io.IOException;

import oracle.as.jmx.framework.annotations.Impact;
import oracle.as.jmx.framework.annotations.NoTypeConversion;
import oracle.as.jmx.framework.annotations.Visibility;
import oracle.as.jmx.framework.annotations.VisibilityLevel;
import oracle.dms.opmn.OpmnDownException;
import oracle.dms.opmn.OpmnInfoCenter;

/**
 * In OpmnInfoCenterImpl, a null result also covers an instance whose OPMN is not alive. A query
 * other than /metric?... or /ping returns an error message instead of throwing.
 */
public interface OpmnInfoCenterMBean extends OpmnInfoCenter
{
	/**
	 * Get the names of all components of the specified instance.
	 * 
	 * @param instanceID
	 *            The specified instance ID.
	 * @param aliveOnly
	 *            Whether returns names of all alive components or all components.
	 * 
	 * @return The names of the specified alive or all components, or null if the specified instance is not found.
	 * 
	 * @throws OpmnDownException
	 *             Thrown if the specified instance's OPMN process cannot be reached.
	 */
	@Impact(0)
	@Visibility(VisibilityLevel.Advanced)
	@NoTypeConversion
	String[] getComponentNames(String instanceID, boolean aliveOnly) throws OpmnDownException;
	
	/**
	 * 
	 * Perform the specified OPMN management operation on the specified instance.
	 * 
	 * @param instanceID
	 *            The specified instance ID.
	 * @param queryStr
	 *            The operation's query string expression.
	 * 
	 * @return The queried data or null if the specified instance is not found.
	 * 
	 * @throws OpmnDownException
	 *             Normally caused by fail to contact OPMN process.
	 * @throws IOException 
	 */
	@Impact(0)
	@Visibility(VisibilityLevel.Advanced)
	@NoTypeConversion
	String getQueryResult(String instanceID, String queryStr) throws OpmnDownException, IOException;

}
