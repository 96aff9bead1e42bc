/*
 * Holds the configuration of one managed component within an instance and converts it to XML text
 * and to JMX open data. The main constructors copy their arguments and derive two JMX names. The
 * EM MBean name is always derived, through ComponentConfigWorker.getEMMBeanName. The proxy MBean
 * name is derived only when both the proxy class and interface names are given.
 * ComponentConfigWorker later attaches the live EM and proxy MBeans through the setters, and toXml
 * reads the EM MBean's members, so that step must come first. toCompositeData and from share the
 * six-item type built by toCompositeType, with properties carried as a PropertyTable-typed table
 * and the connection as a nested ConnectionConfig composite.
 */
package oracle.as.management.mbeans.register;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

import oracle.as.management.mbeans.util.MBeanNameUtil;

/**
 * Carries plain configuration values and, once the worker has run, references to the live EM and
 * proxy MBeans built from them.
 */
public class ComponentConfig implements Serializable
{
  private static final long serialVersionUID = 2790035917451327558L;

  private String        instanceName;
  private String        componentName;
  private String        componentType;
  /**
   * Stays null for configurations built with EM properties only or through from(CompositeData);
   * the worker creates and registers a proxy MBean only when both proxy names are non-null.
   */
  private String        proxyMBeanClassName          = null;
  private String        proxyMBeanInterfaceName      = null;
  private Map<String, String>  properties                   = null;
  private Map<String, String>   emProperties                             = null;
  /**
   * Derived in the main constructor from the EM properties and the instance and component names;
   * the six-argument constructor used by from(CompositeData) leaves it null.
   */
  private ObjectName    emMBeanName;
  /**
   * Set only when both proxy class and interface names are present, or copied as given by the
   * six-argument constructor.
   */
  private ObjectName    proxyMBeanName               = null;
  private ConnectionConfig  connectionConfig         = null;
  /**
   * When true and a port is set, toXml writes a host attribute;
   * ComponentConfigWorker.updateComponent sets it after changing the host.
   */
  private boolean       isComponentSpecificHost      = false;
  /**
   * Built once on the first toCompositeType call and then shared by every instance.
   */
  private static CompositeType  compositeType            = null;
  /**
   * Null until ComponentConfigWorker.createProxyMBean attaches the instance it builds.
   */
  private ComponentProxy        proxyMBean             = null;
  /**
   * Null until ComponentConfigWorker.createEMMBean attaches the EM MBean it builds.
   */
  private SystemComponent       emMbean                = null;

  // lazily built tabular type for a String-to-String map
  static TabularType    tabularTypeStringString;
  
  /** Constructor: public
   *  
   * @param instance - instance configuration information (e.g.  myManagedServer)
   * @param componentName - component configuration information (e.g.  HTTP_Server)
   * @param componentType - type of component (e.g. HTTP_Server)
   * @param proxyMBeanClassName - class name for the proxy MBean
   * @param proxyMBeanInterfaceName - interface name for the proxy MBean
   * @param properties - key-value pair list of props for the component proxy
   * @param emProperties - key-value pair list of props for EM et al
   * @param connectionConfig - connection configuration information (e.g., host, port,wallet path)
   * @throws Exception
   * @see oracle.as.management.mbeans.util.MBeanNameUtil#FOR_WEBLOGIC
   */
  @Deprecated
  public ComponentConfig( InstanceConfig      instance,
                          String              componentName,
                          String              componentType,
                          String              proxyMBeanClassName,
                          String              proxyMBeanInterfaceName,
                          Map<String, String>        properties,
                          Map<String, String>         emProperties,
                          ConnectionConfig    connectionConfig ) throws Exception         
  {
     // Delegates with MBeanNameUtil.FOR_WEBLOGIC as the naming utility.
     this(instance, componentName, componentType, 
           proxyMBeanClassName, proxyMBeanInterfaceName, 
           properties, emProperties, connectionConfig, MBeanNameUtil.FOR_WEBLOGIC);
  }

