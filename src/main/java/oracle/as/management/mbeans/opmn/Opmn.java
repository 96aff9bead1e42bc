/*
 * Manages the processes of one OPMN instance over its remote query interface. Status is read from
 * one DMS process dump and filtered locally by canonical path. Start, stop and restart are sent as
 * query strings, and each parsed reply becomes an OperationStatus. Every request builds a fresh
 * OpmnQuery from the instance's ConnectionConfig, so no connection is kept between calls. Creating
 * or deleting a component runs a launch command, checks the raw reply for a success marker, sends
 * a reload, and pings until OPMN answers before updating registration through Register.
 */
package oracle.as.management.mbeans.opmn;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;

import oracle.as.management.mbeans.register.ConnectionConfig;
import oracle.as.management.mbeans.register.InstanceConfig;
import oracle.as.management.mbeans.register.Register;
import oracle.as.management.mbeans.util.RemoteCommandRegistrationInfo;
import oracle.as.management.opmn.optic.CharBuf;
import oracle.as.management.opmn.optic.OpmnConn;
import oracle.as.management.opmn.optic.OpmnProcess;
import oracle.as.management.opmn.optic.OpmnQuery;
import oracle.as.management.opmn.optic.OpmnResponse;
import oracle.as.management.opmn.optic.OpmnResponseMessage;
import oracle.as.management.opmn.optic.OpticBadConnectException;
import oracle.as.management.opmn.optic.OpticBadRequestException;
import oracle.as.management.opmn.optic.OpticBadResponseException;

public class Opmn implements OpmnMBean {

  /**
   * Supplies the instance name used to validate and match canonical paths, the connection settings
   * for every query, and the component list checked before a create and after a delete.
   */
  private InstanceConfig instanceConfig;
  /**
   * Receives a component registration after a successful create and an unregistration after a
   * delete.
   */
  private Register register;

  /**
   * toString gives the lowercase verb that manageProcess puts at the start of the request path, so
   * RESTART becomes "/restart". createFailedOperation upper-cases the same verb to look up an
   * OperationType.
   */
  private enum COMMAND_TYPE {

    START("start"),
    STOP("stop"),
    STATUS("status"),
    RESTART("restart");
    private String type;

    COMMAND_TYPE(String type) {
      this.type = type;
    }

    public String toString() {
      return this.type;
    }
  }

  /**
   * queryProcessStatus sends this unchanged to fetch every process of the instance. Filtering by
   * the caller's path happens locally afterwards, not on the server.
   */
  private String dumpquery = "/dump?type=dms&dmsarg=[name=/&format=pdml]";

  public Opmn(InstanceConfig instanceConfig, Register register) {
    this.instanceConfig = instanceConfig;
    this.register = register;
  }

  @Deprecated
  public Collection<ProcessStatus> XgetStatus(String canonicalPath) {
    // check for potential unexpected callers
    getLogger().log(Level.INFO, "unexpected call to Opmn.XgetStatus");
    manageProcess(canonicalPath, COMMAND_TYPE.STATUS);
    return new ArrayList<>();
  }

  public String getInstanceName() {
    return instanceConfig.getInstanceName();
  }

  /**
   * Opens a raw stream for any query path on a new OpmnQuery. The caller owns the stream and must
   * close it.
   */
  public InputStream getInputStream(String query)
      throws OpticBadConnectException {
    OpmnQuery opmnQuery = getQuery();
    return opmnQuery.getInputStream(query);
  }

  /**
   * @see oracle.as.management.mbeans.opmn.OpmnMBean#getStatus()
   */
  @Override
  public Collection<ProcessStatus> getStatus() {
    return getStatus(null);
  }

  /**
   * @see oracle.as.management.mbeans.opmn.OpmnMBean#getStatus(String)
   */
  @Override
  public Collection<ProcessStatus> getStatus(String queryPath) {
    // convenience: convert a null query path to match any process.
    if (queryPath == null || queryPath.length() == 0) {
      queryPath = OpmnUtil.PATH_ANY;
    }
    return queryProcessStatus(queryPath);
  }

