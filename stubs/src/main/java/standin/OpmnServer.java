/*
 * Stand-in of the remote process-manager server, for running and testing the code here. It starts
 * no real processes: it keeps each process's state in memory. The process file holds one process a
 * line, "ias-component process-type process-set [port-name:port ...]", '#' starting a comment.
 * It serves on 127.0.0.1 with the JDK's HTTP server and answers in the XML that the optic
 * replacement in stubs/ reads:
 *   java -cp target/classes standin.OpmnServer <port> <process-file>
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class OpmnServer
{
  private static final String HOST = "127.0.0.1";

  private final File processFile;
  private final HttpServer server;
  // keyed by "component type set"; the server's one dispatcher thread serves every request
  private final Map<String, Proc> processes = new LinkedHashMap<String, Proc>();
  private int nextUid = 1;
  private int nextPid = 1000;

  private static class Proc
  {
    String component, type, set;
    String uid;
    String[] ports;
    boolean alive;
    long pid, startTime;
  }

  public OpmnServer(int port, File processFile) throws IOException
  {
    this.processFile = processFile;
    reload();
    server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
    server.createContext("/", this::handle);
  }

  public static void main(String[] args) throws IOException
  {
    OpmnServer server = new OpmnServer(Integer.parseInt(args[0]), new File(args[1]));
    server.start();
    System.out.println("OPMN stand-in serving " + args[1] + " on " + HOST + ":" + server.getPort());
  }

  public void start()
  {
    server.start();
  }

  public void stop()
  {
    server.stop(0);
  }

  public int getPort()
  {
    return server.getAddress().getPort();
  }

  private void handle(HttpExchange exchange) throws IOException
  {
    String path = exchange.getRequestURI().getPath();
    Map<String, List<String>> args = parseQuery(exchange.getRequestURI().getRawQuery());
    String body = "";
    int status = 200;
    switch (path)
    {
      case "/dump":
        body = dump();
        break;
      case "/start":
      case "/stop":
      case "/restart":
        body = command(path.substring(1), first(args, "ias-component"), first(args, "process-type"), first(args, "process-set"));
        break;
      case "/ping":
      case "/status":
        break;
      case "/reload":
        reload();
        break;
      case "/launch":
        body = launch(first(args, "target"), args.get("argument"));
        break;
      case "/metric":
        body = metric(first(args, "COMPONENT_NAME"), first(args, "PROCESS_UID"));
        break;
      default:
        body = null;
    }
    if (body == null)
    {
      status = 400;
      body = "Unsupported request " + exchange.getRequestURI();
    }
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody())
    {
      out.write(bytes);
    }
  }

  /**
   * Reads the process file again: new lines come in Down, vanished ones go, the others keep their
   * state.
   */
  private void reload() throws IOException
  {
    Map<String, Proc> read = new LinkedHashMap<String, Proc>();
    for (String line : Files.readAllLines(processFile.toPath()))
    {
      String[] fields = fields(line);
      if (fields.length < 3)
        continue;
      String key = fields[0] + " " + fields[1] + " " + fields[2];
      Proc proc = processes.get(key);
      if (proc == null)
      {
        proc = new Proc();
        proc.component = fields[0];
        proc.type = fields[1];
        proc.set = fields[2];
        proc.uid = String.valueOf(nextUid++);
      }
      proc.ports = Arrays.copyOfRange(fields, 3, fields.length);
      read.put(key, proc);
    }
    processes.clear();
    processes.putAll(read);
  }

  private String dump()
  {
    StringBuilder sb = new StringBuilder("<processes>\n");
    for (Proc proc : processes.values())
    {
      // Writes cputime, memory and private-memory as a fixed 0 for every process, alive or down,
      // whereas a real OPMN server reports the measured figures of each running process.
      sb.append("  <process").append(names(proc))
          .append(" status=\"").append(proc.alive ? "Alive" : "Down")
          .append("\" pid=\"").append(proc.pid)
          .append("\" uid=\"").append(proc.uid)
          .append("\" host=\"").append(HOST)
          .append("\" uptime=\"").append(upTime(proc))
          .append("\" cputime=\"0\" memory=\"0\" private-memory=\"0\">\n");
      for (String port : proc.ports)
      {
        String[] namePort = port.split(":");
        sb.append("    <port name=\"").append(xml(namePort[0])).append("\" host=\"").append(HOST)
            .append("\" port=\"").append(xml(namePort[1])).append("\" protocol=\"tcp\"/>\n");
      }
      sb.append("  </process>\n");
    }
    return sb.append("</processes>\n").toString();
  }

  /**
   * Starts, stops or restarts every process that matches the names given, one response a process.
   */
  private String command(String verb, String component, String type, String set)
  {
    StringBuilder sb = new StringBuilder("<responses>\n");
    boolean matched = false;
    for (Proc proc : processes.values())
    {
      if (!matches(component, proc.component) || !matches(type, proc.type) || !matches(set, proc.set))
        continue;
      matched = true;
      proc.alive = !verb.equals("stop");
      proc.pid = proc.alive ? nextPid++ : 0;
      proc.startTime = System.currentTimeMillis();
      sb.append("  <response status=\"200\" text=\"").append(xml(verb + " of " + proc.component + "/" + proc.type + "/" + proc.set + " done"))
          .append("\"><process").append(names(proc)).append("/></response>\n");
    }
    if (!matched)
    {
      sb.append("  <response status=\"404\" text=\"").append(xml("No process matches ias-component=" + component
          + " process-type=" + type + " process-set=" + set)).append("\"/>\n");
    }
    return sb.append("</responses>\n").toString();
  }

  /**
   * Runs a launch target: reload, createcomponent or deletecomponent, whose arguments come as
   * "-name value" pairs.
   */
  private String launch(String target, List<String> arguments) throws IOException
  {
    if ("reload".equals(target))
    {
      reload();
      return "";
    }
    Map<String, String> params = new LinkedHashMap<String, String>();
    for (int i = 0; arguments != null && i + 1 < arguments.size(); i += 2)
      params.put(arguments.get(i).substring(1), arguments.get(i + 1));
    params.remove("isRemoteLaunchCommand");
    String name = params.remove("componentName");
    List<String> lines = Files.readAllLines(processFile.toPath());
    List<String> kept = new ArrayList<String>();
    for (String line : lines)
    {
      String[] fields = fields(line);
      if (fields.length == 0 || !fields[0].equals(name))
        kept.add(line);
    }
    if ("createcomponent".equals(target))
    {
      if (kept.size() < lines.size())
        return "Component " + name + " already exists.\n";
      String type = params.remove("componentType");
      String port = params.get("componentPort");
      lines.add(name + " " + type + " " + name + (port != null ? " port:" + port : ""));
      Files.write(processFile.toPath(), lines);
      StringBuilder sb = new StringBuilder("remoteCreateComponent succeeded!\n");
      for (Map.Entry<String, String> param : params.entrySet())
        sb.append(param.getKey()).append('=').append(param.getValue()).append('\n');
      return sb.toString();
    }
    if ("deletecomponent".equals(target))
    {
      if (kept.size() == lines.size())
        return "Component " + name + " not found.\n";
      Files.write(processFile.toPath(), kept);
      return "remoteDeleteComponent succeeded!\n";
    }
    return null;
  }

  /**
   * A text table, a row a process, narrowed by component name or process uid where given.
   */
  private String metric(String component, String uid)
  {
    StringBuilder sb = new StringBuilder(String.format("%-20s %-8s %-6s %s%n", "component", "uid", "status", "uptime"));
    for (Proc proc : processes.values())
    {
      if (matches(component, proc.component) && matches(uid, proc.uid))
        sb.append(String.format("%-20s %-8s %-6s %d%n", proc.component, proc.uid, proc.alive ? "Alive" : "Down", upTime(proc)));
    }
    return sb.toString();
  }

  private static long upTime(Proc proc)
  {
    return proc.alive ? System.currentTimeMillis() - proc.startTime : 0;
  }

  private static boolean matches(String wanted, String name)
  {
    return wanted == null || wanted.equals(name);
  }

  private static String names(Proc proc)
  {
    return " ias-component=\"" + xml(proc.component) + "\" process-type=\"" + xml(proc.type)
        + "\" process-set=\"" + xml(proc.set) + "\"";
  }

  private static String xml(String text)
  {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }

  private static String[] fields(String line)
  {
    String text = line.replaceAll("#.*", "").trim();
    return text.isEmpty() ? new String[0] : text.split("\\s+");
  }

  private static String first(Map<String, List<String>> args, String name)
  {
    List<String> values = args.get(name);
    return values == null ? null : values.get(0);
  }

  private static Map<String, List<String>> parseQuery(String rawQuery) throws IOException
  {
    Map<String, List<String>> args = new LinkedHashMap<String, List<String>>();
    for (String arg : rawQuery == null ? Collections.<String>emptyList() : Arrays.asList(rawQuery.split("&")))
    {
      String[] nameValue = arg.split("=", 2);
      String name = URLDecoder.decode(nameValue[0], "UTF-8");
      if (!args.containsKey(name))
        args.put(name, new ArrayList<String>());
      args.get(name).add(nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
    }
    return args;
  }
}
