package dx.client.tool;

/**
 * Client settings. trustAll accepts any server certificate (a test server with a self-signed one);
 * it is off unless the system property dx.client.trustAll is "true".
 */
public class CliCfg {

	public static boolean trustAll = Boolean.getBoolean("dx.client.trustAll");
}