  /**
   * @see oracle.as.management.mbeans.opmn.OpmnMBean#getStatus(String, String,
   *      String)
   */
  @Override
  public Collection<ProcessStatus> getStatus(String iasComponent,
      String processType, String processSet) {
    // Joins the three parts into one canonical query through OpmnUtil and reuses the single-path
    // form, so the same empty-to-PATH_ANY rule and the same matching apply.
    String canonicalQuery = OpmnUtil.generateCanonicalQuery(iasComponent,
        processType, processSet);
    return getStatus(canonicalQuery);
  }

  /**
   * @see oracle.as.management.mbeans.opmn.OpmnMBean#startProcess()
   */
  @Override
  public Collection<OperationStatus> startProcess() {
    return startProcess(null);
  }

  /**
   * @see oracle.as.management.mbeans.opmn.OpmnMBean#startProcess(String)
   */
  @Override
  public Collection<OperationStatus> startProcess(String iasComponent) {
    // The argument goes to manageProcess as a canonical query path, whose first element must be
    // this instance's name or PATH_ANY. Null or empty targets every process. The stop and restart
    // forms follow the same rules and differ only in the verb.
    return manageProcess(iasComponent, COMMAND_TYPE.START);
  }

  /**
   * @see oracle.as.management.mbeans.opmn.OpmnMBean#startProcess(String,
   *      String, String)
   */
  @Override
  public Collection<OperationStatus> startProcess(String iasComponent,
      String processType, String processSet) {
    String canonicalQuery = OpmnUtil.generateCanonicalQuery(iasComponent,
        processType, processSet);
    return startProcess(canonicalQuery);
  }

  /**
   * @see oracle.as.management.mbeans.opmn.OpmnMBean#stopProcess()
   */
  @Override
  public Collection<OperationStatus> stopProcess() {
    return stopProcess(null);
  }

  /**
   * @see oracle.as.management.mbeans.opmn.OpmnMBean#stopProcess(String)
   */
  @Override
  public Collection<OperationStatus> stopProcess(String iasComponent) {
    return manageProcess(iasComponent, COMMAND_TYPE.STOP);
  }

  /**
   * @see oracle.as.management.mbeans.opmn.OpmnMBean#stopProcess(String,
   *      String, String)
   */
  @Override
  public Collection<OperationStatus> stopProcess(String iasComponent,
      String processType, String processSet) {
    String canonicalQuery = OpmnUtil.generateCanonicalQuery(iasComponent,
        processType, processSet);
    return stopProcess(canonicalQuery);
  }

  /**
   * @see oracle.as.management.mbeans.opmn.OpmnMBean#restartProcess()
   */
  @Override
  public Collection<OperationStatus> restartProcess() {
    return restartProcess(null);
  }

  /**
   * @see oracle.as.management.mbeans.opmn.OpmnMBean#restartProcess(String)
   */
  @Override
  public Collection<OperationStatus> restartProcess(String iasComponent) {
    return manageProcess(iasComponent, COMMAND_TYPE.RESTART);
  }

  /**
   * @see oracle.as.management.mbeans.opmn.OpmnMBean#restartProcess(String,
   *      String, String)
   */
  @Override
  public Collection<OperationStatus> restartProcess(String iasComponent,
      String processType, String processSet) {
    String canonicalQuery = OpmnUtil.generateCanonicalQuery(iasComponent,
        processType, processSet);
    return restartProcess(canonicalQuery);
  }

  /**
   * @see oracle.as.management.mbeans.opmn.OpmnMBean#getDmsMBean()
   */
  @Override
  public ObjectName getDmsMBean() {
    // TODO: Implement
    return null;
  }

  /**
   * @see oracle.as.management.mbeans.opmn.OpmnMBean#getLoggingMBean()
   */
  @Override
  public ObjectName getLoggingMBean() {
    // TODO: Implement
    return null;
  }

  /**
   * @see oracle.as.management.mbeans.opmn.OpmnMBean#getConnectionConfig()
   */
  @Override
  public ConnectionConfig getConnectionConfig() {
    return instanceConfig.getConnectionConfig();
  }

