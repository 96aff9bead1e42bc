/*
 * Stand-in: the optic replacement's record of one process of a dump reply (see OpmnQuery.getProc),
 * read from a <process> element and its <port> elements.
 */
package oracle.as.management.opmn.optic;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class OpmnProcess
{
  private final Element element;
  private final List<OpmnConn> connList = new ArrayList<OpmnConn>();

  OpmnProcess(Element element)
  {
    this.element = element;
    for (Element port : OpmnResponse.elements(element, "port"))
      connList.add(new OpmnConn(port));
  }

  public String getIasComponentName()
  {
    return element.getAttribute("ias-component");
  }

  public String getProcessTypeName()
  {
    return element.getAttribute("process-type");
  }

  public String getProcessSetName()
  {
    return element.getAttribute("process-set");
  }

  /**
   * Alive or Down.
   */
  public String getStatus()
  {
    return element.getAttribute("status");
  }

  public long getPid()
  {
    return Long.parseLong(element.getAttribute("pid"));
  }

  public String getUid()
  {
    return element.getAttribute("uid");
  }

  public String getHostName()
  {
    return element.getAttribute("host");
  }

  public long getUpTime()
  {
    return Long.parseLong(element.getAttribute("uptime"));
  }

  public long getCpuTime()
  {
    return Long.parseLong(element.getAttribute("cputime"));
  }

  public long getMemoryUsed()
  {
    return Long.parseLong(element.getAttribute("memory"));
  }

  public long getPrivateMemory()
  {
    return Long.parseLong(element.getAttribute("private-memory"));
  }

  public List<OpmnConn> getConnList()
  {
    return connList;
  }
}
