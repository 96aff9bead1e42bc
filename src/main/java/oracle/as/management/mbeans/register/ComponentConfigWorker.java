/*
 * Drives a component's lifecycle around a ComponentConfig: it creates the EM MBean and an optional
 * proxy MBean, registers them, persists a component directory, applies updates and tears
 * everything down. Creation must come before registration, because the register methods read the
 * MBeans that creation stores on the config through its setters. Everywhere here, a proxy exists
 * only when both the proxy class and interface names are non-null. Updates change the shared
 * ComponentConfig in place and then push it to the live proxy and EM MBeans; destruction
 * unregisters the MBeans and then deletes the directory.
 */
package oracle.as.management.mbeans.register;

import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import oracle.as.management.mbeans.util.MBeanNameFactory;
import oracle.as.management.mbeans.util.MBeanNameUtil;

class ComponentConfigWorker
{
  /**
   * Used whenever the properties carry no "version" entry.
   */
  public final static String EM_DEFAULT_VERSION = "11.1.1.0.0";
  /**
   * Key looked up in the EM properties by genSystemComponentVersion.
   */
  private static final String PROP_VERSION_NAME = "version";
 
  /**
   * Create the EM MBean and, if configured, the proxy MBean for a component
   * 
   * @param instanceConfig
   * @param componentConfig
   * @param emProperties
   * @param register
   * @throws Exception
   */
  public static void createComponentMBeans(   InstanceConfig instanceConfig
                                            , ComponentConfig componentConfig
                                            , Map<String, String> emProperties
                                            , Register register) throws Exception
  {
    // always build the EM MBean
    createEMMBean( instanceConfig, componentConfig, emProperties, register);

    // build the Tooling Proxy MBean if appropriate; note that not all service instances will have
    // an external Tooling Proxy MBean (e.g. a JVM instance as part of a coherence instance).
    if ( (componentConfig.getProxyMBeanClassName() != null) && (componentConfig.getProxyMBeanInterfaceName() != null) )
    {
      // Only builds the proxy and attaches it to the config; registration is a separate call.
      createProxyMBean( componentConfig);
    } 
  }
  
  public static void registerComponentMBeans(ComponentConfig componentConfig ) throws Exception
  {
    // always register the EM MBean
    registerEMMBean(componentConfig);

    // register the Tooling Proxy MBean if appropriate; note that not all service instances will have
    // an external Tooling Proxy MBean (e.g. a Coherence Instance member instance).
    if ( (componentConfig.getProxyMBeanClassName() != null) && (componentConfig.getProxyMBeanInterfaceName() != null) )
    {
      // Requires createComponentMBeans to have run, since both MBean objects are read back from
      // the config.
      registerProxyMBean( componentConfig);
    } 
  }
  
  public static void persistComponent( ComponentConfig componentConfig, Wallet wallet ) throws Exception
  {
    // Persist the Oracle Instance Oracle Component Configuration in Dir
    createComponentDir(componentConfig.getInstanceName(), componentConfig.getComponentName() );


    // The directory is created first; the config itself is not written here.
    if ( wallet != null )
      wallet.save();
  }
  