  /**
   * Builds a single FAILED result for errors found before any per-process response exists. The
   * verb is upper-cased with a fixed English locale, so "stop" becomes STOP whatever the default
   * locale is. A verb with no matching OperationType constant falls back to START.
   */
  private OperationStatus createFailedOperation(COMMAND_TYPE typeOfOperation,
      String canonicalPath, String message) {
    OperationType type;
    try {
      type = OperationType.valueOf(typeOfOperation.toString().toUpperCase(
          Locale.ENGLISH));
    } catch (IllegalArgumentException e) {
      type = OperationType.START;
    }
    return new OperationStatus(canonicalPath, type, OperationState.FAILED,
        message);
  }

  /**
   * Sends one start, stop or restart request and turns the reply into one OperationStatus per
   * OpmnResponse. The steps run in order: build the query string, send it, then parse the buffer.
   * A failure at any step returns a singleton FAILED entry and skips the rest. For example, stop
   * with path inst/CWS_001 on instance inst sends "/stop?ias-component=CWS_001".
   */
  private Collection<OperationStatus> manageProcess(String canonicalQuery,
      COMMAND_TYPE typeOfOperation) {
    String operation = typeOfOperation.toString();
    if (canonicalQuery == null || canonicalQuery.length() == 0) {
      canonicalQuery = OpmnUtil.PATH_ANY;
    }

    Collection<OperationStatus> statusList = new ArrayList<>();

    // Without a query object no request is made and the empty list is returned.
    OpmnQuery opmnQuery = getQuery();
    if (opmnQuery != null) {
      String queryString;
      CharBuf buf;
      try {
        // generateQueryString throws IllegalArgumentException when a path has more than four
        // elements or names another instance. That case is returned as a failed result instead of
        // being thrown to the JMX caller.
        queryString = "/" + operation + generateQueryString(canonicalQuery);
      } catch (IllegalArgumentException e) {
        OperationStatus failedOperationStatus = createFailedOperation(
            typeOfOperation, canonicalQuery, e.getMessage());

        return Collections.singleton(failedOperationStatus);
      }

      List<OpmnResponse> responses;
      try {
        // A connection failure gets a hint about the remote server appended to its message. Both
        // connection and request errors are also logged with their stack trace at SEVERE.
        buf = opmnQuery.getBuf(queryString);
      } catch (OpticBadConnectException e) {
        OperationStatus failedOperationStatus = createFailedOperation(
            typeOfOperation, canonicalQuery, e.getMessage()
                + ". The remote OPMN server is probably not running "
                + "or the OPMN mbean is not properly configured."
                + " See the adminserver log for more details.");
        getLogger().log(
            Level.SEVERE,
            "OPMN mbean" + typeOfOperation
                + " failed with the following exception", e);
        return Collections.singleton(failedOperationStatus);
      } catch (OpticBadRequestException e) {
        OperationStatus failedOperationStatus = createFailedOperation(
            typeOfOperation, canonicalQuery, e.getMessage()
                + ". See the adminserver log for more details.");
        getLogger().log(
            Level.SEVERE,
            "OPMN mbean" + typeOfOperation
                + " failed with the following exception", e);
        return Collections.singleton(failedOperationStatus);
      }
      try {
        // Parsing is kept apart from sending, so a malformed reply is reported as its own failure
        // case.
        responses = OpmnResponse.parseResponse(buf, null);
      } catch (OpticBadResponseException e) {
        OperationStatus failedOperationStatus = createFailedOperation(
            typeOfOperation, canonicalQuery, e.getMessage()
                + ". See the adminserver log for more details.");
        getLogger().log(
            Level.SEVERE,
            "OPMN mbean" + typeOfOperation
                + " failed with the following exception", e);
        return Collections.singleton(failedOperationStatus);
      }

      // The verb maps to its OperationType as it does for a failed operation.
      OperationType type = createFailedOperation(typeOfOperation, null, null).getType();
      // A response counts as SUCCEEDED only for HTTP status 200; anything else stays FAILED, and
      // the response text becomes the message.
      for (OpmnResponse response : responses) {
        OperationState state = OperationState.FAILED;
        String path = "";
        int statusCode = response.getHttpStatus();
        if (statusCode == 200) {
          state = OperationState.SUCCEEDED;
        }

        List<OpmnResponseMessage> messages = response.getMessageList();
        // path is overwritten for each message. It ends as the canonical path of the last message,
        // or stays empty when the response has no messages.
        for (OpmnResponseMessage message : messages) {
          String iasComponent = message.getIasComponent();
          String processSet = message.getProcessSet();
          String processType = message.getProcessType();
          path = OpmnUtil.generateCanonicalPath(iasComponent, processType,
              processSet);
        }
        String message = response.getHttpResponse();

        OperationStatus status = new OperationStatus(path, type, state, message);

        statusList.add(status);
      }
    }
    return statusList;
  }

