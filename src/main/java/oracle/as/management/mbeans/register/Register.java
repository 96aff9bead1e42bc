/*
 * The register of instances and their components. It reads the topology that persistTopology
 * writes, builds the configs and, through the two workers, the MBeans of every instance and
 * component, and keeps configs, MBeans, directories and the topology file in step through the
 * RegisterMBean operations.
 */
package oracle.as.management.mbeans.register;

import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import oracle.as.management.mbeans.util.MBeanNameUtil;

/**
 * Implements RegisterMBean over an in-memory map of instance configs, each holding its component
 * configs. Each public change runs through InstanceConfigWorker or ComponentConfigWorker for the
 * MBeans and the disk, then rewrites the whole topology file through persistTopology.
 */
public class Register implements RegisterMBean
{
  /**
   * The naming scheme shared by every instance and component config this register builds. It is
   * set once in the constructor.
   */
  private MBeanNameUtil mbeanNameUtil;

  /**
   * The registered instances by name, in the order they were read or registered.
   */
  private Map<String, InstanceConfig> instanceConfigMap = new LinkedHashMap<String, InstanceConfig>();

  public Register(InputStream topologyStream) throws Exception
  {
    this(topologyStream, MBeanNameUtil.SUFFIX_FOR_WEBLOGIC);
  }

  /**
   * Reads the topology and creates and registers the MBeans of every instance and component in it.
   * An empty stream makes an empty register.
   */
  public Register(InputStream topologyStream, String commonMBeanNameSuffix) throws Exception
  {
    mbeanNameUtil = new MBeanNameUtil(commonMBeanNameSuffix);

    PushbackInputStream in = new PushbackInputStream(topologyStream);
    // Reads one byte to tell an empty stream from a document. read returns -1 at once on an empty
    // stream, and the register then stays empty instead of the parser failing on no content.
    // Otherwise the byte is pushed back so the parser sees the whole document.
    int firstByte = in.read();
    if (firstByte < 0)
      return;
    in.unread(firstByte);

    Element topology = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    // Reads only direct ias-instance children of the root, in document order. The LinkedHashMap
    // keeps that order, and persistTopology writes it back the same way.
    for (Element instanceElement : children(topology, "ias-instance"))
    {
      InstanceConfig instance = readInstance(instanceElement);
      addInstance(instance);

      for (Element componentElement : children(instanceElement, "ias-component"))
      {
        // Takes the config that readInstance already built for this id, so the component's MBeans
        // are made from the parsed config.
        ComponentConfig component = instance.getComponent(componentElement.getAttribute("id"));
        addComponent(instance, component);

        // Members are added only after addComponent has created and registered the component's
        // MBeans through ComponentConfigWorker. A malformed name throws
        // MalformedObjectNameException and ends the constructor.
        for (Element member : children(componentElement, "user-set-member"))
          component.getEmMbean().addMember(new ObjectName(member.getAttribute("name")));
      }
    }
  }

  /**
   * Builds an instance's config with the configs of its components, as InstanceConfig.toXml and
   * ComponentConfig.toXml write them.
   */
  private InstanceConfig readInstance(Element instanceElement) throws Exception
  {
    String instanceName = instanceElement.getAttribute("id");
    // The wallet path is the instance directory, opmn/<instance> under the config dir. A missing
    // or non-numeric port attribute fails here with NumberFormatException.
    ConnectionConfig connectionConfig = new ConnectionConfig(instanceElement.getAttribute("host"),
        Integer.valueOf(instanceElement.getAttribute("port")), ConfigUtils.getInstancePath(instanceName));
    // oracle-home goes through attribute and is null when absent. instance-home uses getAttribute,
    // which gives an empty string rather than null when the attribute is absent.
    InstanceConfig instance = new InstanceConfig(instanceName, attribute(instanceElement, "oracle-home"),
        instanceElement.getAttribute("instance-home"), connectionConfig, mbeanNameUtil);

    for (Element componentElement : children(instanceElement, "ias-component"))
    {
      String componentName = componentElement.getAttribute("id");
      String port = attribute(componentElement, "port");
      String host = attribute(componentElement, "host");
      ConnectionConfig componentConnectionConfig = null;
      // Only a component with a port has a connection; its host is its own where it has one.
      if (port != null)
      {
        // For example, port="7777" with no host attribute takes the instance's host. The wallet
        // path then becomes opmn/<instance>/<component> under the config dir.
        componentConnectionConfig = new ConnectionConfig(host != null ? host : instance.getHost(),
            Integer.valueOf(port), ConfigUtils.getComponentPath(instanceName, componentName));
      }
      ComponentConfig component = new ComponentConfig(instance, componentName, componentElement.getAttribute("type"),
          attribute(componentElement, "mbean-class-name"), attribute(componentElement, "mbean-interface-name"),
          properties(componentElement, "properties"), properties(componentElement, "em-properties"),
          componentConnectionConfig, mbeanNameUtil);
      // Marks the host as the component's own only when it came from the component's own
      // attribute. A host attribute without a port is ignored and not marked.
      component.setComponentSpecificHost(port != null && host != null);
      // The component joins its instance here, before any of its MBeans exist; the constructor
      // creates them afterwards.
      instance.addComponent(component);
    }
    return instance;
  }

