/*
 * The process operations whose results an OperationStatus reports.
 */
package oracle.as.management.mbeans.opmn;

public enum OperationType {
  START, STOP, RESTART
}
