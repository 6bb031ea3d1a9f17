/* The replacement server's live endpoints. */
package stubserver;

public class LiveApi implements ApiServer.Module {

	@Override
	public void register(ApiServer server) {
	}
}
