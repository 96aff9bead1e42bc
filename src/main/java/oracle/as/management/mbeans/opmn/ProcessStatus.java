/*
 * The status of one process: its canonical path below the instance, ids, host, state,
 * performance figures and ports.
 */
package oracle.as.management.mbeans.opmn;

import java.io.Serializable;
import java.util.Collection;

/**
 * Serializable record of one process. It is built in a single constructor call and read only
 * through getters. No argument is checked, so a null state, perf or port collection passes through
 * as given.
 */
public class ProcessStatus implements Serializable {

  private static final long serialVersionUID = 1L;

  private String canonicalPath;
  private long pid;
  private String uid;
  private String hostName;
  private ProcessState state;
  private ProcessPerf perf;
  /**
   * Stores the caller's collection itself, not a copy, so later changes by the caller show through
   * getPortUsages. Java serialization of this object also needs the collection class and its
   * PortUsage elements to be serializable.
   */
  private Collection<PortUsage> portUsages;

  public ProcessStatus(String canonicalPath, long pid, String uid,
      String hostName, ProcessState state, ProcessPerf perf,
      Collection<PortUsage> portUsages) {
    this.canonicalPath = canonicalPath;
    this.pid = pid;
    this.uid = uid;
    this.hostName = hostName;
    this.state = state;
    this.perf = perf;
    this.portUsages = portUsages;
  }

  public String getCanonicalPath() {
    return canonicalPath;
  }

  public long getPid() {
    return pid;
  }

  public String getUid() {
    return uid;
  }

  public String getHostName() {
    return hostName;
  }

  public ProcessState getState() {
    return state;
  }

  public ProcessPerf getPerf() {
    return perf;
  }

  public Collection<PortUsage> getPortUsages() {
    return portUsages;
  }
}
