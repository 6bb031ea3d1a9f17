/* The replacement server's account endpoints. */
package stubserver;

public class AccountApi implements ApiServer.Module {

	@Override
	public void register(ApiServer server) {
	}
}
