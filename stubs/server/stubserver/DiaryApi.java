/* The replacement server's diary endpoints (the weather the diary looks up). */
package stubserver;

public class DiaryApi implements ApiServer.Module {

	@Override
	public void register(ApiServer server) {
	}
}