  /**
   * Returns the processes whose [instance, component, type, set] names match the decoded query
   * path. All processes are fetched with one dump query and filtered here with
   * OpmnUtil.isMatchingPath. Each match becomes a ProcessStatus with performance figures and one
   * PortUsage per connection.
   */
  private Collection<ProcessStatus> queryProcessStatus(String canonicalQuery) {
    Collection<ProcessStatus> processes = new ArrayList<>();
    // Decode the given Canonical Process Path to find out the instance,
    // componentType, componentName and processName
    List<String> queryPathNames = OpmnUtil.decodeCanonicalPath(
        this.getInstanceName(), canonicalQuery);
    List<String> processPathNames = new ArrayList<>();

    try {
      OpmnQuery opmnQuery = getQuery();
      if (opmnQuery != null) {
        List<OpmnProcess> procList = opmnQuery.getProc(dumpquery);
        for (OpmnProcess proc : procList) {
          // The list is reused across iterations, so it is cleared first. Its four entries must
          // keep the same order as the decoded query path for the match to line up.
          processPathNames.clear();
          processPathNames.add(this.getInstanceName());
          processPathNames.add(proc.getIasComponentName());
          processPathNames.add(proc.getProcessTypeName());
          processPathNames.add(proc.getProcessSetName());
          boolean matches = OpmnUtil.isMatchingPath(queryPathNames,
              processPathNames);
          if (!matches) {
            continue;
          }
          String currentCanonicalPath = OpmnUtil.generateCanonicalPath(
              proc.getIasComponentName(), proc.getProcessTypeName(),
              proc.getProcessSetName());
          // The status text is upper-cased with an English locale to form a ProcessState name.
          // Text with no matching constant throws; the outer catch logs it, and the processes
          // collected before that point are still returned.
          String status = proc.getStatus().toUpperCase(Locale.ENGLISH);
          ProcessState state = ProcessState.valueOf(status);
          ProcessPerf perf = new ProcessPerf(proc.getUpTime(),
              proc.getCpuTime(), proc.getMemoryUsed(),
              proc.getPrivateMemory());
          List<OpmnConn> opmnConns = proc.getConnList();
          Collection<PortUsage> portUsages = new ArrayList<>(opmnConns.size());
          for (OpmnConn conn : opmnConns) {
            portUsages.add(new PortUsage(conn));
          }
          ProcessStatus p = new ProcessStatus(currentCanonicalPath,
              proc.getPid(), proc.getUid(), proc.getHostName(), state, perf,
              portUsages);
          processes.add(p);
        }
      }
    } catch (Throwable e) {
      // Any failure, including a connection error, is logged rather than thrown, so callers may
      // get an empty collection when OPMN cannot be reached.
      getLogger().log(Level.SEVERE,
          "OPMN.queryProcessStatus failed with the following exception", e);
    }
    return processes;
  }

  /**
   * Builds a new OpmnQuery from the connection settings on every call and caches nothing. Host,
   * port and wallet path are read again for each request, and setListDownProcs is enabled on every
   * query handed out.
   */
  private OpmnQuery getQuery() {
    ConnectionConfig connectionConfig = instanceConfig.getConnectionConfig();
    OpmnQuery opmnQuery = OpmnQuery.getRemoteOpmnQuery(connectionConfig.getHost(),
        connectionConfig.getPort(), connectionConfig.getWalletPath(), null);
    opmnQuery.setListDownProcs(true);
    return opmnQuery;
  }

