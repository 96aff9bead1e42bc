/*
 * The EM view of an instance or of a component of an instance.
 */
package oracle.as.management.mbeans.register;

import java.util.Map;

import javax.management.ObjectName;

public interface SystemComponentMBean {

  /**
   * @return The EM MBean name of the containing instance, or null for an instance.
   */
  ObjectName getParent() throws Exception;

  void setParent(ObjectName objectName) throws Exception;

  /**
   * @return The EM MBean names of the members.
   */
  ObjectName[] getMembers() throws Exception;

  /**
   * Sets the members and persists the topology.
   */
  void setMembers(ObjectName[] theObjectNameArray) throws Exception;

  ObjectName[] getMemberOf() throws Exception;

  String getName() throws Exception;

  /**
   * @return "/instance" or "/instance/component".
   */
  String getCanonicalPath() throws Exception;

  String getHostName() throws Exception;

  String getOracleInstance() throws Exception;

  String getOracleHome() throws Exception;

  String getVersion() throws Exception;

  Map<String, String> getEMInstanceProperties() throws Exception;
}