  /**
   * 
   * @param instance
   * @param componentName
   * @param componentType
   * @param proxyMBeanClassName
   * @param proxyMBeanInterfaceName
   * @param properties
   * @param emProperties
   * @param connectionConfig
   * @param mbeanNameUtil {@link MBeanNameUtil#FOR_WEBLOGIC}
   * @throws Exception
   */
  public ComponentConfig( InstanceConfig      instance,
                          String              componentName,
                          String              componentType,
                          String              proxyMBeanClassName,
                          String              proxyMBeanInterfaceName,
                          Map<String, String>        properties,
                          Map<String, String>         emProperties,
                          ConnectionConfig    connectionConfig,
                          MBeanNameUtil       mbeanNameUtil) throws Exception         
  {
    // The instance must be non-null, because its name is read here; the InstanceConfig itself is
    // not kept.
    this.instanceName             = instance.getInstanceName();
    this.connectionConfig         = connectionConfig;
    this.componentType            = componentType;
    this.componentName            = componentName;
    this.proxyMBeanClassName      = proxyMBeanClassName;
    this.proxyMBeanInterfaceName  = proxyMBeanInterfaceName;
    // Both maps are stored by reference, so later changes by the caller show through
    // getProperties, getEmProperties and toXml.
    this.properties               = properties;
    this.emProperties                         = emProperties;
 

    // emProperties may be null here; getEMMBeanName then passes a null EM target type to the
    // naming utility.
    emMBeanName = ComponentConfigWorker.getEMMBeanName(emProperties, getInstanceName(), getComponentName(), mbeanNameUtil);
                       

    // Uses the same condition the worker uses to decide whether to build a proxy, so a proxy name
    // exists exactly when a proxy will be created.
    if ( (this.proxyMBeanClassName != null) && (this.proxyMBeanInterfaceName != null) )
    {
      proxyMBeanName = new ObjectName( mbeanNameUtil.getProxyMBeanName(getInstanceName(), getComponentName()));  
    }
  } 

  /**
   * Create a component configuration with EM properties only
   * 
   * @param instance - instance configuration information (e.g.  myManagedServer)
   * @param componentName - component configuration information (e.g.  HTTP_Server)
   * @param componentType - type of component (e.g. HTTP_Server)
   * @param emProperties - key-value pair list of props for EM et al
   * @throws Exception
   * @see oracle.as.management.mbeans.util.MBeanNameUtil#FOR_WEBLOGIC
   */
  @Deprecated
  public ComponentConfig( InstanceConfig      instance,
                          String              componentName,
                          String              componentType,
                          Map<String, String>        emProperties ) throws Exception         
  {
     // Delegates with MBeanNameUtil.FOR_WEBLOGIC as the naming utility.
     this(instance, componentName, componentType, emProperties, MBeanNameUtil.FOR_WEBLOGIC);
  }
  
  /**
   * Create a component configuration with EM properties only
   * 
   * @param instance - instance configuration information (e.g.  myManagedServer)
   * @param componentName - component configuration information (e.g.  HTTP_Server)
   * @param componentType - type of component (e.g. HTTP_Server)
   * @param emProperties - key-value pair list of props for EM et al
   * @param mbeanNameUtil - utility used to build the MBean names
   * @throws Exception
   * 
   */
  public ComponentConfig( InstanceConfig      instance,
                          String              componentName,
                          String              componentType,
                          Map<String, String>        emProperties, MBeanNameUtil mbeanNameUtil) throws Exception         
  {
     // Passes null proxy names, proxy properties and connection config, so no proxy MBean name is
     // derived and getHost, getPort and getWalletPath all return null.
     this(instance, componentName, componentType, null, null, null, emProperties, null, mbeanNameUtil);
  }
  
  

