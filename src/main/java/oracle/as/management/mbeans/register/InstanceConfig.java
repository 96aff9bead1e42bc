/*
 * Holds one managed instance's configuration: its name, home paths, OPMN connection settings and
 * its component configs, keyed by component name. It also holds the OPMN and EM MBean object
 * names, which the main constructor derives from the instance name. The instance is written out
 * two ways: as an XML fragment, which toString also returns, and as JMX open data through
 * toCompositeType and toCompositeData. The from method reads that open data back. The live Opmn
 * and SystemComponent objects start as null and are attached later through their setters.
 */
package oracle.as.management.mbeans.register;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.management.ObjectName;
import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

import oracle.as.management.mbeans.opmn.Opmn;
import oracle.as.management.mbeans.util.MBeanNameUtil;

public class InstanceConfig implements Serializable
{
	private static final long serialVersionUID = 8269633109623764938L;

	private String instanceName;

	private String oracleHome;

	private String oracleInstance;

	/**
	 * Keys come from ComponentConfig.getComponentName(), so adding a component whose name is
	 * already present replaces the earlier entry.
	 */
	private Map<String, ComponentConfig> componentConfigMap = new HashMap<String, ComponentConfig>();

	private ObjectName opmnMBeanName;

	private ObjectName emMBeanName;

	private ConnectionConfig connectionConfig;

	/**
	 * Built on the first call to toCompositeType and then shared by every instance and by
	 * from/toCompositeData.
	 */
	private static CompositeType compositeType;
	
	/**
	 * Set by InstanceConfigWorker when it creates the MBeans; until then both getters return null.
	 */
	private Opmn opmnMBean = null;
	private SystemComponent emMbean = null;

	@Deprecated
	public InstanceConfig(String instanceName, String oracleInstance, ConnectionConfig connectionConfig) throws Exception
	{
		this(instanceName, null, oracleInstance, connectionConfig);
	}

	@Deprecated
	public InstanceConfig(String instanceName, String oracleHome, String oracleInstance, ConnectionConfig connectionConfig) throws Exception
	{
		this(instanceName, oracleHome, oracleInstance, connectionConfig, MBeanNameUtil.FOR_WEBLOGIC);
	}

	public InstanceConfig(String instanceName, String oracleHome, String oracleInstance, ConnectionConfig connectionConfig, MBeanNameUtil mbeanNameUtil) throws Exception
	{
		this.instanceName = instanceName;

		this.oracleHome = oracleHome;

		this.oracleInstance = oracleInstance;

		this.connectionConfig = connectionConfig;

		componentConfigMap = new HashMap<String, ComponentConfig>();

		// The ObjectName constructor rejects a malformed name with MalformedObjectNameException,
		// which is one reason this constructor declares Exception.
		opmnMBeanName = new ObjectName(mbeanNameUtil.getOpmnMBeanName(this.instanceName));
		emMBeanName = new ObjectName(mbeanNameUtil.getEMInstanceMBeanName(this.instanceName));
	}

	public void addComponent(ComponentConfig compConfig)
	{
		componentConfigMap.put(compConfig.getComponentName(), compConfig);
	}

	public ComponentConfig removeComponent(String componentName)
	{
		return componentConfigMap.remove(componentName);
	}

	public Collection<String> getComponentNames()
	{
		// Returns the map's live key view, so removing a name through it also removes that
		// component; iteration order is HashMap order, not insertion order.
		return componentConfigMap.keySet();
	}

	public Collection<ComponentConfig> getComponentConfigs()
	{
		// Live value view of the same map, with the same ordering and removal behaviour as
		// getComponentNames.
		return componentConfigMap.values();
	}

	public ComponentConfig getComponent(String compId)
	{
		return componentConfigMap.get(compId);
	}

	public boolean containsComponent(String componentName)
	{
		return componentConfigMap.containsKey(componentName);
	}

	public String toString()
	{
		return toXml();
	}

	/**
	 * Values are escaped for XML attributes, and oracle-home is omitted when null; connectionConfig
	 * must be non-null here. For example, name inst1, home null, instance /inst, host h, port 6701
	 * gives <ias-instance id="inst1" instance-home="/inst" host="h" port="6701">, then each
	 * component's XML, then the closing tag.
	 */
	public String toXml()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("  <ias-instance id=\"");
		sb.append(ConfigUtils.escapeXml(getInstanceName()));
		
		if (oracleHome != null)
		{
			sb.append("\" oracle-home=\"");
			sb.append(ConfigUtils.escapeXml(oracleHome));
		}
		
		sb.append("\" instance-home=\"");
		sb.append(ConfigUtils.escapeXml(oracleInstance));

		sb.append("\" host=\"");
		sb.append(ConfigUtils.escapeXml(connectionConfig.getHost()));
		sb.append("\" port=\"");
		sb.append(connectionConfig.getPort());
		sb.append("\">\n");

		for (ComponentConfig compConfig : componentConfigMap.values())
		{
			sb.append(compConfig.toXml());
		}

		sb.append("  </ias-instance>\n");

