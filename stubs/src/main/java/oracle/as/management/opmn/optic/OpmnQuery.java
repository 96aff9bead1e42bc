/*
 * Stand-in: a small working replacement of the outside optic client library, with the members that
 * the code here calls. It speaks plain HTTP GET to the process-manager server at host:port, and
 * reads its XML replies with the JDK's parser (the format that standin.OpmnServer writes). The
 * wallet path and the fourth setting are kept and not used: there is no TLS here.
 */
package oracle.as.management.opmn.optic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class OpmnQuery
{
  private final String host;
  private final int port;
  private final String walletPath;
  private final Object settings;
  private boolean listDownProcs = false;

  private OpmnQuery(String host, int port, String walletPath, Object settings)
  {
    this.host = host;
    this.port = port;
    this.walletPath = walletPath;
    this.settings = settings;
  }

  public static OpmnQuery getRemoteOpmnQuery(String host, int port, String walletPath, Object settings)
  {
    return new OpmnQuery(host, port, walletPath, settings);
  }

  /**
   * When false, getProc leaves out the processes that aren't Alive.
   */
  public void setListDownProcs(boolean listDownProcs)
  {
    this.listDownProcs = listDownProcs;
  }

  /**
   * The reply body, whatever the HTTP status.
   */
  public InputStream getInputStream(String query) throws OpticBadConnectException
  {
    HttpURLConnection conn = connect(query);
    try
    {
      InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
      return in != null ? in : new ByteArrayInputStream(new byte[0]);
    }
    catch (IOException e)
    {
      throw badConnect(e);
    }
  }

  public CharBuf getBuf(String query) throws OpticBadConnectException, OpticBadRequestException
  {
    HttpURLConnection conn = connect(query);
    try
    {
      if (conn.getResponseCode() != 200)
      {
        throw new OpticBadRequestException("OPMN answered " + conn.getResponseCode() + " to " + query
            + ": " + read(conn.getErrorStream()));
      }
      return new CharBuf(read(conn.getInputStream()));
    }
    catch (IOException e)
    {
      throw badConnect(e);
    }
  }

  /**
   * The processes of a dump reply.
   */
  public List<OpmnProcess> getProc(String query)
      throws OpticBadConnectException, OpticBadRequestException, OpticBadResponseException
  {
    List<OpmnProcess> processes = new ArrayList<OpmnProcess>();
    for (Element element : OpmnResponse.elements(OpmnResponse.parseXml(getBuf(query)), "process"))
    {
      OpmnProcess process = new OpmnProcess(element);
      if (listDownProcs || process.getStatus().equals("Alive"))
        processes.add(process);
    }
    return processes;
  }

  private HttpURLConnection connect(String query) throws OpticBadConnectException
  {
    try
    {
      HttpURLConnection conn = (HttpURLConnection) new URL("http", host, port, escape(query)).openConnection();
      conn.getResponseCode();
      return conn;
    }
    catch (IOException e)
    {
      throw badConnect(e);
    }
  }

  private OpticBadConnectException badConnect(IOException e)
  {
    return new OpticBadConnectException("Cannot reach OPMN at " + host + ":" + port + ": " + e, e);
  }

  /**
   * Percent-encodes what a URI may not hold as it stands (e.g. the brackets of the dump query),
   * and leaves the escapes that are already there.
   */
  private static String escape(String query)
  {
    StringBuilder sb = new StringBuilder();
    for (byte b : query.getBytes(StandardCharsets.UTF_8))
    {
      if (b > 32 && b < 127 && "\"#<>[\\]^`{|}".indexOf(b) < 0)
        sb.append((char) b);
      else
        sb.append(String.format("%%%02X", b & 0xff));
    }
    return sb.toString();
  }

  private static String read(InputStream in) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    if (in != null)
    {
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) >= 0;)
        out.write(buf, 0, n);
      in.close();
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }
}
