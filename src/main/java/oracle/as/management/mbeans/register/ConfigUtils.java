/*
 * Static helpers for the on-disk configuration and the MBean server. The config directory is the
 * system property oracle.as.management.mbeans.configDir, read at each call, or the working
 * directory; relative paths are resolved against it. It holds opmn/topology.xml and a directory
 * for each instance, opmn/<instance>, with one for each of its components below it.
 */
package oracle.as.management.mbeans.register;

import java.io.File;
import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

public class ConfigUtils
{
  private static final String CONFIG_DIR_PROPERTY = "oracle.as.management.mbeans.configDir";

  private static File getConfigDir()
  {
    return new File(System.getProperty(CONFIG_DIR_PROPERTY, System.getProperty("user.dir"))).getAbsoluteFile();
  }

  public static File getTopologyFile()
  {
    return resolve("opmn/topology.xml");
  }

  public static String getInstancePath(String instanceName)
  {
    return resolve("opmn/" + instanceName).getPath();
  }

  public static String getComponentPath(String instanceName, String componentName)
  {
    return getInstancePath(instanceName) + "/" + componentName;
  }

  public static void createDir(String path)
  {
    resolve(path).mkdirs();
  }

  /**
   * Deletes the directory with its content; a missing one is no error.
   */
  public static void deleteDir(String path)
  {
    delete(resolve(path));
  }

  /**
   * Escapes a value for a double-quoted XML attribute; null is written as the text "null".
   */
  static String escapeXml(String value)
  {
    return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  public static MBeanServer getMBeanServer()
  {
    return ManagementFactory.getPlatformMBeanServer();
  }

  /**
   * Registers the object as a StandardMBean of the given interface.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public static void registerMBean(Object mbean, Class mbeanInterface, ObjectName name) throws Exception
  {
    getMBeanServer().registerMBean(new StandardMBean(mbean, mbeanInterface), name);
  }

  private static File resolve(String path)
  {
    File file = new File(path);
    return file.isAbsolute() ? file : new File(getConfigDir(), path);
  }

  private static void delete(File file)
  {
    File[] children = file.listFiles();
    if (children != null)
    {
      for (File child : children)
        delete(child);
    }
    file.delete();
  }
}
