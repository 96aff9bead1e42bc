/*
 * Stand-in: declaration of the global security roles of the host's JMX framework.
 */
package oracle.as.jmx.framework.annotations;

public enum GlobalSecurityRole {
  Monitor, Operator
}
