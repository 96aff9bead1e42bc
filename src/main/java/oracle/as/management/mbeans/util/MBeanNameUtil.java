/*
 * Wraps MBeanNameFactory so that every generated name gets the same extra key properties appended.
 * Each getter takes the factory's base name and passes it through suffixed. suffixed returns the
 * base name unchanged for an empty suffix and otherwise appends a comma and the suffix. The shared
 * FOR_WEBLOGIC instance uses the empty suffix. getKeyPropertyDiffString works in the other
 * direction: from a full ObjectName it recovers the keys that were added to a base name.
 */
package oracle.as.management.mbeans.util;

import java.io.Serializable;
import java.util.Hashtable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Builds MBean object names from the MBeanNameFactory base names, appending a
 * common suffix to each of them unless the suffix is empty.
 *
 */
public class MBeanNameUtil implements Serializable {
  
  private static final long serialVersionUID = 2236058343077297805L;

  // Empty suffix: the base names are used without decoration.
  public static final String SUFFIX_FOR_WEBLOGIC = "";

  // Instance for making MBean names with this suffix. 
  public static final MBeanNameUtil FOR_WEBLOGIC = new MBeanNameUtil(SUFFIX_FOR_WEBLOGIC);

  // The suffix to append to the MBean names.
  private String commonMBeanNameSuffix;
  
  /**
   * @param theSuffix - The common suffix for all of the MBeans that are constructed.
   * @throws IllegalArgumentException if suffix is null (empty suffix okay here).
   */
  public MBeanNameUtil(String theSuffix) {
    // Null is rejected here so that suffixed can call equals on the field without checking for
    // null.
    if(theSuffix == null) {
      throw new IllegalArgumentException("Null suffix not allowed.");
    }
    
    // The suffix is not validated; for the joined result to parse as an ObjectName, it has to be a
    // key=value list such as "app=a1".
    this.commonMBeanNameSuffix = theSuffix;
  }

  /**
   * @return The (possibly suffixed) name for the register MBean.
   */
  public String getRegisterMBeanName() {
    return this.suffixed(MBeanNameFactory.getRegisterMBeanName());    
  }

  /**
   * @return The (possibly suffixed) name for the OPMN Info Center MBean.
   */
  public String getOpmnInfoCenterMBeanName() {
    return this.suffixed(MBeanNameFactory.getOpmnInfoCenterMBeanName());    
  }

  /**
   * Get an OPMN MBean Name.
   * 
   * @param theOpmnName The instance name.
   * @return The (possibly suffixed) name for the OPMN MBean.
   */
  public String getOpmnMBeanName(String theOpmnName) {
    // For example, with suffix "app=a1", "inst1" gives
    // "oracle.as.management.mbeans.opmn:type=opmn,name=inst1,app=a1".
    return this.suffixed(MBeanNameFactory.getOpmnMBeanName(theOpmnName));
  }

  /**
   * Get a proxy MBean name for a component.
   * 
   * @param theInstanceName The instance name.
   * @param theOc4jName The component name.
   * @return The (possibly suffixed) name for the proxy MBean.
   */
  public String getProxyMBeanName(String theInstanceName, String theOc4jName) {
    return this.suffixed(MBeanNameFactory.getProxyMBeanName(theInstanceName, theOc4jName));
  }

  /**
   * Get an EM MBean name for an Oracle Instance.
   * 
   * @param theName The instance name.
   * @return The (possibly suffixed) name for the EM Instance MBean.
   */
  public String getEMInstanceMBeanName(String theName) {
    return this.suffixed(MBeanNameFactory.getEMInstanceMBeanName(theName));
  }

  /**
   * Get an EM MBean name.
   * 
   * @param theInstanceName The instance name.
   * @param theComponentName The component name.
   * @param theEmTargetType The EM taget type of the component.
   * @return The (possibly suffixed) name for the EM MBean.
   */
  public String getEMComponentMBeanName(String theInstanceName, String theComponentName, String theEmTargetType) {
    return this.suffixed(MBeanNameFactory.getEMComponentMBeanName(theInstanceName, theComponentName, theEmTargetType));
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("MBeanNameUtil[");
    sb.append("commonMBeanNameSuffix=");
    sb.append(commonMBeanNameSuffix);
    sb.append("]");
    return sb.toString();
  }

  public String getCommonMBeanNameSuffix() {
    return commonMBeanNameSuffix;
  }

  String suffixed(String baseName) {  
    // The comparison is by value, so any MBeanNameUtil built with "" returns base names unchanged,
    // not just FOR_WEBLOGIC.
    if (commonMBeanNameSuffix.equals(SUFFIX_FOR_WEBLOGIC)) {
      return baseName;
    }
      
    StringBuilder sb = new StringBuilder(baseName);
    // For example, base "oracle.as.management.mbeans.register:type=register" with suffix "app=a1"
    // gives "oracle.as.management.mbeans.register:type=register,app=a1".
    sb.append(",");
    sb.append(commonMBeanNameSuffix);
    
    return sb.toString();
  }
  
  /**
   * Determines the key properties of the full object name that are not in the base object name.
   * All keys of the base object name must also be present in the full object name.
   * 
   * @param baseObjectName - The object name without suffix
   * @param suffixed - The suffixed object name
   * @return empty string, or the key property list string of the keys only present in the suffixed name
   * @throws IllegalArgumentException in case the base object name has a key that the suffixed one lacks
   */
  public static String getKeyPropertyDiffString(ObjectName baseObjectName, ObjectName suffixed) {
    // Stays empty when the full name adds no keys beyond the base name.
    String keyPropertyDiffString = "";
    //Don't want to destroy either by reusing a getKeyPropertyList result 
    Hashtable<String,String> baseKeysDiff=new Hashtable<String,String>(baseObjectName.getKeyPropertyList());
    Hashtable<String,String> keysDiff=new Hashtable<String,String>(suffixed.getKeyPropertyList());
 
    for (String key: baseKeysDiff.keySet()) {
      // Keys are matched by name only, so a key present in both names with different values still
      // counts as shared and is dropped.
      if (keysDiff.remove(key) == null) {
        throw new IllegalArgumentException("Base ObjectName must only have keys also present in Full ObjectName");
      }
    }

    // The leftover keys are placed in an ObjectName with an empty domain so that
    // getKeyPropertyListString formats them; for example, base "type=register" and full
    // "type=register,app=a1" leave "app=a1".
    if (!keysDiff.isEmpty()) {
      ObjectName keysPatchRemainder = null;
      try {
        keysPatchRemainder = new ObjectName("", keysDiff);
      } catch (MalformedObjectNameException e) {
        // The keys come from a valid ObjectName, so this is not expected
        throw new IllegalStateException("Unexpected exception thrown", e);
      }
      keyPropertyDiffString = keysPatchRemainder.getKeyPropertyListString();
    }
      
    return keyPropertyDiffString;
  }
  
}
