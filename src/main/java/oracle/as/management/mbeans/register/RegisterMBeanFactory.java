/*
 * Static helpers that construct the register and OPMN Info Center MBean implementations, tear down
 * the MBeans a register holds, and publish or remove an OpmnInfoCenter in JNDI. Each JNDI method
 * opens its own InitialContext and closes it in a finally block, so a failed bind, unbind or
 * lookup still releases the context while the exception reaches the caller. bindOpmnInfoCenter and
 * unbindOpmnInfoCenter use the same fixed JNDI name, so the entry one creates is the entry the
 * other removes. notifyDMS looks up a separately bound notifier and asks it to reload its metric
 * rules.
 */
package oracle.as.management.mbeans.register;

import java.io.InputStream;

import javax.naming.Context;
import javax.naming.InitialContext;

import oracle.dms.opmn.OpmnInfoCenter;
import oracle.dms.util.DMSNotifier;

/**
 * Responsible for instantiating registerMBean and opmnInfoCenterMBean.
 *
 */
public class RegisterMBeanFactory {
  /**
   * Instantiate a new registerMBean.
   * 
   * This variant of the createRegisterMBean method is deprecated. Use
   * the variant of this method that takes a commonMBeanNameSuffix string.
   * The register MBean created by this variant uses the plain base
   * name - without a commonMBeanNameSuffix.
   *
   * @param topologyStream
   * @return The new registerMBean instance
   * @exception Exception Thrown on an error
   */
  @Deprecated
  public static RegisterMBean createRegisterMBean(InputStream topologyStream)
    throws Exception {
    return new Register(topologyStream);
  }

  /**
   * Prefer this method to the deprecated createRegisterMBean method above.
   * This variant needs to be told what suffix to use when constructing the
   * registration names of the MBeans.
   * 
   * @param topologyStream - The topology input stream.
   * @param commonMBeanNameSuffix - The common MBean name suffix.
   * @return a new RegisterMBean instance.
   * @throws Exception - Thrown on an error
   */
  public static RegisterMBean createRegisterMBean(InputStream topologyStream, String commonMBeanNameSuffix) 
      throws Exception {
    return new Register(topologyStream, commonMBeanNameSuffix);
  }


  /**
   * Instantiate a new OpmnInfoCenterMBean.
   *
   * @param theRegisterMBean
   * @return The new OpmnInfoCenterMBean instance
   * @exception Exception
   */
  public static OpmnInfoCenterMBean createOpmnInfoCenterMBean(RegisterMBean theRegisterMBean)
    throws Exception {
    // Each call builds a new object, so the instance returned here is distinct from the one
    // bindOpmnInfoCenter places in JNDI.
    return new OpmnInfoCenterImpl(theRegisterMBean);
  }

  /**
   * Unregister the MBeans created in this singleton.
   *
   * @param theRegisterMBean
   * @throws Exception
   */
  public static void unregisterAllMBeans(RegisterMBean theRegisterMBean)
    throws Exception {
    ((Register)theRegisterMBean).unregisterAllMBeans();
  }

  /**
   * Bind the OPMN Info Center JNDI entry.
   * 
   * @param theRegisterMBean
   * @return The OpmnInfoCenter instance
   * @throws Exception
   */
  public static OpmnInfoCenter bindOpmnInfoCenter(RegisterMBean theRegisterMBean)
    throws Exception {
    // The same object is bound and then returned, so the caller holds the instance stored under
    // the JNDI name.
    OpmnInfoCenter infoCenter = new OpmnInfoCenterImpl(theRegisterMBean);

    // Register the OpmnInfoCenter instance with the JNDI under a publically known name.
    Context ctx = new InitialContext();
    try {
      // Context.bind throws if the name is already bound, so calling this twice without
      // unbindOpmnInfoCenter in between propagates that error.
      ctx.bind("oracleDmsOpmnInfoCenter", infoCenter);
    } finally {
      ctx.close();
    }
    return infoCenter;
  }

  /**
   * Unbind the OPMN Info Center JNDI entry.
   * 
   * @throws Exception
   */
  public static void unbindOpmnInfoCenter()
    throws Exception {
    Context ctx = new InitialContext();
    try {
      ctx.unbind("oracleDmsOpmnInfoCenter");
    } finally {
      ctx.close();
    }
  }

  /**
   * Notify DMS that the OPMN information is available to be queried.
   * 
   * @throws Exception
   */
  public static void notifyDMS()
    throws Exception {
    Context ctx = new InitialContext();
    try {
      // See if any DMS notifier is present in this VM.
      DMSNotifier dmsNotifier = (DMSNotifier)ctx.lookup("oracleDmsNotifier");
      // A null lookup result skips the notification; a name that is not bound at all makes lookup
      // throw instead, and that exception propagates.
      if (dmsNotifier != null) {
        // Ask them to reload metric rules, so they can instantiate the
        // OPMN object instances for the OpmnDerivedBeans.
        dmsNotifier.reloadMetricRules(null);
      }
    } finally {
      ctx.close();
    }
  }
}
