/*
 * Tests the Opmn MBean against a local OPMN server that serves a small process file. Before each
 * test, a process file with two ohs1 processes and one demo1 process is written, and the server is
 * started. A Register is then built from an inline topology with one instance pointing at the
 * server, and that instance's Opmn is taken. After each test all MBeans are unregistered before
 * the server stops. The tests cover status lookups by path and by component, start/stop/restart,
 * failures reported as results, a server that cannot be reached, and creating and deleting a
 * component.
 */
package oracle.as.management.mbeans.opmn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.management.ObjectName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.as.management.mbeans.register.ConfigUtils;
import oracle.as.management.mbeans.register.Register;
import standin.OpmnServer;

class OpmnTest {

  @TempDir
  Path dir;

  private OpmnServer server;
  private Register register;
  private Opmn opmn;

  @BeforeEach
  void startServerAndRegister() throws Exception {
    System.setProperty("oracle.as.management.mbeans.configDir", dir.toString());
    File processes = dir.resolve("processes.txt").toFile();
    // Each line gives component, type, process name and an optional protocol:port. The count of 3
    // at the first status check shows the "# comment" line is not taken as a process.
    Files.write(processes.toPath(), "ohs1 OHS ohs1 http:7777\nohs1 OHS ohs1-ssl https:4443\n# comment\ndemo1 DEMO demo1\n"
        .getBytes(StandardCharsets.UTF_8));
    server = new OpmnServer(0, processes);
    server.start();
    // The instance has no components listed; its processes come only from the server's process
    // file.
    String topology = "<topology><ias-instance id=\"inst1\" instance-home=\"/inst1\" host=\"127.0.0.1\" port=\""
        + server.getPort() + "\"></ias-instance></topology>";
    register = new Register(new ByteArrayInputStream(topology.getBytes(StandardCharsets.UTF_8)), "test=opmn");
    opmn = register.getRegisteredInstanceConfig("inst1").getOpmnMBean();
  }

  @AfterEach
  void stop() throws Exception {
    register.unregisterAllMBeans();
    server.stop();
  }

  /**
   * A TreeMap keyed by canonical path lets the tests look up one process's state without depending
   * on the order of statuses.
   */
  private static Map<String, ProcessState> states(Collection<ProcessStatus> statuses) {
    Map<String, ProcessState> states = new TreeMap<>();
    for (ProcessStatus status : statuses) {
      states.put(status.getCanonicalPath(), status.getState());
    }
    return states;
  }

  /**
   * Results are compared to paths by position, so the expected paths must be listed in the order
   * the collection iterates. The result's message is shown if a state check fails.
   */
  private static void assertResults(Collection<OperationStatus> results, OperationType type, String... paths) {
    assertEquals(paths.length, results.size());
    int i = 0;
    for (OperationStatus result : results) {
      assertEquals(paths[i++], result.getCanonicalPath());
      assertEquals(type, result.getType());
      assertEquals(OperationState.SUCCEEDED, result.getState(), result.getMessage());
    }
  }

  @Test
  void statusOfAllByPathAndByComponent() {
    Collection<ProcessStatus> all = opmn.getStatus();
    assertEquals(3, all.size());
    ProcessStatus first = all.iterator().next();
    // Statuses follow the process file's order. Canonical paths carry no instance prefix.
    assertEquals("ohs1/OHS/ohs1", first.getCanonicalPath());
    assertEquals(ProcessState.DOWN, first.getState());
    // The port comes from the "http:7777" field of that process line.
    assertEquals(7777, first.getPortUsages().iterator().next().getPort());

    assertEquals(1, opmn.getStatus("inst1/ohs1/OHS/ohs1-ssl").size());
    assertEquals(2, opmn.getStatus("ohs1").size());
    assertEquals(2, opmn.getStatus("ohs1", null, null).size());
    // A path naming another instance gives an empty collection, not an error.
    assertEquals(0, opmn.getStatus("inst2/ohs1").size());
  }

