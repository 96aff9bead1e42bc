/*
 * Stand-in: declaration of the visibility levels of the host's JMX framework.
 */
package oracle.as.jmx.framework.annotations;

public enum VisibilityLevel {
  Advanced
}
