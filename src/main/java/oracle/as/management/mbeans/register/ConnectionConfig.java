/*
 * Where the process-manager server of an instance, or a component, is reached: host, port and the
 * wallet path. Written as JMX open data the way ComponentConfig does it.
 */
package oracle.as.management.mbeans.register;

import java.io.Serializable;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

/**
 * Mutable holder for one connection: host and port can be changed through setters, but the wallet
 * path is set only at construction.
 */
public class ConnectionConfig implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * These names must stay in the same order as the descriptions and types in toCompositeType and
   * the values in toCompositeData. They are also the keys that from reads, so all three places
   * must change together.
   */
  private static final String[] ITEM_NAMES = { "host", "port", "walletPath" };

  private String  host;
  private Integer port;
  private String  walletPath;

  /**
   * Built once on the first toCompositeType call and then shared.
   */
  private static CompositeType compositeType = null;

  public ConnectionConfig(String host, Integer port, String walletPath)
  {
    this.host = host;
    this.port = port;
    this.walletPath = walletPath;
  }

  public String getHost()
  {
    return host;
  }

  public void setHost(String host)
  {
    this.host = host;
  }

  public Integer getPort()
  {
    return port;
  }

  public void setPort(Integer port)
  {
    this.port = port;
  }

  public String getWalletPath()
  {
    return walletPath;
  }

  /**
   * Builds the open type lazily: the first call creates it with the items typed string, integer,
   * string, and every later call returns that same object.
   */
  public static CompositeType toCompositeType()
  {
    if ( compositeType == null )
    {
      try
      {
        final String   itemDescr[]  = {"Host", "Port", "Wallet path"};
        final OpenType  itemTypes[] = {SimpleType.STRING, SimpleType.INTEGER, SimpleType.STRING};
        compositeType = new CompositeType( ConnectionConfig.class.getName(), "ConnectionConfig", ITEM_NAMES, itemDescr, itemTypes);
      }
      catch (OpenDataException e)
      {
        // The method declares no checked exception, so an invalid type definition surfaces as a
        // RuntimeException that wraps the OpenDataException.
        throw new RuntimeException(e);
      }
    }

    return compositeType;
  }

  public CompositeData toCompositeData(CompositeType ct)
  {
    try
    {
      // The values must match the item types in ct; an Integer port fits SimpleType.INTEGER, and
      // CompositeDataSupport accepts null values.
      return new CompositeDataSupport( ct, ITEM_NAMES, new Object[] { host, port, walletPath } );
    }
    catch (OpenDataException ode)
    {
      throw new RuntimeException(ode);
    }
  }

  /**
   * Reverses toCompositeData. CompositeData.get throws InvalidKeyException if a key is missing,
   * and the casts fail if a value has another type.
   */
  public static ConnectionConfig from(CompositeData compositeData)
  {
    return new ConnectionConfig( (String) compositeData.get("host"),
                                 (Integer) compositeData.get("port"),
                                 (String) compositeData.get("walletPath") );
  }
}
