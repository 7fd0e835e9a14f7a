/*
 * Stand-in for the statistics SDK's report request (renamed vendor code; not served); only its type is used.
 */
package unnamed;

public class AnalyticsRequest {}
