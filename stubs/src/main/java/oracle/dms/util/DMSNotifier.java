/*
 * Stand-in: declaration of the outside DMS notifier that a host binds in JNDI as oracleDmsNotifier.
 * The code here passes null as the one argument of reloadMetricRules.
 */
package oracle.dms.util;

public interface DMSNotifier
{
	void reloadMetricRules(Object metricRules);
}
