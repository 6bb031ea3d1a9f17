/* The replacement server's ask-an-expert endpoints. */
package stubserver;

public class AskApi implements ApiServer.Module {

	@Override
	public void register(ApiServer server) {
	}
}
