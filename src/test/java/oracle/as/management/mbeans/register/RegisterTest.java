/*
 * Tests Register's handling of the topology: reading it, registering proxy, EM and OPMN MBeans,
 * writing per-instance and per-component directories and wallets, and persisting the topology
 * file. One test persists a topology and reads it back from the file. Another runs register,
 * update and unregister for an instance and its components, checking MBeans, directories and the
 * file after each step. The remaining tests check that setting EM members over JMX persists them,
 * that RemoteCommandRegistrationInfo parses a command reply, and that an InstanceConfig survives
 * conversion to CompositeData and back.
 */
package oracle.as.management.mbeans.register;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Collections;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.as.management.mbeans.util.RemoteCommandRegistrationInfo;

class RegisterTest {

  /**
   * demo1 has its own host h2, an escaped property value and an explicit EM member. ohs1 has no
   * host, so it takes the instance's h1.
   */
  private static final String TOPOLOGY = "<topology>\n"
      + "  <ias-instance id=\"inst1\" oracle-home=\"/oh\" instance-home=\"/inst1\" host=\"h1\" port=\"6701\">\n"
      + "    <ias-component id=\"demo1\" type=\"DEMO\" mbean-class-name=\"standin.DemoComponentProxy\""
      + " mbean-interface-name=\"standin.DemoComponentProxyMBean\" port=\"7001\" host=\"h2\">\n"
      + "      <properties><property name=\"greeting\" value=\"hello\"/>"
      + "<property name=\"note\" value=\"&quot;a&quot; &amp; &lt;b&gt;\"/></properties>\n"
      + "      <em-properties><property name=\"EMTargetType\" value=\"demo\"/></em-properties>\n"
      + "      <user-set-member name=\"a:name=m1\"/>\n"
      + "    </ias-component>\n"
      + "    <ias-component id=\"ohs1\" type=\"OHS\" port=\"7777\"/>\n"
      + "  </ias-instance>\n"
      + "</topology>\n";

  private final MBeanServer server = ConfigUtils.getMBeanServer();
  private Register register;

  @TempDir
  Path dir;

  @BeforeEach
  void configDir() {
    // Done before each test, so the topology file and the instance directories land in that test's
    // temporary directory.
    System.setProperty("oracle.as.management.mbeans.configDir", dir.toString());
  }

  @AfterEach
  void unregister() throws Exception {
    // register stays null if a test failed before read. Unregistering frees the MBean names for
    // the next test.
    if (register != null) {
      register.unregisterAllMBeans();
    }
  }

  private Register read(InputStream topology) throws Exception {
    // The field always holds the latest Register, and that one is cleaned up after the test.
    return register = new Register(topology, "test=register");
  }

  private ObjectName name(String name) throws Exception {
    return new ObjectName(name);
  }

  private String topologyFile() throws Exception {
    return new String(Files.readAllBytes(ConfigUtils.getTopologyFile().toPath()), StandardCharsets.UTF_8);
  }

  @Test
  void theTopologyComesBackAsPersisted() throws Exception {
    // persistTopology writes to ConfigUtils.getTopologyFile(). The MBeans are removed before that
    // file is read back, because the second read registers the same names again.
    read(new ByteArrayInputStream(TOPOLOGY.getBytes(StandardCharsets.UTF_8))).persistTopology();
    register.unregisterAllMBeans();

    try (InputStream in = new FileInputStream(ConfigUtils.getTopologyFile())) {
      read(in);
    }
    InstanceConfig instance = register.getRegisteredInstanceConfig("inst1");
    assertEquals("/oh", instance.getOracleHome());
    assertEquals(Integer.valueOf(6701), instance.getPort());
    ComponentConfig demo = instance.getComponent("demo1");
    assertEquals("h2", demo.getHost());
    assertTrue(demo.isComponentSpecificHost());
    // A component's wallet path is its component directory under the config dir.
    assertEquals(ConfigUtils.getComponentPath("inst1", "demo1"), demo.getWalletPath());
    assertEquals("hello", demo.getProperties().get("greeting"));
    // The entities are decoded on reading, and the value survives the write and the second read
    // unchanged.
    assertEquals("\"a\" & <b>", demo.getProperties().get("note"));
    assertArrayEquals(new ObjectName[] { name("a:name=m1") }, demo.getEmMbean().getMembers());
    ComponentConfig ohs = instance.getComponent("ohs1");
    assertEquals("h1", ohs.getHost());
    assertFalse(ohs.isComponentSpecificHost());
    // The instance's EM MBean has one member per component, here two.
    assertEquals(2, instance.getEmMbean().getMembers().length);
    assertEquals("h2", server.getAttribute(demo.getProxyMBeanName(), "Host"));
    assertTrue(server.isRegistered(ohs.getEmMBeanName()));
    assertTrue(server.isRegistered(instance.getOpmnMBeanName()));
    // An empty stream gives a Register with no instances rather than an error.
    assertTrue(read(new ByteArrayInputStream(new byte[0])).getRegisteredInstanceNames().isEmpty());
  }

