/*
 * One port that a process listens on, copied from the server's connection record.
 */
package oracle.as.management.mbeans.opmn;

import java.io.Serializable;

import oracle.as.management.opmn.optic.OpmnConn;

/**
 * Holds one port's name, host, number and protocol, read from the connection record when the
 * object is built. There are no setters, and the fields hold the values read at that moment, so
 * later changes to conn do not show here.
 */
public class PortUsage implements Serializable {

  private static final long serialVersionUID = 1L;

  private String name;
  private String host;
  private int port;
  private String protocol;

  /**
   * Reads all four values from conn at once, so a null conn throws NullPointerException in the
   * constructor.
   */
  public PortUsage(OpmnConn conn) {
    this.name = conn.getName();
    this.host = conn.getHost();
    this.port = conn.getPort();
    this.protocol = conn.getProtocol();
  }

  public String getName() {
    return name;
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  public String getProtocol() {
    return protocol;
  }
}