  public MBeanNameUtil getMBeanNameUtil()
  {
    return mbeanNameUtil;
  }

  public Collection<String> getRegisteredInstanceNames()
  {
    // Returns a live key view of the map, so later registrations and removals show in it, in
    // insertion order.
    return instanceConfigMap.keySet();
  }

  /**
   * @return the instance's config, or null when it is not registered
   */
  public InstanceConfig getRegisteredInstanceConfig(String instanceName)
  {
    return instanceConfigMap.get(instanceName);
  }

  /**
   * Writes the topology file: every instance with its components, as toXml writes them.
   */
  public synchronized void persistTopology() throws Exception
  {
    // Builds the whole document in memory and overwrites the file in one write, so removed entries
    // drop out of it. The method is synchronized, so concurrent calls write one after the other.
    StringBuilder sb = new StringBuilder("<topology>\n");
    for (InstanceConfig instance : instanceConfigMap.values())
      sb.append(instance.toXml());
    sb.append("</topology>\n");

    // Creates opmn under the config dir first, because Files.write does not create missing parent
    // directories.
    ConfigUtils.createDir("opmn");
    Files.write(ConfigUtils.getTopologyFile().toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Unregisters the MBeans of every component and instance; no directory is deleted.
   */
  public void unregisterAllMBeans() throws Exception
  {
    // Unregisters each instance's components before the instance itself. The map is left as it is,
    // so the configs stay in the register.
    for (InstanceConfig instance : instanceConfigMap.values())
    {
      for (ComponentConfig component : instance.getComponentConfigs())
        ComponentConfigWorker.unregisterMBeans(component);

      InstanceConfigWorker.unregisterInstance(instance);
    }
  }

  public void registerInstance(String instanceName, String oracleHome, String oracleInstance, String host,
                               Integer port, String ewallet, String cwallet) throws Exception
  {
    // Checks for a duplicate before any MBean or directory is created.
    if (instanceConfigMap.containsKey(instanceName))
      throw new Exception("Instance " + instanceName + " is already registered.");

    InstanceConfig instance = new InstanceConfig(instanceName, oracleHome, oracleInstance,
        new ConnectionConfig(host, port, ConfigUtils.getInstancePath(instanceName)), mbeanNameUtil);
    // The instance is in the map before its directory and wallets are written. As a result, the
    // topology written next includes it.
    addInstance(instance);
    // Unlike updateInstance, always passes a Wallet, even when both wallet texts are null.
    InstanceConfigWorker.persistInstance(instance, new Wallet(instance.getWalletPath(), ewallet, cwallet));
    persistTopology();
  }

  public void updateInstance(String instanceName, String oracleInstance, String host, Integer port,
                             String ewallet, String cwallet) throws Exception
  {
    InstanceConfig instance = getInstance(instanceName);
    // wallet() gives null when both texts are null, so an update without wallet texts passes no
    // wallet to the worker.
    InstanceConfigWorker.updateInstance(instance, oracleInstance, host, port,
        wallet(instance.getWalletPath(), ewallet, cwallet));
    persistTopology();
  }

  public void unregisterInstance(String instanceName) throws Exception
  {
    // The instance leaves the map only if destroy returns without throwing. The topology is then
    // written without it.
    InstanceConfigWorker.destroy(getInstance(instanceName));
    instanceConfigMap.remove(instanceName);
    persistTopology();
  }

  public void registerComponent(String instanceName, String componentName, String componentType,
                                String proxyMBeanClassName, String proxyMBeanInterfaceName,
                                Map<String, String> properties, Map<String, String> emProperties,
                                Integer componentPort, String ewallet, String cwallet) throws Exception
  {
    InstanceConfig instance = getInstance(instanceName);
    String componentPath = ConfigUtils.getComponentPath(instanceName, componentName);
    ConnectionConfig connectionConfig = null;
    // The connection always takes the instance's host, since this method has no host argument. Its
    // wallet path is the component directory.
    if (componentPort != null)
      connectionConfig = new ConnectionConfig(instance.getHost(), componentPort, componentPath);

    registerNewComponent(instance, new ComponentConfig(instance, componentName, componentType, proxyMBeanClassName,
        proxyMBeanInterfaceName, properties, emProperties, connectionConfig, mbeanNameUtil),
        new Wallet(componentPath, ewallet, cwallet));
  }

  public void registerComponent(String instanceName, String componentName, String componentType,
                                Map<String, String> emProperties) throws Exception
  {
    InstanceConfig instance = getInstance(instanceName);
    // Builds the config without a proxy class or connection, and passes null as the Wallet.
    registerNewComponent(instance, new ComponentConfig(instance, componentName, componentType, emProperties, mbeanNameUtil), null);
  }

  public void updateComponent(String instanceName, String componentName, Map<String, String> properties,
                              Map<String, String> emProperties, String host, Integer port,
                              String ewallet, String cwallet) throws Exception
  {
    InstanceConfig instance = getInstance(instanceName);
    // The wallet directory is recomputed from the two names and matches the path that registration
    // used.
    ComponentConfigWorker.updateComponent(instance, getComponent(instance, componentName), properties, emProperties,
        host, port, wallet(ConfigUtils.getComponentPath(instanceName, componentName), ewallet, cwallet));
    persistTopology();
  }

  public void unregisterComponent(String instanceName, String componentName) throws Exception
  {
    InstanceConfig instance = getInstance(instanceName);
    ComponentConfig component = getComponent(instance, componentName);
    // destroyComponent runs first. Only if it returns does the component leave the instance and
    // the instance's EM member list, and the topology is written last.
    ComponentConfigWorker.destroyComponent(component);
    instance.removeComponent(componentName);
    instance.getEmMbean().removeMember(component.getEmMBeanName());
    persistTopology();
  }

  private void registerNewComponent(InstanceConfig instance, ComponentConfig component, Wallet wallet) throws Exception
  {
    // The duplicate check comes before any MBean is created, so a rejected call changes nothing.
    if (instance.containsComponent(component.getComponentName()))
      throw new Exception("Component " + component.getComponentName() + " is already registered in instance "
          + instance.getInstanceName() + ".");

    // The steps run in a fixed order: MBeans and the in-memory entry first, then the directory and
    // wallets, then EM membership, and the topology file last.
    addComponent(instance, component);
    ComponentConfigWorker.persistComponent(component, wallet);
    instance.getEmMbean().addMember(component.getEmMBeanName());
    persistTopology();
  }

  /**
   * Creates and registers the instance's MBeans, and adds it to the register.
   */
  private void addInstance(InstanceConfig instance) throws Exception
  {
    // Creates and registers the MBeans before the map entry is made. An instance whose
    // registration throws therefore never enters the map.
    InstanceConfigWorker.createInstanceMBeans(instance, this);
    InstanceConfigWorker.registerInstanceMBeans(instance);
    instanceConfigMap.put(instance.getInstanceName(), instance);
  }

  /**
   * Creates and registers the component's MBeans, and adds it to its instance.
   */
  private void addComponent(InstanceConfig instance, ComponentConfig component) throws Exception
  {
    // As in addInstance, the component joins its instance only after its MBeans are registered.
    ComponentConfigWorker.createComponentMBeans(instance, component, component.getEmProperties(), this);
    ComponentConfigWorker.registerComponentMBeans(component);
    instance.addComponent(component);
  }

  private InstanceConfig getInstance(String instanceName) throws Exception
  {
    InstanceConfig instance = instanceConfigMap.get(instanceName);
    if (instance == null)
      throw new Exception("Instance " + instanceName + " is not registered.");
    return instance;
  }

  private static ComponentConfig getComponent(InstanceConfig instance, String componentName) throws Exception
  {
    ComponentConfig component = instance.getComponent(componentName);
    if (component == null)
      throw new Exception("Component " + componentName + " is not registered in instance "
          + instance.getInstanceName() + ".");
    return component;
  }

  /**
   * A wallet only where either text is given.
   */
  private static Wallet wallet(String walletPath, String ewallet, String cwallet)
  {
    // For example, null for both texts gives null. A given ewallet with a null cwallet gives a
    // Wallet that writes only ewallet.p12.
    return (ewallet == null && cwallet == null) ? null : new Wallet(walletPath, ewallet, cwallet);
  }

  private static String attribute(Element element, String name)
  {
    // Turns an absent attribute into null, where getAttribute alone would give an empty string.
    return element.hasAttribute(name) ? element.getAttribute(name) : null;
  }

  /**
   * The name/value pairs of the property elements in the given block, empty where it is absent.
   */
  private static Map<String, String> properties(Element componentElement, String blockName)
  {
    // Merges several blocks with the same name into one map. A repeated property name keeps the
    // last value read.
    Map<String, String> properties = new HashMap<String, String>();
    for (Element block : children(componentElement, blockName))
    {
      for (Element property : children(block, "property"))
        properties.put(property.getAttribute("name"), property.getAttribute("value"));
    }
    return properties;
  }

  private static List<Element> children(Element parent, String tagName)
  {
    List<Element> children = new ArrayList<Element>();
    NodeList nodes = parent.getChildNodes();
    // Keeps only direct child elements whose tag name matches exactly; text, comments and deeper
    // descendants are skipped.
    for (int i = 0; i < nodes.getLength(); i++)
    {
      Node node = nodes.item(i);
      if (node instanceof Element && node.getNodeName().equals(tagName))
        children.add((Element) node);
    }
    return children;
  }
}
