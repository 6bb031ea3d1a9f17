/* The replacement server's tools endpoints. */
package stubserver;

public class ToolsApi implements ApiServer.Module {

	@Override
	public void register(ApiServer server) {
	}
}
