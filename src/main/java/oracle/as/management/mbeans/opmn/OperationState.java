/*
 * The outcome of a process operation.
 */
package oracle.as.management.mbeans.opmn;

public enum OperationState {
  SUCCEEDED, FAILED
}
