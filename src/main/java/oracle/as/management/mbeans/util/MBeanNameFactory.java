/*
 * Assembles MBean object-name strings by joining fixed domain and key prefixes with
 * caller-supplied names. Nothing is quoted or checked, so the values passed in must already be
 * legal in an ObjectName. An EM name begins with a name key holding a canonical path built by
 * appendCanonicalPath, then adds the instance key, an optional component key and a target-type
 * key. All methods are static and keep no state.
 */
package oracle.as.management.mbeans.util;

/**
 * Builds the base (unsuffixed) object names of the register, OPMN Info Center,
 * OPMN, EM SystemComponent and proxy MBeans.
 */
public class MBeanNameFactory {

  private static final String REGISTER_MBEAN_NAME = "oracle.as.management.mbeans.register:type=register";
  private static final String OPMNINFOCENTER_MBEAN_NAME = "oracle.as.management.mbeans.register:type=opmnInfoCenter";
  private static final String OPMN_MBEAN_NAME_PREFIX = "oracle.as.management.mbeans.opmn:type=opmn,name=";
  private static final String EM_MBEAN_NAME_PREFIX = "oracle.as.management.mbeans.register:type=SystemComponent,name=";
  private static final String EM_MBEAN_NAME_INSTANCE_KEY = ",instance=";
  private static final String EM_MBEAN_NAME_COMPONENT_KEY = ",component=";
  private static final String EM_MBEAN_NAME_TARGET_TYPE_KEY = ",EMTargetType=";

  private static final String PROXY_MBEAN_NAME_PREFIX = "oracle.as.management.mbeans.register:type=component,name=";
  private static final String PROXY_MBEAN_NAME_INSTANCE_KEY = ",instance=";

  public static final String PROPERTY_EM_TARGET_TYPE = "EMTargetType";

    public static String getRegisterMBeanName()
    {
        return REGISTER_MBEAN_NAME;
    }

    public static String getOpmnInfoCenterMBeanName()
    {
        return OPMNINFOCENTER_MBEAN_NAME;
    }


    public static String getOpmnMBeanName(String instanceName)
    {
        StringBuilder sb = new StringBuilder();

        sb.append(OPMN_MBEAN_NAME_PREFIX);
        sb.append(instanceName);

        return sb.toString();
    }

    public static String getEMInstanceMBeanName(String instanceName)
    {
        // Instance names always carry this fixed target type, whereas component names take the
        // caller's type or none.
        String emTargetType = "oracle_ias";

        StringBuilder sb = new StringBuilder();
        
        sb.append(EM_MBEAN_NAME_PREFIX);
        // For example, instance "inst1" yields
        // "oracle.as.management.mbeans.register:type=SystemComponent,name=/inst1,instance=inst1,EMTargetType=oracle_ias".
        appendCanonicalPath(sb, instanceName, null);
        sb.append(EM_MBEAN_NAME_INSTANCE_KEY);
        sb.append(instanceName);
        
        sb.append(EM_MBEAN_NAME_TARGET_TYPE_KEY);
        sb.append(emTargetType);

        return sb.toString();

    }

    
    public static String getEMComponentMBeanName(String instanceName, String componentName, String emTargetType)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(EM_MBEAN_NAME_PREFIX);
        appendCanonicalPath(sb, instanceName, componentName);        
        
        sb.append(EM_MBEAN_NAME_INSTANCE_KEY);        
        sb.append(instanceName);
        // With a null component, the result has the shape of an instance name, except that the
        // target type comes from the caller or is left out.
        if (componentName != null)
        {
            sb.append(EM_MBEAN_NAME_COMPONENT_KEY);
            sb.append(componentName);        
        }
        if (emTargetType != null)
        {
            sb.append(EM_MBEAN_NAME_TARGET_TYPE_KEY);
            sb.append(emTargetType);        
        }
        
        return sb.toString();
    }    

    public static String getProxyMBeanName(String instanceName, String componentName)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(PROXY_MBEAN_NAME_PREFIX);

        // Here the component comes before the instance; for example, ("inst1","ohs1") gives
        // "oracle.as.management.mbeans.register:type=component,name=ohs1,instance=inst1".
        sb.append(componentName);
        sb.append(PROXY_MBEAN_NAME_INSTANCE_KEY);
        sb.append(instanceName);
        
        return sb.toString();
    }

 
    static void appendCanonicalPath(StringBuilder sb, String instanceName, String componentName)
    {
        // A null instance yields just "/", and the component is appended only when an instance is
        // present.
        sb.append('/');
        if (instanceName != null)
        {
            sb.append(instanceName);

            if (componentName != null)
            {
                sb.append('/');
                sb.append(componentName);
            }
        }
    }    

    
}
