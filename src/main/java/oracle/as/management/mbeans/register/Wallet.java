/*
 * The wallet files of an instance or a component, given as Base64 texts: save writes them, decoded,
 * as ewallet.p12 and cwallet.sso in the wallet directory.
 */
package oracle.as.management.mbeans.register;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

public class Wallet
{
  private String walletPath;
  private String ewallet;
  private String cwallet;

  public Wallet(String walletPath, String ewallet, String cwallet)
  {
    this.walletPath = walletPath;
    this.ewallet = ewallet;
    this.cwallet = cwallet;
  }

  /**
   * Creates the directory and writes the wallets that are given, leaving out a null one.
   */
  public void save() throws Exception
  {
    ConfigUtils.createDir(walletPath);
    write("ewallet.p12", ewallet);
    write("cwallet.sso", cwallet);
  }

  private void write(String fileName, String base64) throws Exception
  {
    if (base64 != null)
      Files.write(new File(walletPath, fileName).toPath(), Base64.getDecoder().decode(base64));
  }
}
