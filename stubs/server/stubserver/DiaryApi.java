/* The replacement server's diary endpoints: the map service the diary's weather rests on. The
 * location SDK asks its geocoder for the city of a position (the nearest city the server keeps,
 * within 50 km), and service.WeatherService asks for the weather of that city (the server's
 * weather table). Both answer in the map service's own JSON, without the app's envelope. */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiaryApi implements ApiServer.Module {

	@Override
	public void register(ApiServer server) {
		Store store = server.store;
		server.route("geocoder/v2", req -> {
			String[] at = req.param("location", "").split(",");
			double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
			JSONObject near = null;
			double best = 50;
			for (JSONObject c : store.where("geo_cities", c -> true)) {
				double km = 111 * Math.hypot(c.getDouble("lat") - lat,
						(c.getDouble("lng") - lng) * Math.cos(Math.toRadians(lat)));
				if (km < best) {
					best = km;
					near = c;
				}
			}
			JSONObject address = new JSONObject().put("country", near == null ? "" : "中国")
					.put("province", near == null ? "" : near.getString("province"))
					.put("city", near == null ? "" : near.getString("city"));
			return json(new JSONObject().put("status", 0).put("result", new JSONObject()
					.put("location", new JSONObject().put("lat", lat).put("lng", lng))
					.put("formatted_address", address.getString("province") + address.getString("city"))
					.put("addressComponent", address)));
		});
		server.route("telematics/v3/weather", req -> {
			String city = req.param("location", "").replaceAll("市$", "");
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			JSONObject w = null;
			for (JSONObject r : store.where("weather", r -> r.optString("city").replaceAll("市$", "").equals(city))) {
				w = r;
			}
			if (w == null) {
				return json(new JSONObject().put("error", -3).put("status", "No result available").put("date", today));
			}
			JSONObject day = new JSONObject().put("date", today).put("dayPictureUrl", "").put("nightPictureUrl", "")
					.put("weather", w.getString("weather")).put("wind", w.optString("wind"))
					.put("temperature", w.optString("temperature"));
			return json(new JSONObject().put("error", 0).put("status", "success").put("date", today)
					.put("results", new JSONArray().put(new JSONObject().put("currentCity", city)
							.put("weather_data", new JSONArray().put(day)))));
		});
	}

	private static ApiServer.Reply json(JSONObject doc) {
		return new ApiServer.Reply(200, "application/json; charset=utf-8",
				doc.toString().getBytes(StandardCharsets.UTF_8));
	}
}
