/*
 * Runs the host's start and stop end to end against a local OPMN server. The sample process and
 * topology files are copied into a temporary config directory, and the topology is pointed at the
 * server's real port. The test then checks the text printed during start, the info center bound in
 * JNDI, the per-instance OPMN MBean and the info center's query operations. After stop it checks
 * that the instance and component MBeans and the JNDI binding are gone. The finally block removes
 * what stop leaves, so later tests in the same JVM start without it.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.as.management.mbeans.register.ConfigUtils;
import oracle.as.management.mbeans.register.RegisterMBean;
import oracle.dms.opmn.OpmnInfoCenter;
import standin.OpmnServer;

class RegisterHostTest {

  @TempDir
  Path dir;

  @Test
  void theHostsStepsOnTheSample() throws Exception {
    // This is a JVM-wide property, so it outlives the test. Each test class here sets it again for
    // its own temporary directory before anything is registered.
    System.setProperty("oracle.as.management.mbeans.configDir", dir.toString());
    Path processes = Files.copy(Paths.get("example/processes.txt"), dir.resolve("processes.txt"));
    // The port actually used is read back with getPort() below rather than taken from the
    // constructor argument.
    OpmnServer opmnServer = new OpmnServer(0, processes.toFile());
    opmnServer.start();
    // The sample topology names port 6700. If the sample's text ever differs from the exact
    // port="6700", replace changes nothing and start connects to the wrong port.
    String topology = new String(Files.readAllBytes(Paths.get("example/topology.xml")), StandardCharsets.UTF_8)
        .replace("port=\"6700\"", "port=\"" + opmnServer.getPort() + "\"");
    Path topologyFile = Files.write(dir.resolve("topology.xml"), topology.getBytes(StandardCharsets.UTF_8));
    MBeanServer server = ConfigUtils.getMBeanServer();
    ObjectName infoCenterName = new ObjectName("oracle.as.management.mbeans.register:type=opmnInfoCenter");
    try {
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      // start prints to System.out, so output is captured here. The finally block restores the
      // real stream even when start throws.
      System.setOut(new PrintStream(printed, true));
      RegisterMBean register;
      try {
        register = RegisterHost.start(topologyFile.toString(), "");
      } finally {
        System.setOut(out);
      }
      // Passing the captured text as the message shows all of the output whenever the check fails.
      assertTrue(printed.toString().contains("DMS: instance inst1: [ohs1, demo1]"), printed.toString());
      assertTrue(printed.toString().contains("registered oracle.as.management.mbeans.register:type=register"));

      OpmnInfoCenter infoCenter = (OpmnInfoCenter) new InitialContext().lookup("oracleDmsOpmnInfoCenter");
      assertArrayEquals(new String[] { "inst1" }, infoCenter.getInstanceNames());
      ObjectName opmnName = new ObjectName("oracle.as.management.mbeans.opmn:type=opmn,name=inst1");
      // Null type and name select every ohs1 process, so both ohs1 processes in the sample are
      // started.
      server.invoke(opmnName, "startProcess", new Object[] { "ohs1", null, null },
          new String[] { "java.lang.String", "java.lang.String", "java.lang.String" });
      String[] nameAndFlag = { "java.lang.String", "boolean" };
      // With the flag true the names come per process with a number (ohs1/1, ohs1/2). With false
      // they come per component (136), and demo1 appears there even though it was never started.
      assertArrayEquals(new String[] { "ohs1/1", "ohs1/2" },
          (String[]) server.invoke(infoCenterName, "getComponentNames", new Object[] { "inst1", true }, nameAndFlag));
      assertArrayEquals(new String[] { "ohs1", "demo1" }, infoCenter.getOpmnInfo("inst1").getComponentNames(false));

      String[] twoNames = { "java.lang.String", "java.lang.String" };
      String metric = (String) server.invoke(infoCenterName, "getQueryResult",
          new Object[] { "inst1", "/metric?op=query&local=true&COMPONENT_NAME=ohs1/2" }, twoNames);
      assertTrue(metric.matches("(?s)component +uid.*\nohs1 +2 +Alive.*"), metric);
      // The reply holds one header line and one row for the one process asked for, so exactly two
      // lines.
      assertEquals(2, metric.split("\n").length);
      // These cover the info center's other reply kinds: an empty reply for /ping, the server's
      // error text for an unsupported query, and null for an instance that is not registered.
      assertEquals("", server.invoke(infoCenterName, "getQueryResult", new Object[] { "inst1", "/ping" }, twoNames));
      assertEquals("Error: Invalid or unsupported query string argument.",
          server.invoke(infoCenterName, "getQueryResult", new Object[] { "inst1", "/dump" }, twoNames));
      assertNull(server.invoke(infoCenterName, "getQueryResult", new Object[] { "inst9", "/ping" }, twoNames));

      RegisterHost.stop(register);
      assertThrows(NameNotFoundException.class, () -> new InitialContext().lookup("oracleDmsOpmnInfoCenter"));
      assertFalse(server.isRegistered(opmnName));
      assertTrue(server.queryNames(new ObjectName("oracle.as.management.mbeans.register:type=SystemComponent,*"), null).isEmpty());
      assertTrue(server.queryNames(new ObjectName("oracle.as.management.mbeans.register:type=component,*"), null).isEmpty());
    } finally {
      // unregisterMBean throws if the name is not registered. These removals therefore rely on
      // stop leaving the info center, the register MBean and the notifier binding in place.
      server.unregisterMBean(infoCenterName);
      server.unregisterMBean(new ObjectName("oracle.as.management.mbeans.register:type=register"));
      new InitialContext().unbind("oracleDmsNotifier");
      opmnServer.stop();
    }
  }
}
