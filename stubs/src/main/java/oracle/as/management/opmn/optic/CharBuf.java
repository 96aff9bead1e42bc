/*
 * Stand-in: the optic replacement's buffer of a whole reply's text (see OpmnQuery).
 */
package oracle.as.management.opmn.optic;

public class CharBuf
{
  private final String chars;

  CharBuf(String chars)
  {
    this.chars = chars;
  }

  public String toString()
  {
    return chars;
  }
}
