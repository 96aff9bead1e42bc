/*
 * Declares the management operations for processes under one OPMN instance: status queries; start,
 * stop and restart; component creation and deletion; reload; and accessors. No-argument forms
 * cover every process, and three-string forms take component, type and set, which the
 * implementation joins into a canonical path. In the implementation the one-string forms are
 * treated as a canonical query path. Status getters require the Monitor or Operator global role;
 * the process-changing methods carry no role annotation here. Process operations report results as
 * OperationStatus collections, while component creation and deletion report failure by throwing.
 */
package oracle.as.management.mbeans.opmn;

import java.util.Collection;

import javax.management.ObjectName;

import oracle.as.jmx.framework.annotations.AttributeGetterRequiredGlobalSecurityRoles;
import oracle.as.jmx.framework.annotations.GlobalSecurityRole;
import oracle.as.jmx.framework.annotations.OperationRequiredGlobalSecurityRoles;
import oracle.as.management.mbeans.register.ConnectionConfig;

/**
 * OPMN management utility.
 *
 * A component canonical path is in the form: "InstanceName/ComponentName".
 * A process canonical path is in the form:
 * "InstanceName/ComponentName/ComponentType/ProcessName". For process
 * operations, ComponentType and ProcessName are optional. Example:
 * companyInstance/myComp - (process under the instance companyInstance and the
 * component myComp e.g myComp/port1, myComp/port2) companyInstance/myComp/OC4J
 * - (process under the instance companyInstance, the component myComp and the
 * componentType oc4j) companyInstance/myComp/OC4J/OC4J_PRODUCTS - (process
 * under the instance companyInstance, the component myComp, the componentType
 * oc4j and the processName OC4J_PRODUCTS)
 * 
 */

public interface OpmnMBean {
	
  /**
   * Get the collection of process statuses, each containing process name,
   * status, pid and ports.
   */
	
  @AttributeGetterRequiredGlobalSecurityRoles({ GlobalSecurityRole.Monitor,
      GlobalSecurityRole.Operator })
  Collection<ProcessStatus> getStatus();

  /**
   * Get the Opmn status for the given canonical path.
   * 
   * @param queryPath
   *          the canonical process path
   * @return a collection of Opmn ProcessStatus for the given queryPath
   */
  @OperationRequiredGlobalSecurityRoles({ GlobalSecurityRole.Monitor,
		  GlobalSecurityRole.Operator })
  Collection<ProcessStatus> getStatus(String queryPath);

  /**
   * Get the Opmn status for the canonically specified instance, component type
   * and process set.
   * 
   * @param iasComponent
   *          the name of a configured OPMN IAS component
   * @param processType
   *          the type of a component process
   * @param processSet
   *          the name of a process set
   * @return a collection of Opmn ProcessStatus for the given queryPath
   */
  @OperationRequiredGlobalSecurityRoles({ GlobalSecurityRole.Monitor,
		  GlobalSecurityRole.Operator })
  Collection<ProcessStatus> getStatus(String iasComponent, String processType,
      String processSet);

  /**
   * Start all processes.
   * 
   * @return the process result for each relevant (query) process .
   */
  Collection<OperationStatus> startProcess();

  /**
   * Start the process(es) for the given iasComponent.
   * 
   * @param iasComponent
   *          the name of a configured OPMN IAS component
   * @return the process result for each relevant (query) process.
   */
  Collection<OperationStatus> startProcess(String iasComponent);

  /**
   * Start the process(es) for the given instance, iasComponent, and processType
   * e.g a specific DB iasComponent, and one of its specific DB contract.
   * 
   * @param iasComponent
   *          the name of an iAS component whose process(es) will be started
   * @param processType
   *          the type of processes to start
   * @param processSet
   *          the name of the process set, useful when there are multiple
   *          processes of this processType
   * @return the process result for each relevant (query) process.
   */
  Collection<OperationStatus> startProcess(String iasComponent,
      String processType, String processSet);

  /**
   * Stop all processes.
   * 
   * @return the process result for each relevant (query) process.
   */
  Collection<OperationStatus> stopProcess();

  /**
   * Stop the process(es) for the given iasComponent
   * 
   * @param iasComponent
   *          the name of a configured OPMN IAS component
   * @return the process result for each relevant (query) process.
   */
  Collection<OperationStatus> stopProcess(String iasComponent);

  /**
   * Stop the process(es) for the given instance, iasComponent, and processType
   * e.g a specific DB component, and one of its specific DB contract.
   * 
   * @param iasComponent
   *          the name of an iAS component whose process(es) will be stopped
   * @param processType
   *          the type of processes to stop
   * @param processSet
   *          the name of the process set, useful when there are multiple
   *          processes of this processType
   * @return the process result for each relevant (query) process.
   */
  Collection<OperationStatus> stopProcess(String iasComponent,
      String processType, String processSet);

  /**
   * Restart all processes.
   * 
   * @return the process result for each relevant (query) process.
   */
  Collection<OperationStatus> restartProcess();

  /**
   * Restart the process(es) for the current canonical path
   * 
   * @param iasComponent
   *          the name of a configured OPMN IAS component
   * @return the process result for each relevant (query) process.
   */
  Collection<OperationStatus> restartProcess(String iasComponent);

  /**
   * Restart the process(es) for the given instance, iasComponent, and
   * processType e.g a specific DB component, and one of its specific DB
   * contract.
   * 
   * @param iasComponent
   *          the name of an iAS component whose process(es) will be restarted
   * @param processType
   *          the type of processes to restart
   * @param processSet
   *          the name of the process set, useful when there are multiple
   *          processes of this processType
   * @return the process result for each relevant (query) process.
   */
  Collection<OperationStatus> restartProcess(String iasComponent,
      String processType, String processSet);

  /**
   * @return the MBean ObjectName of the dms mbean or null
   */
  ObjectName getDmsMBean();

  /**
   * @return the MBean ObjectName of the logging mbean or null
   */
  ObjectName getLoggingMBean();

  /**
   * Returns the host, port and wallet path from which the implementation builds a new OPMN query
   * for every request. Unlike the status getters, it carries no role annotation.
   */
  ConnectionConfig getConnectionConfig();

  /*
   * Create a component whose process types and process sets are described
   * through componentSpecificParams, reload OPMN and register the component.
   */
  void createComponent(String componentName, String componentType,
      String[] componentSpecificParams) throws Exception;

  /*
   * Delete a component named componentName and updates registration if
   * necessary.
   */
  void deleteComponent(String componentName, String[] componentSpecificParams)
      throws Exception;
  
  /**
   * Reload opmn. If successful returns true, otherwise false. 
   */
  Boolean sendReload();
}
