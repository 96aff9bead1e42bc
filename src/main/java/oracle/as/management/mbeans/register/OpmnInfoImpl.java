/*
 * Answers OPMN requests for one instance by delegating to its Opmn MBean. Component listing groups
 * process statuses by component name; for alive-only listings of a component with several
 * processes, it emits one name/uid entry per process. Query forwarding turns such an extended name
 * back into a PROCESS_UID argument, so the names returned by one method can be used in the other.
 * Connection-refused failures surface as OpmnDownException and other connection failures as
 * IOException.
 */
package oracle.as.management.mbeans.register;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.as.management.mbeans.opmn.Opmn;
import oracle.as.management.mbeans.opmn.OpmnUtil;
import oracle.as.management.mbeans.opmn.ProcessState;
import oracle.as.management.mbeans.opmn.ProcessStatus;
import oracle.as.management.opmn.optic.OpticBadConnectException;
import oracle.dms.opmn.OpmnDownException;
import oracle.dms.opmn.OpmnInfo;

class OpmnInfoImpl implements OpmnInfo
{
	/** The field separator inserted between the extended component name and uid */
	private static final char COMPONENT_NAME_EXTENDER = '/';
	
	
	private Opmn opmn;

	private static final String METRIC_COMMAND = "/metric?";

	/**
	 *
	 * @param opmn OPMN mbean
	 */
	public OpmnInfoImpl(Opmn opmn)
	{
		this.opmn = opmn;
		
	}

	/**
	 * Returns a list of the component names of the associated opmn.
	 *
	 * @param aliveOnly Set to true if the list should only contain components that are alive.
	 * @return A list of component names of the target associated with this
	 * object.
	 * @throws OpmnDownException Thrown if contact between the OPMN server and
	 * client is not available.
	 */
	@Override
	public String[] getComponentNames(boolean aliveOnly) throws OpmnDownException
	{
		Collection<ProcessStatus> processStatusList = opmn.getStatus(null, null, null);
		// LinkedHashMap keeps components in the order their first status was seen, which becomes
		// the order of the returned names.
		Map<String, List<String>> componentUidLists = new LinkedHashMap<String, List<String>>();
		for (ProcessStatus status : processStatusList)
		{
			if (aliveOnly && !status.getState().equals(ProcessState.ALIVE))
				continue;

			List<String> queryPathNames = OpmnUtil.decodeCanonicalPath(opmn.getInstanceName(), status.getCanonicalPath());
			
			// The second element of the decoded canonical path is taken as the component name, so
			// the decoded path must have at least two elements.
			String componentName = queryPathNames.get(1);
			List<String> uidList = componentUidLists.get(componentName);
			if (uidList == null)
			{
				uidList = new ArrayList<String>();
				componentUidLists.put(componentName, uidList);
			}
			
			uidList.add(status.getUid());
		}
		
		Collection<String> componentNames = new ArrayList<String>();
		
		for (Map.Entry<String, List<String>> entry : componentUidLists.entrySet())
		{
			String componentName = entry.getKey();
			List<String> uidList = entry.getValue();
			
			// With aliveOnly, a component with alive uids 10 and 11 is listed as "ohs1/10" and
			// "ohs1/11", while one with a single process stays "ohs1". Without aliveOnly, each
			// component is listed once, however many processes it has.
			if (uidList.size() == 1 || !aliveOnly)
			{
				componentNames.add(componentName);
			}
			else
			{
				for (String uid : uidList)
				{
					StringBuilder sb = new StringBuilder(componentName);
					sb.append(COMPONENT_NAME_EXTENDER);
					sb.append(uid);
					String extendedComponentName = sb.toString();
					
					componentNames.add(extendedComponentName);
				}
			}
		}
		
		return componentNames.toArray(new String[0]);
	}

	/**
	 * Queries the opmn server with a specified query.
	 *
	 * Note: The caller should close the input stream when it is no longer needed.
	 *
	 * @param queryString A query string.
	 * @return An input stream containing the OPMN server's response.
	 * @throws OpmnDownException Thrown if contact between the OPMN server and
	 * client is not available.
	 * @throws IOException Some other IO exception was thrown.
	 */
	@Override
	public InputStream getInputStream(String queryString) throws OpmnDownException, IOException
	{
		try
		{
			String convertedQueryString = convertQueryWithExtendedComponentName(queryString);
			return opmn.getInputStream(convertedQueryString);
		}
		catch (OpticBadConnectException e)
		{
			Exception cause = e.getBaseException();
			// Only a refused connection counts as OPMN being down; any other cause, including
			// none, is wrapped as an IOException.
			if (cause != null && cause instanceof ConnectException)
			{
				throw new OpmnDownException(cause);
			}
			else
			{
				throw new IOException(e);
			}
		}
	}

	/**
	 * Rewrites an extended component name into a process uid. For example,
	 * /metric?op=query&local=true&COMPONENT_NAME=ohs1/10 becomes
	 * /metric?op=query&local=true&PROCESS_UID=10. Anything else is returned unchanged, including a
	 * query that lacks op=query or local=true.
	 */
	static String convertQueryWithExtendedComponentName(String raw)
	{
		// Make sure COMPONENT_NAME= is present and followed somewhere by a potential extended component name.
		int pos1 = raw.indexOf("COMPONENT_NAME=");
		
		if (pos1 < 0)
			return raw;
		// These checks skip the argument parsing for queries that cannot hold an extended name.
		if (raw.indexOf('/', pos1) < 0)
			return raw;
		
		// The only command type that may have extended component name is /metric.
		if (!raw.startsWith(METRIC_COMMAND))
			return raw;
			
		String argStr = raw.substring(METRIC_COMMAND.length() /* pos of arg1=string&arg2=string... */);
		
		String[] args = argStr.split("&");
		
		boolean isQueryOp = false;
		boolean isLocal = false;
		boolean hasExtendedComponentName = false;
		
		// Check if this is a extended component name enabled metric query.
		for (int argI = 0; argI < args.length; ++argI)
		{
			String arg = args[argI];
			if (arg.equals("op=query"))
			{
				isQueryOp = true;
			}
			else if (arg.equals("local=true"))
			{
				isLocal = true;
			}
			else if (arg.startsWith("COMPONENT_NAME="))
			{
				String rawComponentName = arg.substring("COMPONENT_NAME=".length());
				int uidSepPos;
				// The first '/' separates name from uid; everything after it, including any
				// further slashes, becomes the uid.
				if ((uidSepPos = rawComponentName.indexOf(COMPONENT_NAME_EXTENDER)) >= 0)
				{
					hasExtendedComponentName = true;
					String uid = rawComponentName.substring(uidSepPos + 1);
					// Replace the extended component name with decoded uid.
					args[argI] = "PROCESS_UID=" + uid;
				}
			}
		}
		
		// All three conditions must hold; otherwise the rewritten args array is discarded and the
		// original string is returned.
		if (isQueryOp && isLocal && hasExtendedComponentName)
		{
			// Reassemble the query string
			// /metric?k1=v1&k2=v2...
			StringBuilder newQuery = new StringBuilder(METRIC_COMMAND);
			for (int argI = 0; argI < args.length; ++argI)
			{
				if (argI > 0)
					newQuery.append('&');
				
				newQuery.append(args[argI]);
			}

			return newQuery.toString();
		}
		else
		{
			// Not a local metric query with an extended component name, return the raw query string.
			return raw;
		}
	}
}
