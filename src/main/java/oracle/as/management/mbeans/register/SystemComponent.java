/*
 * Models one node of a two-level topology: either an instance, whose members are the EM MBean
 * names of its components, or a component, which points back to its instance as its parent. The
 * instance constructor fills the member list from a ComponentConfig map and sets the canonical
 * path to "/instance". The component constructor instead records the parent name and a property
 * map and sets the path to "/instance/component". setMembers asks the attached Register to persist
 * the topology, but addMember and removeMember do not. Every deprecated constructor delegates with
 * MBeanNameUtil.FOR_WEBLOGIC, so the names it generates carry no suffix.
 */
package oracle.as.management.mbeans.register;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.management.ObjectName;

import oracle.as.management.mbeans.util.MBeanNameUtil;

/**
 * Implementation of the EM SystemComponent MBean, representing either an
 * instance or a component of an instance.
 *
 */
public class SystemComponent implements SystemComponentMBean {
  private String name;
  private String version;
  private String oracleInstance; // The Oracle Instance that this component belongs to.
  private String oracleHome;
  private String canonicalPath;
  private String hostName;
  /**
   * Starts as an empty map, but the component constructor and setProperties replace it with the
   * caller's map, which may be null; addOpmnMBeanName writes into whatever map is held here.
   */
  private Map<String, String> properties = new HashMap<String, String>();
  /**
   * Remains null for instance objects unless setParent is called.
   */
  private ObjectName parentName = null;
  private ObjectName beanName;
  /**
   * The instance constructor and setMembers replace this list wholesale; component objects keep
   * the initial empty list.
   */
  private ArrayList<ObjectName> memberArray = new ArrayList<ObjectName>();

  /**
   * Stays null until setRegister is called, and while it is null, setMembers changes are not
   * persisted.
   */
  private Register register = null; // Asked to persist the topology when the members are set
  /**
   * Used only by addOpmnMBeanName, to derive the OPMN MBean name with the configured suffix.
   */
  private MBeanNameUtil mbeanNameUtil;

  /**
   * Instance constructor.
   * <br/>Deprecated constructor - same as the full one without oracleHome and for WebLogic
   * @param theInstanceName - The instance name
   * @param theOracleInstance - The oracle instance name
   * @param theHost - SystemComponent attribute getHostName 
   * @param theComponentConfigMap - SystemComponent components are members
   * @param theBeanName - The object name of this bean
   */
  @Deprecated
  public SystemComponent(
      final String theInstanceName,
      final String theOracleInstance,
      final String theHost,
      Map<String, ComponentConfig> theComponentConfigMap,
      ObjectName theBeanName) {
    // Passes null for oracleHome; dumpConfig prints that as an empty value.
    this(theInstanceName, null, //oracleHome
        theOracleInstance, theHost, theComponentConfigMap, theBeanName,
        MBeanNameUtil.FOR_WEBLOGIC);
  }
  
  /**
   * Instance constructor.
   * <br/>Deprecated constructor - same as next without suffix and for WebLogic
   * @param theInstanceName - The instance name
   * @param theOracleHome - The oracleHome of the filesystem
   * @param theOracleInstance - The oracle instance name
   * @param theHost - SystemComponent attribute getHostName 
   * @param theComponentConfigMap - SystemComponent components are members
   * @param theBeanName - The object name of this bean
   */
  @Deprecated
  public SystemComponent(
      final String theInstanceName,
      final String theOracleHome,
      final String theOracleInstance,
      final String theHost,
      Map<String, ComponentConfig> theComponentConfigMap,
      ObjectName theBeanName) {
    this(theInstanceName, theOracleHome, 
        theOracleInstance, theHost, theComponentConfigMap, theBeanName,
        MBeanNameUtil.FOR_WEBLOGIC);
  }

  
  /**
   * Instance constructor.
   * <br/>The constructor for SystemComponent when inputs are defined
   * <ul>
   * <li>instanceName
   * <li>oracleHome
   * <li>oracleInstance
   * <li>hostName
   * <li>componentConfigMap
   * <li>beanName
   * </ul>
   * @param theInstanceName - The instance name
   * @param theOracleHome - ($ORACLE_HOME of the file system where running)
   * @param theOracleInstance - The oracle instance name
   * @param theHost - SystemComponent attribute getHostName 
   * @param theComponentConfigMap - the component members
   * @param theBeanName - The object name of this bean
   * @param mbeanNameUtil - Which bean name maker to use
   */
  public SystemComponent(
      final String theInstanceName, 
      final String theOracleHome,
      final String theOracleInstance,
      final String theHost,
      Map<String, ComponentConfig> theComponentConfigMap,
      ObjectName theBeanName,
      MBeanNameUtil mbeanNameUtil) {
    this.name = theInstanceName;
    this.oracleHome = theOracleHome;
    this.oracleInstance = theOracleInstance;
    // For an instance, the canonical path is its name under the root; for example, name "inst1"
    // gives "/inst1".
    this.canonicalPath = "/" + this.name;
    this.hostName = theHost;
    // Stored as this object's own object name and returned by getBeanName.
    this.beanName = theBeanName;
    this.mbeanNameUtil = mbeanNameUtil;
    // Create the members of the components by walking the given configMap.
    if (theComponentConfigMap != null) {
      // The capacity matches the map size, and members are added in the order the map's values
      // iterate.
      this.memberArray = new ArrayList<ObjectName>(theComponentConfigMap.size());
      Iterator<ComponentConfig>cursor = theComponentConfigMap.values().iterator();
      while(cursor.hasNext()) {
        ComponentConfig config = cursor.next();
        ObjectName emMBeanName = config.getEmMBeanName();
        this.memberArray.add(emMBeanName);
      }

    }
  }

