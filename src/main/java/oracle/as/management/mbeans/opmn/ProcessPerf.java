/*
 * The performance figures the process-manager server reports for one process.
 */
package oracle.as.management.mbeans.opmn;

import java.io.Serializable;

/**
 * Immutable and Serializable: the constructor fixes the four figures, and the getters return them
 * as given, with no scaling and no check for negative values.
 */
public class ProcessPerf implements Serializable {

  private static final long serialVersionUID = 1L;

  private long upTime;
  private long cpuTime;
  private long memoryUsed;
  private long privateMemory;

  /**
   * The arguments come in this order: up time, CPU time, memory used, private memory. All four are
   * longs, so swapped arguments still compile.
   */
  public ProcessPerf(long upTime, long cpuTime, long memoryUsed,
      long privateMemory) {
    this.upTime = upTime;
    this.cpuTime = cpuTime;
    this.memoryUsed = memoryUsed;
    this.privateMemory = privateMemory;
  }

  public long getUpTime() {
    return upTime;
  }

  public long getCpuTime() {
    return cpuTime;
  }

  public long getMemoryUsed() {
    return memoryUsed;
  }

  public long getPrivateMemory() {
    return privateMemory;
  }
}
