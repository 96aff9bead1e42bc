/*
 * Example host: does the part of the application server that loads this code. It makes the
 * register from a topology file, registers it and the info center as MBeans, binds the info center
 * in JNDI, binds the DMS notifier stand-in and notifies DMS, then waits; at shutdown it unbinds the
 * info center and unregisters the register's MBeans.
 *   java ... example.RegisterHost <topology-file> [common-MBean-name-suffix]
 */
package example;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.naming.InitialContext;

import oracle.as.management.mbeans.register.OpmnInfoCenterMBean;
import oracle.as.management.mbeans.register.RegisterMBean;
import oracle.as.management.mbeans.register.RegisterMBeanFactory;
import oracle.as.management.mbeans.util.MBeanNameUtil;
import standin.DmsNotifier;

public class RegisterHost
{
  public static void main(String[] args) throws Exception
  {
    final RegisterMBean register = start(args[0], args.length > 1 ? args[1] : MBeanNameUtil.SUFFIX_FOR_WEBLOGIC);
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      try
      {
        stop(register);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }));
    Thread.currentThread().join();
  }

  /**
   * The host's steps at start; a missing topology file reads as an empty topology.
   */
  public static RegisterMBean start(String topologyFile, String suffix) throws Exception
  {
    RegisterMBean register;
    try (InputStream topology = new File(topologyFile).exists() ? new FileInputStream(topologyFile)
        : new ByteArrayInputStream(new byte[0]))
    {
      register = RegisterMBeanFactory.createRegisterMBean(topology, suffix);
    }
    MBeanNameUtil names = new MBeanNameUtil(suffix);
    MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    server.registerMBean(register, new ObjectName(names.getRegisterMBeanName()));
    server.registerMBean(new StandardMBean(RegisterMBeanFactory.createOpmnInfoCenterMBean(register),
        OpmnInfoCenterMBean.class), new ObjectName(names.getOpmnInfoCenterMBeanName()));

    RegisterMBeanFactory.bindOpmnInfoCenter(register);
    new InitialContext().bind("oracleDmsNotifier", new DmsNotifier());
    RegisterMBeanFactory.notifyDMS();

    for (ObjectName name : server.queryNames(new ObjectName("oracle.as.management.mbeans.*:*"), null))
      System.out.println("registered " + name);
    return register;
  }

  /**
   * The host's steps at shutdown.
   */
  public static void stop(RegisterMBean register) throws Exception
  {
    RegisterMBeanFactory.unbindOpmnInfoCenter();
    RegisterMBeanFactory.unregisterAllMBeans(register);
  }
}
