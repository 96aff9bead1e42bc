/*
 * Management interface of the register: the instances of remote process-manager servers and their
 * components, each with its MBeans, its directory and wallets, and its place in the persisted
 * topology. Every change ends by persisting the topology.
 */
package oracle.as.management.mbeans.register;

import java.util.Map;

public interface RegisterMBean
{
  /**
   * Register an instance: create and register its Opmn and EM MBeans, and create its directory
   * with its wallets (Base64 texts; a null one is left out).
   */
  void registerInstance(String instanceName, String oracleHome, String oracleInstance, String host,
                        Integer port, String ewallet, String cwallet) throws Exception;

  /**
   * Update an instance; a null argument leaves its value as it is.
   */
  void updateInstance(String instanceName, String oracleInstance, String host, Integer port,
                      String ewallet, String cwallet) throws Exception;

  /**
   * Unregister an instance with its components, and delete its directory.
   */
  void unregisterInstance(String instanceName) throws Exception;

  /**
   * Register a component with its proxy MBean (where both proxy names are given) and its EM MBean,
   * and create its directory with its wallets. A component with a port gets a connection to it
   * on the instance's host.
   */
  void registerComponent(String instanceName, String componentName, String componentType,
                         String proxyMBeanClassName, String proxyMBeanInterfaceName,
                         Map<String, String> properties, Map<String, String> emProperties,
                         Integer componentPort, String ewallet, String cwallet) throws Exception;

  /**
   * Register a component with its EM MBean only.
   */
  void registerComponent(String instanceName, String componentName, String componentType,
                         Map<String, String> emProperties) throws Exception;

  /**
   * Update a component; a null argument leaves its value as it is.
   */
  void updateComponent(String instanceName, String componentName, Map<String, String> properties,
                       Map<String, String> emProperties, String host, Integer port,
                       String ewallet, String cwallet) throws Exception;

  /**
   * Unregister a component's MBeans and delete its directory.
   */
  void unregisterComponent(String instanceName, String componentName) throws Exception;
}
