/*
 * Stand-in: the optic replacement's reply to a start, stop or restart (see OpmnQuery). The reply
 * holds one <response status="..." text="..."> a process that the command touched, each with a
 * <process> element naming it.
 */
package oracle.as.management.opmn.optic;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class OpmnResponse
{
  private final int httpStatus;
  private final String httpResponse;
  private final List<OpmnResponseMessage> messageList = new ArrayList<OpmnResponseMessage>();

  private OpmnResponse(Element element)
  {
    httpStatus = Integer.parseInt(element.getAttribute("status"));
    httpResponse = element.getAttribute("text");
    for (Element process : elements(element, "process"))
      messageList.add(new OpmnResponseMessage(process));
  }

  public static List<OpmnResponse> parseResponse(CharBuf buf, Object settings) throws OpticBadResponseException
  {
    List<OpmnResponse> responses = new ArrayList<OpmnResponse>();
    try
    {
      for (Element element : elements(parseXml(buf), "response"))
        responses.add(new OpmnResponse(element));
    }
    catch (NumberFormatException e)
    {
      throw new OpticBadResponseException("Bad status in OPMN reply: " + e.getMessage());
    }
    return responses;
  }

  public int getHttpStatus()
  {
    return httpStatus;
  }

  public String getHttpResponse()
  {
    return httpResponse;
  }

  public List<OpmnResponseMessage> getMessageList()
  {
    return messageList;
  }

  static Element parseXml(CharBuf buf) throws OpticBadResponseException
  {
    try
    {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new InputSource(new StringReader(buf.toString()))).getDocumentElement();
    }
    catch (Exception e)
    {
      throw new OpticBadResponseException("Unreadable OPMN reply: " + e.getMessage());
    }
  }

  static List<Element> elements(Element parent, String tagName)
  {
    NodeList nodes = parent.getElementsByTagName(tagName);
    List<Element> elements = new ArrayList<Element>();
    for (int i = 0; i < nodes.getLength(); i++)
      elements.add((Element) nodes.item(i));
    return elements;
  }
}
