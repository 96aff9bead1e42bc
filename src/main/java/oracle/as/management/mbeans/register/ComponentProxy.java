/*
 * The proxy MBean of a component: a class that the component names in the topology, made with its
 * no-argument constructor and handed its configuration, at creation and at each update.
 */
package oracle.as.management.mbeans.register;

public interface ComponentProxy
{
  void setComponentConfig(ComponentConfig componentConfig);
}
