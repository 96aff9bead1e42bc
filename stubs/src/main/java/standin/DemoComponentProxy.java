/*
 * Stand-in: the proxy MBean of a demo component, such as a real component would ship and name in
 * the topology. It reads host, port and properties off the configuration it is handed.
 */
package standin;

import java.util.Map;

import oracle.as.management.mbeans.register.ComponentConfig;
import oracle.as.management.mbeans.register.ComponentProxy;

public class DemoComponentProxy implements ComponentProxy, DemoComponentProxyMBean
{
  private String host;
  private Integer port;
  private Map<String, String> properties;

  public void setComponentConfig(ComponentConfig componentConfig)
  {
    host = componentConfig.getHost();
    port = componentConfig.getPort();
    properties = componentConfig.getProperties();
  }

  public String getHost()
  {
    return host;
  }

  public Integer getPort()
  {
    return port;
  }

  public Map<String, String> getProperties()
  {
    return properties;
  }
}