  public static void updateComponent(   InstanceConfig instanceConfig
                                      ,  ComponentConfig componentConfig
                                      ,  Map<String, String> properties
                                      ,  Map<String, String> emProperties
                                      ,  String componentHost
                                      ,  Integer componentPort
                                   ,      Wallet wallet
                                   )  throws Exception    
  {
    ConnectionConfig  connectionConfig;
    boolean            needToUpdateProxyMBean = false;

    // Update component
    if( componentHost != null )
    {
      // A new host is applied only when a connection config exists. Applying it marks the host as
      // component specific so toXml writes it, and requires the EM MBean to be attached already.
      connectionConfig = componentConfig.getConnectionConfig();

      if ( connectionConfig != null )
      {
        connectionConfig.setHost(componentHost);
        componentConfig.setComponentSpecificHost( true );
        componentConfig.getEmMbean().setHostName(componentHost);
        needToUpdateProxyMBean = true;
      }
    }

    if ( componentPort != null )
    {
      connectionConfig = componentConfig.getConnectionConfig();

      // A new port is likewise ignored when there is no connection config.
      if ( connectionConfig != null )
      {
        connectionConfig.setPort(componentPort);
        needToUpdateProxyMBean = true;
      }
    }

    if ( properties != null )
    {
      // Replaces the whole properties map rather than merging entries into it.
      componentConfig.setProperties( properties );
      needToUpdateProxyMBean = true;
    }
    
    ComponentProxy componentProxy = componentConfig.getProxyMBean(); 
    // The proxy is refreshed once, after all host, port and property changes; EM property changes
    // alone never trigger it.
    if ((componentProxy != null) && (needToUpdateProxyMBean == true) )
    {       
      componentProxy.setComponentConfig(componentConfig);
    }


    if ( emProperties != null )
    {
      // The EM MBean name is not recomputed, even if the new map changes the EM target type.
      componentConfig.setEmProperties( emProperties );

      SystemComponent emMBean = componentConfig.getEmMbean();
      if ( emMBean != null )
      {
        emMBean.setProperties( emProperties );
        
        // update version
        emMBean.setVersion(genSystemComponentVersion(emProperties));
      }
    }

    if ( wallet != null )
      wallet.save();
  }
  
  /**
   * component proxy create and building object.
   * @throws Exception 
   */
  public static void createProxyMBean( ComponentConfig componentConfig ) throws Exception
  {    
      // The class must be loadable, have an accessible no-argument constructor and implement
      // ComponentProxy; otherwise an exception propagates and nothing is attached.
      Class<?> mbeanClass= Class.forName( componentConfig.getProxyMBeanClassName() );
      ComponentProxy  proxyMBean = (ComponentProxy) mbeanClass.newInstance();
      proxyMBean.setComponentConfig( componentConfig );
      componentConfig.setProxyMBean( proxyMBean);
  }
   
  /** Register the component proxy MBean.  
   * 
   * @param componentConfig - component configuration
   * @throws Exception if registration fails.
   */
  public static void registerProxyMBean(ComponentConfig componentConfig) throws Exception
  {
      // Requires createProxyMBean to have run first; the name comes from the config constructor.
      Class mbeanInterfaceClass = Class.forName(componentConfig.getProxyMBeanInterfaceName());
      ConfigUtils.registerMBean( componentConfig.getProxyMBean(), mbeanInterfaceClass, componentConfig.getProxyMBeanName() );
  }
  
  /**
   * get EM bean name
   * @param emProperties
   * @param instanceName
   * @param componentName
   * @param mbeanNameUtil
   *
   * @return the EM bean name
   * @throws Exception
   */
  public static ObjectName getEMMBeanName(Map<String, String> emProperties,
      String instanceName, String componentName, MBeanNameUtil mbeanNameUtil) throws Exception
  {
    String emTargetType = null;
    if(emProperties != null)
    {
      // A null map or a missing "EMTargetType" entry passes null to the naming utility.
      emTargetType = emProperties.get(MBeanNameFactory.PROPERTY_EM_TARGET_TYPE);
    }
    
    // build EM MBeanName
    String mbeanNameStr =
              mbeanNameUtil.getEMComponentMBeanName(instanceName, componentName, emTargetType);
 
    // A string the ObjectName syntax rejects makes this throw, which aborts the ComponentConfig
    // constructor.
    return new ObjectName(mbeanNameStr);
  }
  
  /**
   * Return the version from the given properties, or the default version when none is set
   * @param properties
   * @return the version
   */
  public static String genSystemComponentVersion(Map<String, String> properties)
  {
    String version = null;
    if(properties != null)
    {
      // For example, a map with version "12.2.1" yields "12.2.1", while a null map or one without
      // the key yields EM_DEFAULT_VERSION.
      version = properties.get(PROP_VERSION_NAME);
    }  
    if(version == null)
    {
      version = EM_DEFAULT_VERSION;
    }
    
    return version;
  }
  
