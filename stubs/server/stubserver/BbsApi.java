/* The replacement server's forum endpoints. */
package stubserver;

public class BbsApi implements ApiServer.Module {

	@Override
	public void register(ApiServer server) {
	}
}
