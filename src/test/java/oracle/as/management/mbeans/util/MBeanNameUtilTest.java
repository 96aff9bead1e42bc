/*
 * Checks that MBeanNameUtil adds its key-property suffix to every name it builds. It also checks
 * that FOR_WEBLOGIC adds none and leaves out EMTargetType when the type is null. Finally, it
 * checks that getKeyPropertyDiffString recovers the suffix by comparing a base name with a full
 * one.
 */
package oracle.as.management.mbeans.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

class MBeanNameUtilTest {

  private final MBeanNameUtil names = new MBeanNameUtil("app=a1");

  @Test
  void everyNameGetsTheSuffixAndAnEmptySuffixLeavesTheBaseName() {
    assertEquals("oracle.as.management.mbeans.register:type=register,app=a1", names.getRegisterMBeanName());
    assertEquals("oracle.as.management.mbeans.register:type=opmnInfoCenter,app=a1", names.getOpmnInfoCenterMBeanName());
    assertEquals("oracle.as.management.mbeans.opmn:type=opmn,name=inst1,app=a1", names.getOpmnMBeanName("inst1"));
    assertEquals("oracle.as.management.mbeans.register:type=component,name=ohs1,instance=inst1,app=a1",
        names.getProxyMBeanName("inst1", "ohs1"));
    assertEquals("oracle.as.management.mbeans.register:type=SystemComponent,name=/inst1,instance=inst1,EMTargetType=oracle_ias,app=a1",
        names.getEMInstanceMBeanName("inst1"));
    assertEquals("oracle.as.management.mbeans.register:type=SystemComponent,name=/inst1/ohs1,instance=inst1,component=ohs1,EMTargetType=ohs,app=a1",
        names.getEMComponentMBeanName("inst1", "ohs1", "ohs"));
    // With a null EM target type, the EMTargetType key is left out entirely rather than written
    // with an empty value.
    assertEquals("oracle.as.management.mbeans.register:type=SystemComponent,name=/inst1/ohs1,instance=inst1,component=ohs1",
        MBeanNameUtil.FOR_WEBLOGIC.getEMComponentMBeanName("inst1", "ohs1", null));
  }

  @Test
  void keyPropertyDiffGivesBackTheSuffix() throws Exception {
    ObjectName base = new ObjectName(MBeanNameFactory.getOpmnMBeanName("inst1"));
    ObjectName full = new ObjectName(names.getOpmnMBeanName("inst1"));
    // The diff gives the key properties found only in the second name. For two equal names it
    // gives an empty string.
    assertEquals("app=a1", MBeanNameUtil.getKeyPropertyDiffString(base, full));
    assertEquals("", MBeanNameUtil.getKeyPropertyDiffString(base, base));
    // The opmn name and the register name differ in their type key, so neither is the other plus
    // extra keys, and the diff throws.
    assertThrows(IllegalArgumentException.class,
        () -> MBeanNameUtil.getKeyPropertyDiffString(full, new ObjectName(MBeanNameFactory.getRegisterMBeanName())));
  }
}
