/*
 * Stand-in: declaration of an annotation of the host's JMX framework, which reads and enforces it.
 * Nothing here enforces it.
 */
package oracle.as.jmx.framework.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Impact {
  int value();
}