		return sb.toString();
	}

	public Map<String, ComponentConfig> getComponentConfigMap()
	{
		return componentConfigMap;
	}

	public String getInstanceName()
	{
		return instanceName;
	}

	public ObjectName getOpmnMBeanName()
	{
		return opmnMBeanName;
	}

	public ObjectName getEMMBeanName()
	{
		return emMBeanName;
	}

	public String getOracleInstance()
	{
		return oracleInstance;
	}

	public ConnectionConfig getConnectionConfig()
	{
		return connectionConfig;
	}

	/**
	 * Unlike toXml, the three connection getters tolerate a missing connectionConfig and return
	 * null.
	 */
	public String getHost()
	{
		if (connectionConfig != null)
			return connectionConfig.getHost();

		return null;
	}

	public Integer getPort()
	{
		if (connectionConfig != null)
			return connectionConfig.getPort();

		return null;
	}

	public String getWalletPath()
	{
		if (connectionConfig != null)
			return connectionConfig.getWalletPath();

		return null;
	}

	public static CompositeType toCompositeType()
	{
		if (compositeType == null)
		{
			try
			{
				String[] itemNames = { "instanceName", "oracleHome", "oracleInstance", "opmnMBeanName", "emMBeanName", "componentConfigs", "connectionConfig" };
				String[] itemDescriptions = { "Instance Name", "oracle home", "oracle instance home", "Opmn MBean ObjectName", "EM MBean ObjectName", "The component configs belongs to this instance", "Connection configuration" };
				// Item order and names must match the arrays in toCompositeData; the nested types
				// come from ComponentConfig and ConnectionConfig.
				OpenType<?>[] itemTypes = { SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, SimpleType.OBJECTNAME, SimpleType.OBJECTNAME, new ArrayType<ComponentConfig>(1, ComponentConfig.toCompositeType()), ConnectionConfig.toCompositeType() };

				compositeType = new CompositeType(InstanceConfig.class.getName(), "InstanceConfig", itemNames, itemDescriptions, itemTypes);
			}
			catch (OpenDataException e)
			{
				e.printStackTrace();

				// OpenDataException is rethrown unchecked, so callers of toCompositeType see a
				// RuntimeException.
				throw new RuntimeException(e);
			}
		}

		return compositeType;

	}

	/**
	 * The composite must carry a componentConfigs array, which may be empty; each element is
	 * rebuilt and keyed by its component name, and the rest goes to the seven-argument constructor.
	 */
	public static InstanceConfig from(CompositeData compositeData)
	{
		CompositeData[] componentConfigsCompositeData = (CompositeData[]) compositeData.get("componentConfigs");

		Map<String, ComponentConfig> componentConfigMap = new HashMap<String, ComponentConfig>();

		for (CompositeData componentConfigData : componentConfigsCompositeData)
		{
			ComponentConfig componentConfig = ComponentConfig.from(componentConfigData);
			componentConfigMap.put(componentConfig.getComponentName(), componentConfig);
		}

		return new InstanceConfig((String) compositeData.get("instanceName"), (String) compositeData.get("oracleHome"), (String) compositeData.get("oracleInstance"), (ObjectName) compositeData.get("opmnMBeanName"), (ObjectName) compositeData.get("emMBeanName"), componentConfigMap, ConnectionConfig.from((CompositeData) compositeData.get("connectionConfig")));
	}

	public CompositeData toCompositeData(CompositeType ct)
	{
		try
		{
			CompositeType connectionConfigCompositeType = ConnectionConfig.toCompositeType();
			CompositeData connectionConfigCompositeData = connectionConfig.toCompositeData(connectionConfigCompositeType);

			// A null oracle home is written as an empty string; the seven-argument constructor turns
			// it back into null, so the value round-trips through from.
			return new CompositeDataSupport(toCompositeType(), new String[] { "instanceName", "oracleHome", "oracleInstance", "opmnMBeanName", "emMBeanName", "componentConfigs", "connectionConfig" }, new Object[] { instanceName, (oracleHome == null ? "" : oracleHome), oracleInstance, opmnMBeanName, emMBeanName, componentConfigsToCompositeDataArray(), connectionConfigCompositeData });
		}
		catch (OpenDataException ode)
		{
			ode.printStackTrace();

			throw new RuntimeException(ode);
		}
	}

	/**
	 * The array is sized to the map and filled in map iteration order, so component order in the
	 * open data is HashMap order.
	 */
	private CompositeData[] componentConfigsToCompositeDataArray()
	{
		CompositeData componentConfigsArray[] = new CompositeData[componentConfigMap.size()];

		CompositeType componentConfigCompositeType = ComponentConfig.toCompositeType();

		int index = 0;
		for (ComponentConfig componentConfig : componentConfigMap.values())
		{
			componentConfigsArray[index] = componentConfig.toCompositeData(componentConfigCompositeType);

			index++;
		}

		return componentConfigsArray;
	}

	/**
	 * Used by from. It stores the given map itself rather than a copy, and oracleHome must be
	 * non-null because its length is read.
	 */
	public InstanceConfig(String instanceName, String oracleHome, String oracleInstance, ObjectName opmnMBeanName, ObjectName emMBeanName, Map<String, ComponentConfig> componentConfigMap, ConnectionConfig connectionConfig)
	{
		this.instanceName = instanceName;

		// An empty oracle home (as written by toCompositeData) stands for none
		if ((this.oracleHome = oracleHome).length() == 0)
			this.oracleHome = null;

		this.oracleInstance = oracleInstance;

		this.opmnMBeanName = opmnMBeanName;
		this.emMBeanName = emMBeanName;
		this.componentConfigMap = componentConfigMap;
		this.connectionConfig = connectionConfig;
	}

	public Opmn getOpmnMBean()
	{
		return opmnMBean;
	}

	public void setOpmnMBean(Opmn opmnMBean)
	{
		this.opmnMBean = opmnMBean;
	}

	public SystemComponent getEmMbean()
	{
		return emMbean;
	}

	public void setEmMbean(SystemComponent emMbean)
	{
		this.emMbean = emMbean;
	}

	public void setOracleInstance(String oracleInstance)
	{
		this.oracleInstance = oracleInstance;
	}

	public void setConnectionConfig(ConnectionConfig connectionConfig)
	{
		this.connectionConfig = connectionConfig;
	}

	public String getOracleHome()
	{
		return oracleHome;
	}

}