  /** Outputs string representation in XML format 
   * @return XML String
   */
  public String toXml()
  {
    // Builds one ias-component element: attributes first, then optional properties and
    // em-properties blocks, then one user-set-member per EM MBean member. For example, name and
    // type HTTP_Server with port 7777 and no proxy names gives an opening element with only id,
    // type and port attributes.
    StringBuilder  sb = new StringBuilder();

    sb.append("    <ias-component id=\"");
    sb.append(ConfigUtils.escapeXml(getComponentName()));
    sb.append("\" type=\"");
    sb.append(ConfigUtils.escapeXml(getComponentType()));
    sb.append("\"");

    if (proxyMBeanClassName != null)
    {
      sb.append(" mbean-class-name=\"");
      sb.append(ConfigUtils.escapeXml(proxyMBeanClassName));
      sb.append("\"");
    }

    if (proxyMBeanInterfaceName != null)
    {
      sb.append(" mbean-interface-name=\"");
      sb.append(ConfigUtils.escapeXml(proxyMBeanInterfaceName));
      sb.append("\"");
    }

    // The host attribute sits inside the port check, so a component-specific host with no port is
    // never written.
    if ( getPort() != null )
    {
      sb.append(" port=\"");
      sb.append(getPort());
      sb.append("\"");
      
      if ( isComponentSpecificHost() == true )
      {
        sb.append(" host=\"");
        sb.append(ConfigUtils.escapeXml(getHost()));
        sb.append("\"");
      }
     }

    sb.append(">\n");
    
    // A null or empty map writes no properties block at all rather than an empty one.
    if ( (properties != null) && (properties.size() !=0) )
    {
      sb.append("      <properties>\n");
      
      for (Map.Entry<String, String> entry : properties.entrySet())
      {
        sb.append("        <property name=\"");
        sb.append(ConfigUtils.escapeXml(entry.getKey()));
        sb.append("\" value=\"");
        sb.append(ConfigUtils.escapeXml(entry.getValue()));
        sb.append("\"/>\n");
      }
      
      sb.append("      </properties>\n");
    }
    
    // The same rule holds for EM properties: the block appears only when there is at least one
    // entry.
    if ( (this.emProperties != null) && (this.emProperties.size() !=0) )
    {
      sb.append("      <em-properties>\n");
      
      for (Map.Entry<String, String> entry : this.emProperties.entrySet())
      {
        sb.append("        <property name=\"");
        sb.append(ConfigUtils.escapeXml(entry.getKey()));
        sb.append("\" value=\"");
        sb.append(ConfigUtils.escapeXml(entry.getValue()));
        sb.append("\"/>\n");
      }
      
      sb.append("      </em-properties>\n");
    }
    
        
    // emMbean must have been attached beforehand. Any exception here, including the one a null
    // emMbean causes, is rethrown as an IllegalArgumentException carrying only a generic message.
    try
    {     
      for (ObjectName emMember : emMbean.getMembers())
      {
        sb.append("      <user-set-member name=\"" + ConfigUtils.escapeXml(emMember.getCanonicalName()) + "\"/>\n" );
      }
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException( "Unexpected error." );
    }
    

    sb.append("    </ias-component>\n");

    return sb.toString();
  }


  /** Outputs string representation in XML format 
   * @return XML String
   */
  public String toString()
  {
    // Because this delegates to toXml, printing or logging a config also requires the EM MBean to
    // be attached.
    return toXml();
  }


  public String getComponentType()
  {
    return componentType;
  }


  public String getComponentName()
  {
    return componentName;
  }


  public String getInstanceName()
  {
    return instanceName;
  }


  public String getProxyMBeanClassName()
  {
    return proxyMBeanClassName;
  }


  public Map<String, String> getProperties()
  {
    return properties;
  }


  public ObjectName getProxyMBeanName()
  {
    return proxyMBeanName;
  }


  /**
   * Host, port and wallet path all come from the connection config and are null when there is
   * none, as with EM-only configurations.
   */
  public String getHost()
  {
    if ( connectionConfig != null )
    {
      return connectionConfig.getHost();
    }
    else
      return null;
  }
  
  public Integer getPort()
  {
    if ( connectionConfig != null )
    {
      return connectionConfig.getPort();
    }
    else
      return null;
  }
  
  public String getWalletPath()
  {
    if ( connectionConfig != null )
    {
      return connectionConfig.getWalletPath();
    }
    else
      return null;
  }