  /**
   * Converts a canonical path to a query string containing the used process
   * path elements with separators e.g. (instanceName/CWS_001/OC4J/OC4J_BPEL)
   * is converted to
   * ?ias-component=CWS_001&process-type=OC4J&process-set=OC4J_BPEL. The
   * instance name is checked to match the Opmn instance name and is otherwise
   * ignored. A canonical path with more than 4 elements is an error.
   * 
   * @param canonicalPath
   *          the current canonical path
   * @return a query string representation of the specified canonical path
   * @throws IllegalArgumentException
   *           if the specified canonical path is invalid
   */
  private String generateQueryString(String canonicalPath)
      throws IllegalArgumentException {
    // check if the path is a valid canonical process path
    // use PATH_ANY as the current instanceName, because we allow processing any
    // instanceName for this test, we'll test the 1st path element (instance
    // name) just below, in this method.
    List<String> canonicalNames = OpmnUtil
        .decodeCanonicalPath(OpmnUtil.PATH_ANY, canonicalPath);
    // At most four elements are allowed: the instance name plus one for each of the three query
    // arguments below.
    if (canonicalNames.size() > 4) {
      throw new IllegalArgumentException(
          "Invalid canonical path: too many separators");
    }

    // The first element must be this instance's name or PATH_ANY; anything else is rejected before
    // any request is sent.
    String instanceName = canonicalNames.get(0);
    // check if first name from path equals current instance name
    if (!instanceName.equals(this.getInstanceName())
        && !instanceName.equals(OpmnUtil.PATH_ANY)) {
      throw new IllegalArgumentException("Invalid canonical path: instance \""
          + instanceName + "\" is not associated with this OPMN.");
    }

    // Process all the child names in canonicalNames and generate the
    // queryString one appended name at a time
    StringBuilder sb = new StringBuilder();
    String[] queryArgs = new String[] { "ias-component", "process-type",
        "process-set" };
    // Element i maps to queryArgs[i - 1], and PATH_ANY elements are skipped. So
    // inst/CWS_001/PATH_ANY/OC4J_BPEL gives "?ias-component=CWS_001&process-set=OC4J_BPEL", and a
    // path holding only PATH_ANY elements gives an empty string.
    for (int canonicalNameI = 1; canonicalNameI < canonicalNames.size(); canonicalNameI++) {
      String canonicalName = canonicalNames.get(canonicalNameI);
      // if set to '*' then no query argument is needed
      if (!canonicalName.equals(OpmnUtil.PATH_ANY)) {
        String separator;
        if (sb.length() == 0) {
          separator = "?";
        } else {
          separator = "&";
        }
        sb.append(separator);
        sb.append(queryArgs[canonicalNameI - 1]);
        sb.append("=");
        sb.append(encodeQueryValue(canonicalName));
      }
    }
    return sb.toString();
  }

  public static Logger getLogger() {
    return Logger.getLogger("oracle.as.management.mbeans.opmn");
  }