  /**
   * Component constructor.
   * <br/>Deprecated constructor - same as the full one without oracleHome and for WebLogic
   * @param theInstanceName - The name of the containing instance
   * @param theOracleInstance - Where applicable, the oracle instance name
   * @param theComponentName - The component name
   * @param theHost - SystemComponent attribute getHostName 
   * @param theInstanceMBeanName - The emMbean name of the containing instance
   * @param theComponentProperties - EMInstance properties if any
   * @param theBeanName - The object name of this bean
   */

  @Deprecated
  public SystemComponent(
     final String theInstanceName,
     final String theOracleInstance,
     final String theComponentName,
     final String theHost,
     ObjectName theInstanceMBeanName,
     Map<String, String> theComponentProperties,
     ObjectName theBeanName) {
    this(theInstanceName, 
        null, // oracleHome
        theOracleInstance, theComponentName, theHost, theInstanceMBeanName, theComponentProperties, 
        theBeanName, MBeanNameUtil.FOR_WEBLOGIC);
  }

  /**
   * Component constructor.
   * <br/>Deprecated constructor - same as next without suffix and for WebLogic
   * @param theInstanceName - The name of the containing instance
   * @param theOracleHome - The file system ORACLE_HOME
   * @param theOracleInstance - Where applicable, the oracle instance name
   * @param theComponentName - The component name
   * @param theHost - SystemComponent attribute getHostName 
   * @param theInstanceMBeanName - The emMbean name of the containing instance
   * @param theComponentProperties - EMInstance properties if any
   * @param theBeanName - The object name of this bean
   */

  @Deprecated
  public SystemComponent(
     final String theInstanceName,
     final String theOracleHome,
     final String theOracleInstance,
     final String theComponentName,
     final String theHost,
     ObjectName theInstanceMBeanName,
     Map<String, String> theComponentProperties,
     ObjectName theBeanName) {
    this(theInstanceName, theOracleHome, 
        theOracleInstance, theComponentName, theHost, theInstanceMBeanName, theComponentProperties, 
        theBeanName, MBeanNameUtil.FOR_WEBLOGIC);
  }

   /**
    * SystemComponent constructor for a component of an instance.
    * @param theInstanceName - The name of the containing instance
    * @param theOracleHome - The filesystem ORACLE_HOME
    * @param theOracleInstance - Where applicable, the oracle instance name
    * @param theComponentName - The component name
    * @param theHost - SystemComponent attribute getHostName 
    * @param theInstanceMBeanName - The emMbean name of the containing instance
    * @param theComponentProperties - EMInstance properties if any
    * @param theBeanName - The object name of this bean
    * @param mbeanNameUtil - For computing the names of beans belonging to this use case
    */
   public SystemComponent(
     final String theInstanceName,
     final String theOracleHome,
     final String theOracleInstance,
     final String theComponentName,
     final String theHost,
     ObjectName theInstanceMBeanName,
     Map<String, String> theComponentProperties,
     ObjectName theBeanName,
     MBeanNameUtil mbeanNameUtil) {
     // This constructor sets neither version nor members, so getVersion returns null until
     // setVersion is called and getMembers returns an empty array.
     this.oracleHome = theOracleHome;
     this.oracleInstance = theOracleInstance;
     this.name = theComponentName;
     this.hostName = theHost;
     this.parentName = theInstanceMBeanName;
     // The caller's map is held by reference, so later changes to it show through
     // getEMInstanceProperties; addOpmnMBeanName needs this map to be non-null.
     this.properties = theComponentProperties;
     this.beanName = theBeanName;

     // For example, instance "inst1" and component "ohs1" give "/inst1/ohs1", while name holds
     // only "ohs1".
     this.canonicalPath = "/" + theInstanceName+"/"+theComponentName;
     this.mbeanNameUtil = mbeanNameUtil;
   }

  /**
   * {@inheritDoc}
   */
  public ObjectName getParent()
    throws Exception {
    return parentName;
  }

  public Map<String, String> getEMInstanceProperties() throws Exception {
  
    return this.properties;
    
  }