 public ObjectName getEmMBeanName()
  {
    return emMBeanName;
  }

 
  /**
   * The item names and order here must match those written by toCompositeData and read by from.
   * The properties item uses PropertyTable's tabular type, so tables from propertiesToTabularData
   * fit it.
   */
  public static CompositeType toCompositeType()
  {
    if ( compositeType == null )
    {
      try
      {
        final String   itemNames[]  = {"instanceName", "componentName", "componentType", "properties", "proxyMBeanName", "connectionConfig"};
        final String   itemDescr[]  = {"Instance Name", "Component Name", "Component Type", "Component Proxy Properties", "Proxy MBean ObjectName", "Connection configuration"};
        final OpenType  itemTypes[] = {SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, PropertyTable.getPropertyTableTabularType(), SimpleType.OBJECTNAME, ConnectionConfig.toCompositeType()};
        compositeType = new CompositeType( ComponentConfig.class.getName(), "ComponentConfig", itemNames, itemDescr, itemTypes);
      }
      catch (OpenDataException e)
      {
        // The checked exception is rethrown unchecked, and compositeType stays null, so the next
        // call tries again.
        e.printStackTrace();
        throw new RuntimeException(e);
      }
    }

    return compositeType;
  }
  
  
  /**
   * Rebuilds through the six-argument constructor. EM properties, the EM MBean name and the proxy
   * class and interface names are therefore not restored, and the result carries no live MBeans;
   * the properties table comes back as a HashMap.
   */
  public static ComponentConfig from(CompositeData compositeData)
  {
    ComponentConfig componentConfig = new ComponentConfig( (String) compositeData.get("instanceName") ,
                                                       (String) compositeData.get("componentName"),
                                                       (String) compositeData.get("componentType"),
                                                       PropertyTable.toMap((TabularData) compositeData.get("properties")),      
                                                       (ObjectName) compositeData.get("proxyMBeanName"), 
                                                       ConnectionConfig.from((CompositeData) compositeData.get("connectionConfig")));
    return componentConfig;
  }
  
  
  /**
   * Assigns fields directly with no name derivation, so getEmMBeanName returns null and the proxy
   * MBean name is whatever the caller passed.
   */
  public ComponentConfig (   String    instanceName
                       ,  String    componentName
                       ,  String    componentType
                       ,  Map<String, String> properties
                       ,  ObjectName  proxyMBeanName 
                       ,  ConnectionConfig connectionConfig )
  {
    this.componentName   = componentName;
    this.instanceName  = instanceName;
    this.componentType = componentType ;
    this.properties = properties;
    this.proxyMBeanName = proxyMBeanName;
    this.connectionConfig= connectionConfig;
  }

  public CompositeData toCompositeData(CompositeType ct)
  {
    CompositeType connectionConfigCompositeType;
    CompositeData connectionConfigCompositeData = null;
    TabularData   propertiesTabularData = null;
    
    try
    {
      // The nested type is taken from ConnectionConfig so the nested data matches the
      // connectionConfig item declared in toCompositeType.
      connectionConfigCompositeType = ConnectionConfig.toCompositeType();
      
      if ( connectionConfig != null)
        connectionConfigCompositeData = connectionConfig.toCompositeData(connectionConfigCompositeType);
      else
      {
        // A null connection config is written as an empty ConnectionConfig, so the
        // connectionConfig item is always composite data of the expected type.
        ConnectionConfig emptyConnectionConfig = new ConnectionConfig("", 0, "");
        connectionConfigCompositeData = emptyConnectionConfig.toCompositeData(connectionConfigCompositeType);
      }

      if ( properties != null )
      {
        propertiesTabularData = propertiesToTabularData( properties );
      }
      else
      {
        // A null properties map becomes an empty table rather than a null item.
        propertiesTabularData = propertiesToTabularData ( new HashMap<String, String>());
      }

      // Values are listed in the same order as the names; a count or type mismatch raises
      // OpenDataException, which is rethrown as RuntimeException.
      return new CompositeDataSupport(   toCompositeType()
                                      ,  new String[] {    "instanceName" , "componentName", "componentType" , "properties" , "proxyMBeanName" , "connectionConfig"
                                                            , }

                                      ,  new Object[] {     instanceName,   componentName, componentType, propertiesTabularData, proxyMBeanName, connectionConfigCompositeData } ) ;

    }
    catch (OpenDataException ode)
    {
      ode.printStackTrace();   
      throw new RuntimeException(ode);
    } 
  }
  
  static TabularType getTabularTypeStringString() throws OpenDataException
  {
    // Reads the static field once into a local, so the null check and the return use the same
    // value.
    TabularType tabularType = tabularTypeStringString;
    if (tabularType == null)
    {
      final String typeName = "java.util.Map<java.lang.String, java.lang.String>";
      final String[] keyValue = new String[]{"key", "value"};
      final OpenType[] openTypes = new OpenType[]{SimpleType.STRING, SimpleType.STRING};
      // The same array serves as item names and descriptions, and the table is indexed on "key",
      // so each key can appear only once per table.
      CompositeType rowType = new CompositeType(typeName,
                                                typeName, keyValue, keyValue, openTypes);
      tabularType = new TabularType(typeName,
                                    typeName,
                                    rowType,
                                    new String[]{"key"});
      // Cached only after both types are built, so a failure leaves the cache empty for the next
      // call.
      tabularTypeStringString = tabularType;
    }
    return tabularType;
  }
  
