/* The replacement server's sync endpoints. */
package stubserver;

public class SyncApi implements ApiServer.Module {

	@Override
	public void register(ApiServer server) {
	}
}
