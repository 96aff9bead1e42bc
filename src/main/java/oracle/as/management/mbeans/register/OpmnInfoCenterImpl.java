/*
 * Serves OPMN information for registered instances by looking them up in the Register and wrapping
 * each instance's Opmn MBean in an OpmnInfoImpl. Every operation returns null when the instance is
 * unknown or its OPMN is not alive. Queries are limited to a small allowed set before they are
 * forwarded.
 */
package oracle.as.management.mbeans.register;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import oracle.as.management.mbeans.opmn.Opmn;
import oracle.dms.opmn.OpmnDownException;
import oracle.dms.opmn.OpmnInfo;

class OpmnInfoCenterImpl implements OpmnInfoCenterMBean
{
	private Register register;

	public OpmnInfoCenterImpl(RegisterMBean registerMBean)
	{
		// The MBean passed in must actually be a Register, or this cast throws ClassCastException.
		register = (Register)registerMBean;
	}

	public String[] getInstanceNames()
	{
		return register.getRegisteredInstanceNames().toArray(new String[0]);
	}

	public OpmnInfo getOpmnInfo(String instanceName)
	{
		InstanceConfig instance = register.getRegisteredInstanceConfig(instanceName);
		
		if (instance != null)
		{
			// The obtained Opmn could become unavailable, which would be detected in the methods of OpmnInfoImpl
			Opmn opmn = instance.getOpmnMBean();
			// The instance's Opmn MBean must already have been created, or this call throws
			// NullPointerException.
			if (opmn.isOpmnAlive())
				return new OpmnInfoImpl(instance.getOpmnMBean());
			else
				return null;
		}

		return null;
	}
	
	public String[] getComponentNames(String instanceID, boolean aliveOnly) throws OpmnDownException
	{
		OpmnInfo opmnInfo = getOpmnInfo(instanceID);
		if (opmnInfo == null)
			return null;
		
		return opmnInfo.getComponentNames(aliveOnly);
	}

	public String getQueryResult(String instanceID, String queryStr) throws OpmnDownException, IOException
	{
		OpmnInfo opmnInfo = getOpmnInfo(instanceID);
		
		if (opmnInfo == null)
			return null;
		
		if (!isSupportedQuery(queryStr))
		{
			// A disallowed query is reported as a message string, not an exception.
			return "Error: Invalid or unsupported query string argument.";
		}
		
		InputStream inputStream = opmnInfo.getInputStream(queryStr);
		
		return readToString(inputStream);
	}
	
	String readToString(InputStream inputStream) throws IOException
	{
		// Reads until end of stream, doubling the buffer each time it fills (4096, then 8192, then
		// 16384), then decodes only the filled bytes as UTF-8. The stream is closed even if a read
		// fails.
		byte[] buffer = new byte[4096];
		
		int readTotal = 0;
		
		try
		{
			int readCount;
			
			while ((readCount = inputStream.read(buffer, readTotal, buffer.length - readTotal)) >= 0)
			{
				readTotal += readCount;
				
				if (readTotal == buffer.length)
				{
					int newBufferCapacity = readTotal * 2;
					
					buffer = Arrays.copyOf(buffer, newBufferCapacity);
				}
			}
		}
		finally
		{
			inputStream.close();
		}
		
		return new String(buffer, 0, readTotal, "UTF-8");
	}
	
	/**
	 * Only strings starting with /metric? or exactly equal to /ping are allowed; null is rejected.
	 */
	boolean isSupportedQuery(String queryStr)
	{
		boolean isSupportedCommand = false;
		
		if (queryStr != null)
		{
			isSupportedCommand = queryStr.startsWith("/metric?") || queryStr.equals("/ping");
		}
		
		return isSupportedCommand;
	}

}