  /**
   * Uses PropertyTable, not getTabularTypeStringString, so the result has PropertyTable's tabular
   * type, as toCompositeType expects.
   */
  static TabularData propertiesToTabularData( Map<String, String> properties) throws OpenDataException
  {
    return new PropertyTable(properties ).toTabularData();
  }

  
  /**
   * Wraps a TabularDataSupport whose rows are string key/value pairs indexed by key, and converts
   * between a Map and that open-data table in both directions.
   */
  private static class PropertyTable
  {
      private static final class Fields
      {
          private Fields() { }
          /**
           * These row item names are relied on by toMap, newPropertyRow, toString and both type
           * builders.
           */
          public static final String  propertyName  = "key";
          public static final String  propertyValue = "value";

      }

      
      /**
       * Built on first use by the getters below and cached; volatile so a type built in one thread
       * is visible to others.
       */
      private static volatile CompositeType   rowType  = null;
      private static volatile  TabularType    tabularType = null;
      /**
       * This field initializer runs before the constructor body, so the tabular type exists before
       * any row is added.
       */
      private final TabularDataSupport        table   = new TabularDataSupport ( getPropertyTableTabularType() );
  
      
      
      public PropertyTable(Map<String, String> properties)
      {
          // Each map entry becomes one row; since map keys are unique, the key index never
          // receives a duplicate.
          for (Map.Entry<String, String> e : properties.entrySet())
              table.put(newPropertyRow(e.getKey(), e.getValue()));
      }

      public TabularData toTabularData()
      {
          return table;
      }
      
      /**
       * Rebuilds a HashMap from the rows; the table's iteration order is not kept.
       */
      public Map<String, String> toMap()
      {
        Map<String, String> map = new HashMap<String, String>(); 

        for(Object d : table.values())
        {
          CompositeData cd = (CompositeData) d;
          map.put( (String)cd.get (Fields.propertyName ), (String) cd.get (Fields.propertyValue ));
        }
        
        return map;
      }
      
      /**
       * This static form is used by from(CompositeData). It assumes each row has "key" and "value"
       * items; rows of another composite type fail with an exception from the cast or lookup.
       */
      public static Map<String, String> toMap(TabularData data)
      {
        Map<String, String> map = new HashMap<String, String>(); 

        for(Object d : data.values())
        {
          CompositeData cd = (CompositeData) d;
          map.put( (String)cd.get (Fields.propertyName ), (String) cd.get (Fields.propertyValue ));
        }
        
        return map;
      }

      private CompositeData newPropertyRow(String key,  String value)
      {
          try
          {
              final String[] itemNames = {  Fields.propertyName
                                          , Fields.propertyValue
                                         };
              return new CompositeDataSupport
                  (   getPropertyTableRowType()
                          ,  itemNames
                          ,  new Object[] { key, value }
                  );
          }
          catch (OpenDataException x)
          {
            // Wrapped unchecked so the constructor's loop needs no checked-exception handling.
            throw   new IllegalArgumentException("Cannot construct PropertyTable", x);
          }
      }
      
      

      @Override
      public String toString()
      {
          // For rows a=1 and b=2 the output is "{{key=a, value=1}, {key=b, value=2}}" in table
          // order; an empty table gives "{}".
          StringBuilder b = new StringBuilder().append("{");

          String start = "{";

          for(Object d : table.values())
          {
              b.append(start)
               .append(Fields.propertyName)
               .append      ("=")
               .append(((CompositeData)d).get        (Fields.propertyName))
               .append      (", ")
               .append      (Fields.propertyValue)
               .append      ("=")
               .append(((CompositeData)d).get        (Fields.propertyValue))
               .append      ("}");

              // After the first row, each row is preceded by a comma and space.
              start = ", {";
          }

          return b.append("}").toString();
      }

      //=================================================
      // Internal Methods
      //=================================================
      private static CompositeType getPropertyTableRowType()
      {
          // Returns the cached row type, so the first caller builds it.
          if (rowType != null)  return rowType;

          try
          {
              String[] itemNames = {
                        Fields.propertyName
                  ,  Fields.propertyValue
                  };

              final OpenType<?>[] itemTypes = new OpenType[] { SimpleType.STRING , SimpleType.STRING    };

              // Assigned before returning, so later rows reuse this type object.
              rowType =
                  new CompositeType( "PropertyTableRow", "registered product record"
                      , itemNames, itemNames, itemTypes);
              

              return rowType;
          }
          catch (OpenDataException x)
          {
            throw   new IllegalArgumentException("Cannot construct PropertyTable", x);
          }
      }
  