  @Test
  void eachOperationKeepsMBeansDirectoriesAndTopologyInStep() throws Exception {
    read(new ByteArrayInputStream(new byte[0]));
    // Wallets are passed as Base64. They are written decoded, so ewallet.p12 holds the plain bytes
    // "e-wallet", and a null cwallet leaves no cwallet.sso.
    String ewallet = Base64.getEncoder().encodeToString("e-wallet".getBytes(StandardCharsets.UTF_8));
    register.registerInstance("inst2", null, "/inst2", "127.0.0.1", 6702, ewallet, null);
    InstanceConfig instance = register.getRegisteredInstanceConfig("inst2");
    File instanceDir = new File(ConfigUtils.getInstancePath("inst2"));
    assertEquals("e-wallet", new String(Files.readAllBytes(new File(instanceDir, "ewallet.p12").toPath()), StandardCharsets.UTF_8));
    assertFalse(new File(instanceDir, "cwallet.sso").exists());
    assertTrue(server.isRegistered(instance.getOpmnMBeanName()));
    assertEquals("/inst2", server.getAttribute(instance.getEMMBeanName(), "CanonicalPath"));
    assertTrue(topologyFile().contains("<ias-instance id=\"inst2\" instance-home=\"/inst2\" host=\"127.0.0.1\" port=\"6702\">"));
    // Registering an instance id that already exists throws.
    assertThrows(Exception.class, () -> register.registerInstance("inst2", null, "/x", "h", 1, null, null));

    register.registerComponent("inst2", "demo1", "DEMO", "standin.DemoComponentProxy", "standin.DemoComponentProxyMBean",
        Collections.singletonMap("greeting", "hello"), Collections.singletonMap("EMTargetType", "demo"), 7001, null, ewallet);
    // The short form registers a component with no proxy class, but still creates its directory
    // and a topology entry.
    register.registerComponent("inst2", "em1", "EM", Collections.<String, String>emptyMap());
    ComponentConfig demo = instance.getComponent("demo1");
    // demo1 was given no host, so its proxy reports the instance's host.
    assertEquals("127.0.0.1", server.getAttribute(demo.getProxyMBeanName(), "Host"));
    assertTrue(new File(ConfigUtils.getComponentPath("inst2", "demo1"), "cwallet.sso").exists());
    assertTrue(new File(ConfigUtils.getComponentPath("inst2", "em1")).isDirectory());
    ObjectName[] members = (ObjectName[]) server.getAttribute(instance.getEMMBeanName(), "Members");
    assertEquals(2, members.length);
    assertTrue(topologyFile().contains("<ias-component id=\"em1\" type=\"EM\">"));

    // One update reaches the proxy MBean, the component's EM MBean (HostName) and the persisted
    // topology.
    register.updateComponent("inst2", "demo1", Collections.singletonMap("greeting", "hi"), null, "h3", 7003, null, null);
    assertEquals("h3", server.getAttribute(demo.getProxyMBeanName(), "Host"));
    assertEquals(7003, server.getAttribute(demo.getProxyMBeanName(), "Port"));
    assertEquals("h3", server.getAttribute(demo.getEmMBeanName(), "HostName"));
    assertTrue(topologyFile().contains("port=\"7003\" host=\"h3\""));

    // demo1 now has its own host h3, so a new instance host does not override it. Its EM MBean's
    // OracleInstance does follow the new instance home.
    register.updateInstance("inst2", "/inst2b", "h4", null, null, null);
    assertEquals("h4", instance.getHost());
    assertEquals("h3", demo.getHost());
    assertEquals("/inst2b", server.getAttribute(demo.getEmMBeanName(), "OracleInstance"));
    assertTrue(topologyFile().contains("instance-home=\"/inst2b\" host=\"h4\" port=\"6702\""));

    // Unregistering a component removes both its MBeans, its directory, its place in the
    // instance's Members and its topology entry. A second unregister of the same id throws.
    register.unregisterComponent("inst2", "demo1");
    assertFalse(server.isRegistered(demo.getProxyMBeanName()));
    assertFalse(server.isRegistered(demo.getEmMBeanName()));
    assertFalse(new File(ConfigUtils.getComponentPath("inst2", "demo1")).exists());
    assertEquals(1, ((ObjectName[]) server.getAttribute(instance.getEMMBeanName(), "Members")).length);
    assertFalse(topologyFile().contains("demo1"));
    assertThrows(Exception.class, () -> register.unregisterComponent("inst2", "demo1"));

    // Unregistering an instance also removes the MBeans of components still under it, such as em1,
    // deletes the instance directory and leaves only the empty root element in the file.
    register.unregisterInstance("inst2");
    assertFalse(server.isRegistered(instance.getOpmnMBeanName()));
    assertFalse(server.isRegistered(instance.getComponent("em1").getEmMBeanName()));
    assertFalse(instanceDir.exists());
    assertNull(register.getRegisteredInstanceConfig("inst2"));
    assertEquals("<topology>\n</topology>\n", topologyFile());
  }

