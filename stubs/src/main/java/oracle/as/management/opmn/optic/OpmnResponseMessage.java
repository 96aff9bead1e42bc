/*
 * Stand-in: the optic replacement's name of a process that a command touched (see OpmnResponse).
 */
package oracle.as.management.opmn.optic;

import org.w3c.dom.Element;

public class OpmnResponseMessage
{
  private final String iasComponent;
  private final String processType;
  private final String processSet;

  OpmnResponseMessage(Element process)
  {
    iasComponent = process.getAttribute("ias-component");
    processType = process.getAttribute("process-type");
    processSet = process.getAttribute("process-set");
  }

  public String getIasComponent()
  {
    return iasComponent;
  }

  public String getProcessType()
  {
    return processType;
  }

  public String getProcessSet()
  {
    return processSet;
  }
}
