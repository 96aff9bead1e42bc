/*
 * Checks OpmnUtil's static helpers for building, splitting and matching canonical paths. It also
 * checks that Opmn rejects a bad path without sending any request.
 */
package oracle.as.management.mbeans.opmn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import oracle.as.management.mbeans.register.ConnectionConfig;
import oracle.as.management.mbeans.register.InstanceConfig;
import oracle.as.management.mbeans.util.MBeanNameUtil;

class OpmnUtilTest {

  @Test
  void queriesAndPathsJoinTheirNames() {
    // The query always has four parts. The instance and the null or empty type and name each
    // become "*".
    assertEquals("*/ohs1/*/*", OpmnUtil.generateCanonicalQuery("ohs1", null, ""));
    assertEquals("ohs1/OHS/ohs1", OpmnUtil.generateCanonicalPath("ohs1", "OHS", "ohs1"));
  }

  @Test
  void decodingPutsTheInstanceInFrontOfAPathBelowIt() {
    // A path below the instance gets the instance put in front. A path that already starts with
    // the instance (348) is not given it twice. A path starting with "*" (349) keeps it. With
    // PATH_ANY as the instance (350), the path's own first part stays as the instance.
    assertEquals(Arrays.asList("inst1", "ohs1", "OHS", "ohs1"), OpmnUtil.decodeCanonicalPath("inst1", "ohs1/OHS/ohs1"));
    assertEquals(Arrays.asList("inst1", "ohs1"), OpmnUtil.decodeCanonicalPath("inst1", "inst1/ohs1"));
    assertEquals(Arrays.asList("*", "ohs1", "*", "*"), OpmnUtil.decodeCanonicalPath("inst1", "*/ohs1/*/*"));
    assertEquals(Arrays.asList("inst2", "ohs1"), OpmnUtil.decodeCanonicalPath(OpmnUtil.PATH_ANY, "inst2/ohs1"));
  }

  @Test
  void aQueryMatchesByPlaceWithPathAnyAsWildcard() {
    List<String> process = Arrays.asList("inst1", "ohs1", "OHS", "ohs1");
    // Parts are compared place by place, and "*" matches anything. A shorter query matches any
    // process that begins the same way, but a query longer than the process path never matches.
    assertTrue(OpmnUtil.isMatchingPath(Arrays.asList("*"), process));
    assertTrue(OpmnUtil.isMatchingPath(Arrays.asList("inst1", "ohs1"), process));
    assertTrue(OpmnUtil.isMatchingPath(Arrays.asList("*", "*", "OHS"), process));
    assertFalse(OpmnUtil.isMatchingPath(Arrays.asList("inst1", "ohs2"), process));
    List<String> tooLong = new ArrayList<>(process);
    tooLong.add("extra");
    assertFalse(OpmnUtil.isMatchingPath(tooLong, process));
  }

  @Test
  void aBadPathFailsWithoutARequest() throws Exception {
    int closedPort;
    // The socket is closed before use, so any request to this port would fail with a connection
    // error. An "Invalid canonical path" message therefore shows the path was rejected before any
    // connection was tried.
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    Opmn opmn = new Opmn(new InstanceConfig("inst1", null, "/inst1",
        new ConnectionConfig("127.0.0.1", closedPort, null), MBeanNameUtil.FOR_WEBLOGIC), null);

    // One path names another instance. The other has five parts, one more than a process path.
    for (String path : new String[] { "inst2/ohs1", "inst1/ohs1/OHS/ohs1/extra" }) {
      List<OperationStatus> results = new ArrayList<>(opmn.startProcess(path));
      assertEquals(1, results.size());
      OperationStatus result = results.get(0);
      assertEquals(OperationState.FAILED, result.getState());
      assertEquals(OperationType.START, result.getType());
      assertTrue(result.getMessage().startsWith("Invalid canonical path"), result.getMessage());
    }
  }
}