  /**
   * Create EM MBean
   * 
   * @param instanceConfig
   * @param componentConfig
   * @param emProperties
   * @param register
   * @return the EM MBean
   * @throws Exception
   */
  static SystemComponent createEMMBean(
          InstanceConfig instanceConfig
        , ComponentConfig componentConfig
        , Map<String, String> emProperties
        , Register register
        ) throws Exception
  {
    // when more specific host defined for component, use it; otherwise, use the host defined for the instance
    String host = componentConfig.getHost();
    // Falls back to the instance host when the component has no connection config or its host is
    // null.
    if(host == null)
      host = instanceConfig.getHost();
    
    // create EM Bean
    SystemComponent mbean 
             = new SystemComponent(   
                     componentConfig.getInstanceName()
                   , instanceConfig.getOracleHome()
                   , instanceConfig.getOracleInstance()
                   , componentConfig.getComponentName()
                   , host
                   , instanceConfig.getEMMBeanName()  // EM Host MBean Name
                   , emProperties
                   , componentConfig.getEmMBeanName()
                   , register.getMBeanNameUtil () );
    
    // set version
    mbean.setVersion(genSystemComponentVersion(emProperties));
    
    // set register
    mbean.setRegister(register);
    
    // Attached so that registerEMMBean, toXml and updateComponent can reach it through the config.
    componentConfig.setEmMbean( mbean );
    
    return mbean;
  }
    

  /**
   * Register the EM MBean from this component
   *
   * @param componentConfig - component config
   *  
   */
  public static void registerEMMBean(ComponentConfig componentConfig ) throws Exception
  {
    // Requires createEMMBean to have run first, since the MBean object is read from the config.
    ConfigUtils.registerMBean( componentConfig.getEmMbean(), SystemComponentMBean.class, componentConfig.getEmMBeanName() );
  }

  
  /**
   * Create the Component Configuration Directory for this Oracle (Managed) Fusion Middleware Component
   * within the given Oracle Instance Configuration Directory 
   * 
   * @param instanceName - unique instance name
   * @param componentName - component name
   */
  public static void createComponentDir(
                              String instanceName      // instance id
                            , String componentName    // component id 
                            )
  {
    // The path is resolved by ConfigUtils from the instance and component names.
    String componentPath = ConfigUtils.getComponentPath(instanceName, componentName);
    ConfigUtils.createDir(componentPath);
  }
  
  /**
   * Delete Component directory
   * 
   * @param instanceName - unique instance name
   * @param componentName - component name
   */
  public static void deleteComponentDir(
                              String instanceName      // instance id
                            , String componentName    // component id 
                            )
  { 
    // Resolves the same path that createComponentDir uses.
    String componentPath = ConfigUtils.getComponentPath(instanceName, componentName);
    ConfigUtils.deleteDir(componentPath);
  }
  

  /**
   * Unregister MBeans owned by the specified component
   * 
   * @param componentConfig - component configuration
   */
  public static void unregisterMBeans(ComponentConfig componentConfig ) throws Exception
  {
    
    MBeanServer server 
     = ConfigUtils.getMBeanServer();
    
    ObjectName proxyMBeanName = componentConfig.getProxyMBeanName();
    // The proxy name is null for configs without proxy names, so it is skipped; the isRegistered
    // checks avoid failures when an MBean was never registered or is already gone.
    if( (proxyMBeanName != null) && server.isRegistered(proxyMBeanName) ) 
    {
      server.unregisterMBean(proxyMBeanName);
    }
    
    
    ObjectName emMBeanName = componentConfig.getEmMBeanName();
    // The EM MBean is unregistered after the proxy.
    if( server.isRegistered(emMBeanName) ) 
    {
      server.unregisterMBean(emMBeanName);
    }
  }
  
  /**
   * Destroy the Managed Component
   * 
   * @param componentConfig - component configuration
   * @throws Exception
   */
  public static void destroyComponent(ComponentConfig componentConfig ) throws Exception
  {
    // unregister the component's MBeans
    unregisterMBeans(componentConfig);

    // Delete the component's configuration directory
    deleteComponentDir(componentConfig.getInstanceName(), componentConfig.getComponentName());
  }
}