  /**
   * Form-encodes a value as UTF-8 so that separators in names cannot break the query; "a b&c"
   * becomes "a+b%26c". Java platforms must support UTF-8, so the wrapped exception is not
   * expected.
   */
  private static String encodeQueryValue(String value) {
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Sends "/status" on a new query and discards the reply. Only OpticBadConnectException means
   * OPMN is down; a successful open, or any other exception, reports it as alive.
   */
  public boolean isOpmnAlive() {
    // instantiate a new OpmnQuery for the "/status" query
    ConnectionConfig connectionConfig = instanceConfig.getConnectionConfig();
    OpmnQuery query = OpmnQuery.getRemoteOpmnQuery(connectionConfig.getHost(),
        connectionConfig.getPort(), connectionConfig.getWalletPath(), null);

    try {
      InputStream is = query.getInputStream("/status");

      is.close();

      return true;
    } catch (OpticBadConnectException e) {
      return false;

    } catch (Exception e) {
      // unexpected exception, the server is considered to be running
      return true;
    }
  }

  /**
   * Reads the stream to end of input, appending each chunk as text, then closes it, also when a read
   * fails; the loop stops only when read returns -1. A zero-byte read waits 25 ms before trying
   * again. An interrupt during that wait is printed, and the loop continues.
   */
  private String getOpticRawResponse(InputStream input) throws Exception {
    int nRead = 0;
    byte[] rBuf = new byte[4096];
    String result = "";
    try {
      while (nRead >= 0) {
        nRead = input.read(rBuf);
        if (nRead > 0) {
          result += new String(rBuf, 0, nRead);
        } else if (nRead == 0) {
          try {
            Thread.sleep(25);
          } catch (InterruptedException ie) {
            ie.printStackTrace();
          }
        }
      }
    } finally {
      input.close();
    }
    return result;
  }

  /**
   * Drains the reload reply, then waits for OPMN to answer "/ping". The first ping is immediate
   * and up to ten more follow 3 seconds apart, so the wait is at most about 30 seconds plus
   * request time. If every ping fails with a connect error, the method still returns normally. Any
   * other exception from a ping propagates.
   */
  private void getOpticRawResponseOnReload(InputStream input) throws Exception {
    try {
      getOpticRawResponse(input);
    } catch (java.net.SocketException e) {
      // the connection may be dropped while reading the reload response;
      // ignore it and wait for the reload to complete.
    }
    OpmnQuery query = getQuery();
    for (int retryI = 0; retryI <= 10; retryI++) {
      if (retryI > 0) {
        Thread.sleep(3000);
      }
      try {
        InputStream pingInput = query.getInputStream("/ping");
        getOpticRawResponse(pingInput);
        // opmn refresh is successful, no more retries are needed
        return;
      } catch (OpticBadConnectException e) {
        getLogger().log(Level.FINER, "Opmn '/ping' attempt failed. ", e);
      }
    }
  }

  /**
   * Builds an OPMN launch request whose arguments are passed to the launched command as flag/value
   * pairs. For example, command createcomponent, name ohs1, type OHS and params {"-port", "7777"}
   * give
   * "/launch?target=createcomponent&argument=-isRemoteLaunchCommand&argument=true&argument=-componentName&argument=ohs1&argument=-componentType&argument=OHS&argument=-port&argument=7777".
   * The command is written unencoded, so it must be query-safe. componentSpecificParams must not
   * be null but may be empty.
   */
  private String generateRemoteComponentCommandQuery(String command,
      String componentName, String componentType,
      String[] componentSpecificParams) {
    StringBuilder sb = new StringBuilder();
    sb.append("/launch?target=");
    sb.append(command);
    sb.append("&argument=-isRemoteLaunchCommand&argument=true");
    sb.append("&argument=-componentName&argument=");
    sb.append(encodeQueryValue(componentName));
    // componentType is optional; null leaves out its flag pair, as deleteComponent does.
    if (componentType != null) {
      sb.append("&argument=-componentType&argument=");
      sb.append(encodeQueryValue(componentType));
    }
    for (String componentSpecificParam : componentSpecificParams) {
      sb.append("&argument=");
      sb.append(encodeQueryValue(componentSpecificParam));
    }
    return sb.toString();
  }

  private String generateRemoteReloadCommandQuery() {
    return "/launch?target=reload";
  }

  /**
   * Order matters here. The duplicate check runs before anything is sent, and the reload runs only
   * after the launch reply contains the success marker. Registration runs only after the reload
   * wait ends. Registration data is parsed from the create reply, not from the reload reply.
   */
  @Override
  public void createComponent(String componentName, String componentType,
      String[] componentSpecificParams) throws Exception {
    // check if component already exists in this instance
    if (instanceConfig.getComponent(componentName) != null) {
      throw new Exception(componentName + " already exists in instance "
          + instanceConfig.getInstanceName());
    }

    // create the component
    String opmnAgentQuery = generateRemoteComponentCommandQuery(
        "createcomponent", componentName, componentType,
        componentSpecificParams);
    OpmnQuery opmnQuery = getQuery();
    InputStream input = opmnQuery.getInputStream(opmnAgentQuery);
    String response = getOpticRawResponse(input);
    // Success is detected only by this marker text anywhere in the reply. Otherwise the whole
    // reply is logged and a generic Exception is thrown, and no reload is sent.
    if (!response.contains("remoteCreateComponent succeeded!")) {
      getLogger().log(Level.SEVERE,
          "OPMN createComponent command failed!\n" + response);
      throw new Exception("Failed to create component " + componentName
          + ". See the adminServer log for details.");
    }
    // Refresh Opmn to read the new component configuration
    opmnAgentQuery = generateRemoteReloadCommandQuery();
    opmnQuery = getQuery(); // new opmn connection is needed for reload
    input = opmnQuery.getInputStream(opmnAgentQuery);
    getOpticRawResponseOnReload(input);

    RemoteCommandRegistrationInfo registrationInfo = new RemoteCommandRegistrationInfo(
        response);
    // If opmn-agent returns a proxy MBean name, register it.
    if (registrationInfo.getProxyMBeanClassName() != null) {
      register.registerComponent(instanceConfig.getInstanceName(),
          componentName, componentType,
          registrationInfo.getProxyMBeanClassName(),
          registrationInfo.getProxyMBeanInterfaceName(),
          registrationInfo.getProperties(),
          registrationInfo.getEmProperties(),
          registrationInfo.getComponentPort(), registrationInfo.getEwallet(), 
          registrationInfo.getCwallet());
    } else { // otherwise register event manager
             // info
      register.registerComponent(instanceConfig.getInstanceName(),
          componentName, componentType, registrationInfo.getEmProperties());
    }
  }

  /**
   * Follows the same sequence as createComponent without the duplicate check: launch
   * deletecomponent, require the success marker, reload and wait for a ping, then unregister.
   * Unregistration happens only if the instance configuration still lists the component, so a
   * component that was never registered does not reach Register.
   */
  @Override
  public void deleteComponent(String componentName, String[] componentSpecificParams)
      throws Exception {
    // delete the component
    String opmnAgentQuery = generateRemoteComponentCommandQuery(
        "deletecomponent", componentName, null /* componentType is not needed */, componentSpecificParams);
    OpmnQuery opmnQuery = getQuery();
    InputStream input = opmnQuery.getInputStream(opmnAgentQuery);
    String response = getOpticRawResponse(input);
    if (!response.contains("remoteDeleteComponent succeeded!")) {
      getLogger().log(Level.SEVERE,
          "OPMN deleteComponent command failed!\n" + response);
      throw new Exception("Failed to delete component " + componentName
          + ". See the adminServer log for details.");
    }
    // Refresh opmn to read updated opmn.xml
    opmnAgentQuery = generateRemoteReloadCommandQuery();
    opmnQuery = getQuery(); // new opmn connection is needed for reload
    input = opmnQuery.getInputStream(opmnAgentQuery);
    getOpticRawResponseOnReload(input);

    // Unregister the deleted component.
    if (instanceConfig.getComponent(componentName) != null) {
      register.unregisterComponent(instanceConfig.getInstanceName(),
          componentName);
    }
  }
  
  /**
   * Returns FALSE when "/ping" fails, or when sending or reading "/reload" fails other than by a
   * SocketException while reading. It also returns FALSE when the reload reply contains any text.
   * TRUE comes only from an empty or cut-off reply. The ping runs first, so an unreachable server
   * is reported as unavailable rather than as a reload error.
   */
  @Override
  public Boolean sendReload() {
    String response;
    OpmnQuery query = getQuery();
    InputStream input;
    try {
      input =  query.getInputStream("/ping");
      response = getOpticRawResponse(input);
    } catch (Exception ex) {
      // getOpticRawResponse has closed the stream, also when its read failed.
      // If we are unable to ping then it is assume that OPMN is not running on remote machine
      String errMsg = "Opmn service is not available. Opmn 'reload' command failed.";
      getLogger().log(Level.SEVERE, errMsg, ex);
      return false;
    }
    try {
      input = query.getInputStream("/reload");
      try {
        response = getOpticRawResponse(input);
      } catch (SocketException e) {
        response = ""; // an incomplete reload response is treated as a successful reload
        String errMsg = "DEBUG: Ignoring incomplete reload response, presumably attributable to successful reload.  "
            + "Error message: {0}";
        getLogger().log(Level.FINE, errMsg, e.getMessage());
      }
    } catch (Exception e) {
      getLogger().log(Level.SEVERE, "OPMN 'reload' command failed", e);
      return Boolean.FALSE;
    }
    // Any text in the reload reply is treated as an error message, so a successful reload is
    // expected to return nothing.
    if (!response.isEmpty()) {
      getLogger()
          .log(Level.SEVERE, "OPMN 'reload' command returned an error response: {0}", response);
      return Boolean.FALSE;
    }
    
    return Boolean.TRUE;
  }

}