  @Test
  void startStopAndRestartShowInTheNextStatus() {
    assertResults(opmn.startProcess("ohs1", null, null), OperationType.START, "ohs1/OHS/ohs1", "ohs1/OHS/ohs1-ssl");
    assertEquals(ProcessState.ALIVE, states(opmn.getStatus()).get("ohs1/OHS/ohs1-ssl"));
    assertEquals(ProcessState.DOWN, states(opmn.getStatus()).get("demo1/DEMO/demo1"));

    assertResults(opmn.stopProcess("ohs1", "OHS", "ohs1"), OperationType.STOP, "ohs1/OHS/ohs1");
    assertEquals(ProcessState.DOWN, states(opmn.getStatus()).get("ohs1/OHS/ohs1"));
    assertEquals(ProcessState.ALIVE, states(opmn.getStatus()).get("ohs1/OHS/ohs1-ssl"));

    // Restart with no arguments covers all three processes, including demo1, which was down until
    // now.
    assertResults(opmn.restartProcess(), OperationType.RESTART, "ohs1/OHS/ohs1", "ohs1/OHS/ohs1-ssl", "demo1/DEMO/demo1");
    assertFalse(states(opmn.getStatus()).containsValue(ProcessState.DOWN));
  }

  @Test
  void anUnknownComponentFailsWithTheServersText() {
    // An unknown component does not throw. It gives one FAILED result that carries the server's
    // own text.
    List<OperationStatus> results = new ArrayList<>(opmn.stopProcess("ohs9", null, null));
    assertEquals(1, results.size());
    assertEquals(OperationState.FAILED, results.get(0).getState());
    assertEquals(OperationType.STOP, results.get(0).getType());
    assertTrue(results.get(0).getMessage().contains("No process matches ias-component=ohs9"), results.get(0).getMessage());
  }

  @Test
  void withoutAServerRequestsFail() throws Exception {
    assertTrue(opmn.isOpmnAlive());
    assertTrue(opmn.sendReload());
    // Binding to port 0 and closing the socket at once yields a port with, most likely, no
    // listener. The port is changed in place on the connection config, so all later requests go
    // there.
    try (ServerSocket socket = new ServerSocket(0)) {
      opmn.getConnectionConfig().setPort(socket.getLocalPort());
    }

    // Without a server, each call reports failure through its return value: one FAILED result,
    // false, false and an empty status.
    List<OperationStatus> results = new ArrayList<>(opmn.startProcess());
    assertEquals(1, results.size());
    assertEquals(OperationState.FAILED, results.get(0).getState());
    assertTrue(results.get(0).getMessage().contains("The remote OPMN server is probably not running"));
    assertFalse(opmn.isOpmnAlive());
    assertFalse(opmn.sendReload());
    assertTrue(opmn.getStatus().isEmpty());
  }

  @Test
  void createAndDeleteAComponent() throws Exception {
    // The option names match the names RemoteCommandRegistrationInfo reads from a reply's
    // name=value lines: componentPort, proxyMBeanClassName, property.<key> and emProperty.<key>.
    opmn.createComponent("demo2", "DEMO", new String[] { "-componentPort", "7002",
        "-proxyMBeanClassName", "standin.DemoComponentProxy", "-proxyMBeanInterfaceName", "standin.DemoComponentProxyMBean",
        "-property.greeting", "hi", "-emProperty.EMTargetType", "demo" });
    // The new component's process exists but has not been started.
    assertEquals(ProcessState.DOWN, states(opmn.getStatus("demo2")).get("demo2/DEMO/demo2"));
    ObjectName proxyName = new ObjectName(register.getMBeanNameUtil().getProxyMBeanName("inst1", "demo2"));
    // The port given at creation reaches the proxy MBean's Port attribute, and the property
    // reaches the persisted topology file.
    assertEquals(7002, ConfigUtils.getMBeanServer().getAttribute(proxyName, "Port"));
    assertTrue(new String(Files.readAllBytes(ConfigUtils.getTopologyFile().toPath()), StandardCharsets.UTF_8)
        .contains("<property name=\"greeting\" value=\"hi\"/>"));
    // already in the server's process file, though not registered: no success marker
    Exception failed = assertThrows(Exception.class, () -> opmn.createComponent("demo1", "DEMO", new String[0]));
    assertEquals("Failed to create component demo1. See the adminServer log for details.", failed.getMessage());
    assertNull(register.getRegisteredInstanceConfig("inst1").getComponent("demo1"));

    // Deletion removes the process, the proxy MBean and the component config. A second delete
    // throws, and the instance itself stays registered.
    opmn.deleteComponent("demo2", new String[0]);
    assertTrue(opmn.getStatus("demo2").isEmpty());
    assertFalse(ConfigUtils.getMBeanServer().isRegistered(proxyName));
    assertNull(register.getRegisteredInstanceConfig("inst1").getComponent("demo2"));
    assertThrows(Exception.class, () -> opmn.deleteComponent("demo2", new String[0]));
    assertNotNull(register.getRegisteredInstanceConfig("inst1"));
  }
}