  /**
   * {@inheritDoc}
   */
  public ObjectName[] getMemberOf()
    throws Exception {
    // Always null: no object records what it is a member of.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public ObjectName[] getMembers()
    throws Exception {
    // Returns a new array each time, so callers cannot change the member list through the result.
    return memberArray.toArray(new ObjectName[0] );
  }

  /**
   * {@inheritDoc}
   */
  public String getName()
    throws Exception {
    return name;
  }

  /**
   * {@inheritDoc}
   */
  public String getCanonicalPath()
    throws Exception {
    return canonicalPath;
  }

  /**
   * {@inheritDoc}
   */
  public String getHostName()
    throws Exception {
    return hostName;
  }

  /**
   * Set the host name.
   */
  public String setHostName(String theHostName)
    throws Exception {
    this.hostName = theHostName;
    return hostName;
  }

  /**
   * {@inheritDoc}
   */
  public String getOracleInstance()
    throws Exception {
    return oracleInstance;
  }

  /**
   * {@inheritDoc}
   */
  public String getVersion()
    throws Exception {
    // Null until setVersion is called, because no constructor sets it.
    return version;
  }

  public ObjectName getBeanName() {
    return beanName;
  }

  /**
   * Dump the configuration of this SystemComponent to a string.
   * 
   * @return The dump string.
   */
  public String dumpConfig() {
    StringBuilder sb = new StringBuilder();
    sb.append("name = " + this.name + '\n');
    sb.append("version = " + this.version + '\n');
    // Only oracleHome is printed as empty when null; other null fields appear as the text "null".
    sb.append("oracleHome = " + (this.oracleHome == null ? "" : this.oracleHome) + '\n');
    sb.append("oracleInstance = " + this.oracleInstance + '\n');
    sb.append("canonicalPath = " + this.canonicalPath + '\n');
    sb.append("hostName = " + this.hostName + '\n');

    // The properties section is left out when the map is null or empty.
    if ((this.properties != null) && (this.properties.size() != 0)) {
      sb.append("properties = " + '\n');
      Iterator<Entry<String, String>> iterator = this.properties.entrySet().iterator();
      while (iterator.hasNext()) {
        Entry<String, String> entry = iterator.next();
        sb.append("  " + entry.getKey() + ":" + entry.getValue() + "\n");
      }
    }

    if (this.parentName != null) {
      sb.append("parentName = " + this.parentName.getCanonicalName() + '\n');
    }

    // The "members:" header is written even when the list is empty.
    if (this.memberArray != null) {
      sb.append("members:\n");
      Iterator<ObjectName> iterator = this.memberArray.iterator();
      while (iterator.hasNext()) {
        ObjectName objectName = iterator.next();
        sb.append("  " + objectName + "\n");
      }
    }
    return sb.toString();
  }

  public void setProperties(Map<String, String> properties) {
    this.properties = properties;
  }

  public void setOracleInstance(String oracleInstance) {
    this.oracleInstance = oracleInstance; 
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public void addOpmnMBeanName() {
    // Stores the OPMN MBean name for this object's name under the key OPMNMBeanName; for example,
    // name "inst1" with FOR_WEBLOGIC gives
    // "oracle.as.management.mbeans.opmn:type=opmn,name=inst1".
    this.properties.put("OPMNMBeanName", mbeanNameUtil.getOpmnMBeanName(this.name));
  }

  /**
   * {@inheritDoc}
   */
  public synchronized void setParent(ObjectName objectName)
    throws Exception {
    this.parentName = objectName;
  }

  void setRegister(Register register) {
    // Package-private; after this is called, setMembers persists each change through the given
    // Register.
    this.register = register;
  }

  /**
   * {@inheritDoc}
   */
  public synchronized void setMembers(ObjectName[] theObjectNameArray)
    throws Exception {
    // The array is copied into a new list, so later changes to the caller's array do not affect
    // the members; a null array throws before the old list is replaced.
    this.memberArray = new ArrayList<ObjectName>(theObjectNameArray.length);
    for (ObjectName objectName : theObjectNameArray) {
      this.memberArray.add(objectName);
    }
    
    // Persistence runs after the new list is in place and while this object's lock is still held.
    if (this.register != null) this.register.persistTopology();
  }

  synchronized void addMember(ObjectName theObjectName)
    throws Exception {
    // Unlike setMembers, this does not persist the topology, and it allows duplicate names.
    memberArray.add(theObjectName);
  }

  synchronized void removeMember(ObjectName theObjectName)
    throws Exception {
    // ArrayList.remove drops only the first equal name, and the topology is not persisted.
    memberArray.remove(theObjectName);
  }


  @Override
  public String getOracleHome()
    throws Exception
  {
    return this.oracleHome;
  }


  /**
   * Method to set the oracle home attribute after this component is created.
   * @param theOracleHome the theOracleHome to set
   */
  public void setOracleHome(String theOracleHome) 
  {
    this.oracleHome = theOracleHome;
  }
  
}