  @Test
  void settingMembersPersistsThem() throws Exception {
    read(new ByteArrayInputStream(TOPOLOGY.getBytes(StandardCharsets.UTF_8)));
    ObjectName emName = register.getRegisteredInstanceConfig("inst1").getComponent("ohs1").getEmMBeanName();
    // Setting Members over JMX rewrites the topology file at once, with no persistTopology call.
    server.setAttribute(emName, new Attribute("Members", new ObjectName[] { name("a:name=m2") }));
    assertTrue(topologyFile().contains("<user-set-member name=\"a:name=m2\"/>"));
  }

  @Test
  void registrationInfoIsReadFromTheReply() {
    // The first line has no '=' and is skipped. cwallet is absent, so its getter gives null, and a
    // reply without any name=value line leaves both maps empty (561).
    RemoteCommandRegistrationInfo info = new RemoteCommandRegistrationInfo("remoteCreateComponent succeeded!\n"
        + "proxyMBeanClassName=p.C\nproxyMBeanInterfaceName=p.CMBean\ncomponentPort=7002\newallet=ZQ==\n"
        + "property.greeting=hi\nemProperty.EMTargetType=demo\n");
    assertEquals("p.C", info.getProxyMBeanClassName());
    assertEquals("p.CMBean", info.getProxyMBeanInterfaceName());
    assertEquals(Integer.valueOf(7002), info.getComponentPort());
    assertEquals("ZQ==", info.getEwallet());
    assertNull(info.getCwallet());
    assertEquals(Collections.singletonMap("greeting", "hi"), info.getProperties());
    assertEquals(Collections.singletonMap("EMTargetType", "demo"), info.getEmProperties());
    assertTrue(new RemoteCommandRegistrationInfo("no marker").getProperties().isEmpty());
  }

  @Test
  void anInstanceConfigSurvivesOpenData() throws Exception {
    InstanceConfig instance = read(new ByteArrayInputStream(TOPOLOGY.getBytes(StandardCharsets.UTF_8)))
        .getRegisteredInstanceConfig("inst1");
    // A round trip through CompositeData keeps the homes, host, port and MBean names of the
    // instance and of its components.
    InstanceConfig copy = InstanceConfig.from(instance.toCompositeData(InstanceConfig.toCompositeType()));
    assertEquals("/oh", copy.getOracleHome());
    assertEquals("h1", copy.getHost());
    assertEquals(Integer.valueOf(6701), copy.getPort());
    assertEquals(instance.getOpmnMBeanName(), copy.getOpmnMBeanName());
    assertEquals(instance.getEMMBeanName(), copy.getEMMBeanName());
    ComponentConfig demo = copy.getComponent("demo1");
    assertEquals("h2", demo.getHost());
    assertEquals(Integer.valueOf(7001), demo.getPort());
    assertEquals("hello", demo.getProperties().get("greeting"));
    assertEquals(instance.getComponent("demo1").getProxyMBeanName(), demo.getProxyMBeanName());
  }
}
