/*
 * Static steps that drive an instance through its lifecycle: building its Opmn and instance-level
 * SystemComponent MBeans, registering them, creating its directories, updating its host, port or
 * instance home, and tearing it down. createInstanceMBeans must run before registerInstanceMBeans,
 * because registration reads back the objects the create step stored on the InstanceConfig.
 */
package oracle.as.management.mbeans.register;

import javax.management.MBeanServer;

import oracle.as.management.mbeans.opmn.Opmn;
import oracle.as.management.mbeans.opmn.OpmnMBean;

class InstanceConfigWorker
{
	public static void createInstanceMBeans(InstanceConfig instanceConfig, Register register) throws Exception
	{
		createOpmnMBean(instanceConfig, register);
		createEMMBean(instanceConfig, register);
	}

	public static void registerInstanceMBeans(InstanceConfig instanceConfig) throws Exception
	{
		registerOpmnMBean(instanceConfig);
		registerEMMBean(instanceConfig);
	}

	/**
	 * Creates the opmn directory and then the instance's own directory before saving the wallet;
	 * here the wallet must be non-null.
	 */
	public static void persistInstance(InstanceConfig instanceConfig, Wallet wallet) throws Exception
	{
		ConfigUtils.createDir("opmn");

		String instancePath = ConfigUtils.getInstancePath(instanceConfig.getInstanceName());
		ConfigUtils.createDir(instancePath);

		wallet.save();
	}

	private static void createOpmnMBean(InstanceConfig instanceConfig, Register register)
	{
		Opmn opmn = new Opmn(instanceConfig, register);
		instanceConfig.setOpmnMBean(opmn);
	}

	private static void registerOpmnMBean(InstanceConfig instanceConfig) throws Exception
	{
		ConfigUtils.registerMBean(instanceConfig.getOpmnMBean(), OpmnMBean.class, instanceConfig.getOpmnMBeanName());
	}

	private static void createEMMBean(InstanceConfig instanceConfig, Register register)
	{
		// instance-level SystemComponent MBean
		SystemComponent mbean = new SystemComponent(instanceConfig.getInstanceName(), instanceConfig.getOracleHome(), instanceConfig.getOracleInstance(), instanceConfig.getHost(), instanceConfig.getComponentConfigMap(), instanceConfig.getEMMBeanName(), register.getMBeanNameUtil());

		// Every instance-level EM MBean gets this fixed version string.
		mbean.setVersion(ComponentConfigWorker.EM_DEFAULT_VERSION);
		mbean.setRegister(register);
		mbean.addOpmnMBeanName();
		instanceConfig.setEmMbean(mbean);

	}

	private static void registerEMMBean(InstanceConfig instanceConfig) throws Exception
	{
		ConfigUtils.registerMBean(instanceConfig.getEmMbean(), SystemComponentMBean.class, instanceConfig.getEMMBeanName());

	}

	/**
	 * A null argument means leave it unchanged. For example, host h2 with a null port changes only
	 * the host on the connection config and keeps the port. A new host is also copied to the
	 * instance EM MBean and to each component's connection config and EM MBean, except components
	 * with their own specific host. A new instance home goes to the config and to every EM MBean.
	 * The instance EM MBean must already exist when a host or instance home is given.
	 */
	public static void updateInstance(InstanceConfig instance, String oracleInstance, String opmnHost, Integer opmnPort, Wallet wallet) throws Exception
	{
		ConnectionConfig connectionConfig = instance.getConnectionConfig();

		if (opmnHost != null || opmnPort != null)
		{
			if (opmnHost != null)
				connectionConfig.setHost(opmnHost);

			if (opmnPort != null)
				connectionConfig.setPort(opmnPort);
		}

		if (oracleInstance != null || opmnHost != null)
		{
			if (opmnHost != null)
				instance.getEmMbean().setHostName(opmnHost);

			if (oracleInstance != null)
			{
				instance.setOracleInstance(oracleInstance);

				instance.getEmMbean().setOracleInstance(oracleInstance);
			}

			for (ComponentConfig compConfig : instance.getComponentConfigMap().values())
			{
				ConnectionConfig compConnectionConfig = compConfig.getConnectionConfig();

				if (compConnectionConfig != null)
				{
					if (opmnHost != null)
					{
						if (!compConfig.isComponentSpecificHost())
							compConnectionConfig.setHost(opmnHost);
					}
				}

				SystemComponent emMbean = compConfig.getEmMbean();

				if (emMbean != null)
				{
					if (opmnHost != null)
					{
						if (!compConfig.isComponentSpecificHost())
							emMbean.setHostName(opmnHost);
					}

					if (oracleInstance != null)
					{
						emMbean.setOracleInstance(oracleInstance);
					}

				}

			}

		}

		// The wallet is optional here; it is saved only when one is passed.
		if (wallet != null)
			wallet.save();
	}

	public static void unregisterInstance(InstanceConfig instanceConfig) throws Exception
	{
		MBeanServer server = ConfigUtils.getMBeanServer();

		// Checking isRegistered first lets this run on an instance whose MBeans were never
		// registered, without an InstanceNotFoundException.
		if (server.isRegistered(instanceConfig.getOpmnMBeanName()))
		{
			server.unregisterMBean(instanceConfig.getOpmnMBeanName());
		}

		if (server.isRegistered(instanceConfig.getEMMBeanName()))
		{
			server.unregisterMBean(instanceConfig.getEMMBeanName());
		}
	}

	/**
	 * Components are destroyed first, then the instance MBeans are unregistered, and only then is
	 * the instance directory deleted.
	 */
	public static void destroy(InstanceConfig instanceConfig) throws Exception
	{
		for (ComponentConfig compConfig : instanceConfig.getComponentConfigMap().values())
		{
			ComponentConfigWorker.destroyComponent(compConfig);
		}

		unregisterInstance(instanceConfig);

		String instancePath = ConfigUtils.getInstancePath(instanceConfig.getInstanceName());
		ConfigUtils.deleteDir(instancePath);
	}

}
