/*
 * Stand-in: the optic replacement's record of one port of a process (see OpmnProcess).
 */
package oracle.as.management.opmn.optic;

import org.w3c.dom.Element;

public class OpmnConn
{
  private final String name;
  private final String host;
  private final int port;
  private final String protocol;

  OpmnConn(Element port)
  {
    this.name = port.getAttribute("name");
    this.host = port.getAttribute("host");
    this.port = Integer.parseInt(port.getAttribute("port"));
    this.protocol = port.getAttribute("protocol");
  }

  public String getName()
  {
    return name;
  }

  public String getHost()
  {
    return host;
  }

  public int getPort()
  {
    return port;
  }

  public String getProtocol()
  {
    return protocol;
  }
}