      private static TabularType getPropertyTableTabularType()
      {
          if (tabularType != null)  return tabularType;

          try
          {
              // Indexed on the key item, so two rows with the same key cannot coexist in a table
              // of this type.
              tabularType =
                  new TabularType(PropertyTable.class.getName(), "product table"
                      , getPropertyTableRowType(), new String[]{Fields.propertyName});

              
              return tabularType;
          }
          catch (OpenDataException x)
          {
            throw   new IllegalArgumentException("Cannot construct PropertyTable", x);
          }
      }
  }
  
  
  /** Return the interface associated with Proxy bean
   * @return interface associated with Proxy bean
   */
  public String getProxyMBeanInterfaceName()
  {
    return proxyMBeanInterfaceName;
  }
  
  /** Return this Proxy Bean object
   * @return the proxyMBean
   */
  public ComponentProxy getProxyMBean()
  {
    // Null until the worker's createProxyMBean has run, and always null for configs without proxy
    // names.
    return proxyMBean;
  }

  /** Set this Proxy Bean object
   * @deprecated Evaluate running the worker for the intended behavior.
   * @param proxyMBean the proxyMBean to set
   */
  @Deprecated
  public void setProxyMBean(ComponentProxy proxyMBean)
  {
    // ComponentConfigWorker.createProxyMBean calls this to attach the instance it builds.
    this.proxyMBean = proxyMBean;
  }

  
  /** Return this EM Bean object
   * @return the emMbean
   */
  public SystemComponent getEmMbean()
  {
    // Null until ComponentConfigWorker.createEMMBean runs; toXml and the host update in
    // updateComponent both dereference it.
    return emMbean;
  }

  /** Set this EM Bean object
   * @deprecated Evaluate running the worker for the intended behavior.
   * @param emMbean the emMbean to set
   */
  @Deprecated
  public void setEmMbean(SystemComponent emMbean)
  {
    // ComponentConfigWorker.createEMMBean calls this to attach the EM MBean it builds.
    this.emMbean = emMbean;
  }

  /** Return the EM properties for this component
   * @return the emProperties
   */
  public Map<String, String> getEmProperties()
  {
    return emProperties;
  }

  /** Set the EM properties for this component
   * @deprecated Evaluate running the worker for the intended behavior.
   * @param emProperties the emProperties to set
   */
  @Deprecated
  public void setEmProperties(Map<String, String> emProperties)
  {
    // emMBeanName is not recomputed here, even though it was derived from the EM properties at
    // construction.
    this.emProperties = emProperties;
  }

  /** Return the Connection Configuration Bean object
   * @return the connectionConfig
   */
  public ConnectionConfig getConnectionConfig()
  {
    return connectionConfig;
  }


  /** Set the Connection Configuration Bean object
   * @deprecated Evaluate running the worker for the intended behavior.
   * @param connectionConfig the connectionConfig to set
   */
  @Deprecated
  public void setConnectionConfig(ConnectionConfig connectionConfig)
  {
    // Replacing the connection config changes what getHost, getPort and getWalletPath return, and
    // so the attributes that toXml writes.
    this.connectionConfig = connectionConfig;
  }


  /** Set the properties for this component
   * @deprecated Evaluate running the worker for the intended behavior.
   * @param properties the properties to set
   */
  @Deprecated
  public void setProperties(Map<String, String> properties)
  {
    // Replaces the whole map by reference; no entries are merged.
    this.properties = properties;
  }


  /**
   * @return the isComponentSpecificHost
   */
  public boolean isComponentSpecificHost()
  {
    // Read by toXml to decide whether to write a host attribute alongside the port.
    return isComponentSpecificHost;
  }


  /**
   * @param isComponentSpecificHost the isComponentSpecificHost to set
   */
  public void setComponentSpecificHost(boolean isComponentSpecificHost)
  {
    // Set to true by ComponentConfigWorker.updateComponent when it applies a new host.
    this.isComponentSpecificHost = isComponentSpecificHost;
  }  
  
}
