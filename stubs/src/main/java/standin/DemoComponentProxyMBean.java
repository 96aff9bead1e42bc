/*
 * Stand-in: the management interface of the proxy MBean of a demo component (see
 * DemoComponentProxy), which a real component would ship.
 */
package standin;

import java.util.Map;

public interface DemoComponentProxyMBean
{
  String getHost();

  Integer getPort();

  Map<String, String> getProperties();
}
