/*
 * The states that the process-manager server reports for a process, upper-cased.
 */
package oracle.as.management.mbeans.opmn;

public enum ProcessState {
  ALIVE, DOWN
}
