/*
 * The result of a start, stop or restart for one process, or for a request that failed as a
 * whole, with the server's or the error's text as its message.
 */
package oracle.as.management.mbeans.opmn;

import java.io.Serializable;

public class OperationStatus implements Serializable {

  private static final long serialVersionUID = 1L;

  private String canonicalPath;
  private OperationType type;
  private OperationState state;
  private String message;

  public OperationStatus(String canonicalPath, OperationType type,
      OperationState state, String message) {
    this.canonicalPath = canonicalPath;
    this.type = type;
    this.state = state;
    this.message = message;
  }

  public String getCanonicalPath() {
    return canonicalPath;
  }

  public OperationType getType() {
    return type;
  }

  public OperationState getState() {
    return state;
  }

  public String getMessage() {
    return message;
  }
}
