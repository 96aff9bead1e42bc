/*
 * Reads what a component's registration needs from the reply to a remote createcomponent command:
 * the reply's "name=value" lines. The names proxyMBeanClassName, proxyMBeanInterfaceName,
 * componentPort, ewallet and cwallet are read as they stand; property.<key> and emProperty.<key>
 * go into the two maps. What the reply lacks stays null, and the maps empty.
 */
package oracle.as.management.mbeans.util;

import java.util.HashMap;
import java.util.Map;

public class RemoteCommandRegistrationInfo {

  private static final String PROPERTY_PREFIX = "property.";
  private static final String EM_PROPERTY_PREFIX = "emProperty.";

  private Map<String, String> values = new HashMap<String, String>();
  private Map<String, String> properties = new HashMap<String, String>();
  private Map<String, String> emProperties = new HashMap<String, String>();

  public RemoteCommandRegistrationInfo(String response) {
    for (String line : response.split("\r?\n")) {
      int separator = line.indexOf('=');
      if (separator < 0) {
        continue;
      }
      String name = line.substring(0, separator).trim();
      String value = line.substring(separator + 1).trim();
      if (name.startsWith(PROPERTY_PREFIX)) {
        properties.put(name.substring(PROPERTY_PREFIX.length()), value);
      } else if (name.startsWith(EM_PROPERTY_PREFIX)) {
        emProperties.put(name.substring(EM_PROPERTY_PREFIX.length()), value);
      } else {
        values.put(name, value);
      }
    }
  }

  public String getProxyMBeanClassName() {
    return values.get("proxyMBeanClassName");
  }

  public String getProxyMBeanInterfaceName() {
    return values.get("proxyMBeanInterfaceName");
  }

  public Integer getComponentPort() {
    String port = values.get("componentPort");
    return port == null ? null : Integer.valueOf(port);
  }

  public String getEwallet() {
    return values.get("ewallet");
  }

  public String getCwallet() {
    return values.get("cwallet");
  }

  public Map<String, String> getProperties() {
    return properties;
  }

  public Map<String, String> getEmProperties() {
    return emProperties;
  }
}
