/*
 * Static helpers for canonical process paths. A path joins its names with "/": below an instance a
 * process reads "component/type/set", and a query may put the instance in front and PATH_ANY at
 * any place to match every name there.
 */
package oracle.as.management.mbeans.opmn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OpmnUtil {

  /**
   * Matches any name at its place in a query path.
   */
  public static final String PATH_ANY = "*";

  private static final String SEPARATOR = "/";

  /**
   * Builds a query path on this instance: PATH_ANY as the instance, then the three names, each
   * null or empty one as PATH_ANY. For example, ("ohs1", null, null) gives PATH_ANY, "ohs1",
   * PATH_ANY and PATH_ANY, joined by "/".
   */
  public static String generateCanonicalQuery(String iasComponent,
      String processType, String processSet) {
    return PATH_ANY + SEPARATOR + anyIfEmpty(iasComponent) + SEPARATOR
        + anyIfEmpty(processType) + SEPARATOR + anyIfEmpty(processSet);
  }

  /**
   * Builds the path of a process below its instance, e.g. "ohs1/OHS/ohs1".
   */
  public static String generateCanonicalPath(String iasComponent,
      String processType, String processSet) {
    return iasComponent + SEPARATOR + processType + SEPARATOR + processSet;
  }

  /**
   * Splits a path into its names. Unless instanceName is PATH_ANY, a path whose first name is
   * neither instanceName nor PATH_ANY is taken as a path below the instance, and instanceName is
   * put in front.
   */
  public static List<String> decodeCanonicalPath(String instanceName,
      String canonicalPath) {
    List<String> names = new ArrayList<>(Arrays.asList(canonicalPath
        .split(SEPARATOR)));
    String first = names.get(0);
    if (!instanceName.equals(PATH_ANY) && !first.equals(instanceName)
        && !first.equals(PATH_ANY)) {
      names.add(0, instanceName);
    }
    return names;
  }

  /**
   * True when the query has no more names than the process path, and each of them is PATH_ANY or
   * the name at the same place of the process path.
   */
  public static boolean isMatchingPath(List<String> queryNames,
      List<String> processNames) {
    if (queryNames.size() > processNames.size()) {
      return false;
    }
    for (int i = 0; i < queryNames.size(); i++) {
      String queryName = queryNames.get(i);
      if (!queryName.equals(PATH_ANY) && !queryName.equals(processNames.get(i))) {
        return false;
      }
    }
    return true;
  }

  private static String anyIfEmpty(String name) {
    return (name == null || name.length() == 0) ? PATH_ANY : name;
  }
}
