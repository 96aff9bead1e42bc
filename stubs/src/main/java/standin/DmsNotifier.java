/*
 * Stand-in of the outside DMS notifier: where DMS would reload its metric rules, it looks up the
 * info center bound as oracleDmsOpmnInfoCenter and prints each instance's component names, as DMS
 * would read them.
 */
package standin;

import java.util.Arrays;

import javax.naming.InitialContext;

import oracle.dms.opmn.OpmnInfo;
import oracle.dms.opmn.OpmnInfoCenter;
import oracle.dms.util.DMSNotifier;

public class DmsNotifier implements DMSNotifier
{
  public void reloadMetricRules(Object metricRules)
  {
    try
    {
      OpmnInfoCenter infoCenter = (OpmnInfoCenter) new InitialContext().lookup("oracleDmsOpmnInfoCenter");
      for (String instanceName : infoCenter.getInstanceNames())
      {
        OpmnInfo opmnInfo = infoCenter.getOpmnInfo(instanceName);
        System.out.println("DMS: instance " + instanceName + ": "
            + (opmnInfo == null ? "OPMN not alive" : Arrays.toString(opmnInfo.getComponentNames(false))));
      }
    }
    catch (Exception e)
    {
      System.out.println("DMS: cannot read the OPMN info center: " + e);
    }
  }
}
