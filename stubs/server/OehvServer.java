/*
 * Stand-in for the insurer's web service (sign-in and weather data), which cannot be had here.
 * JDK only (com.sun.net.httpserver), one file, listening on 127.0.0.1. It serves:
 *   /api/oehv?method=...  loginUser, getUserData, getRechte, getLokalisierung (search text or GPS),
 *                         getPrognose, getZeitreihe, getAnalyse, getBild: JSON computed from the
 *                         parameters and from users.txt, places.txt and bilder/radar/ in its folder;
 *                         the parameters may also come as a POST form body
 *   /api/config.cfm       the link configuration (sk_SK, de_AT)
 *   /bilder/...           small PNG placeholders: weather and wind icons, radar frames
 *   /seiten/*.html        the impressum, kontakt and schadensmeldung pages the links point at
 * Weather values are a deterministic function of the place's coordinates and the date. Texts are
 * Slovak (land sk_SK) or German (de_AT); non-ASCII letters are written as unicode escapes, so javac reads
 * this file the same in any locale.
 * Sessions live in memory. Alone, from the project root: java stubs/server/OehvServer.java 8080
 * (the data folder is stubs/server, or -Doehv.stub.dir=...; -Doehv.stub.log=true logs requests).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.*;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.*;

public class OehvServer {

	static final ZoneId ZONE = ZoneId.of("Europe/Bratislava");
	static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
	static final DateTimeFormatter DMY_HM = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
	static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final DateTimeFormatter DM = DateTimeFormatter.ofPattern("dd.MM.");
	static final String[] WEEKDAYS = {"Mo", "Di", "Mi", "Do", "Fr", "Sa", "So"};
	static final String[] DIRECTIONS = {"N", "NO", "O", "SO", "S", "SW", "W", "NW"};
	static final String JSON = "application/json; charset=UTF-8", HTML = "text/html; charset=UTF-8";
	static final boolean LOG = Boolean.getBoolean("oehv.stub.log");

	/** Diagram key, Slovak name, German name, colour (hex without '#'), unit; in ParseRechte's order. */
	static final String[][] DIAGRAMS = {
		{"DIAG_AN_TAGESNIEDERSCHLAG", "Denn\u00e9 zr\u00e1\u017eky", "Tagesniederschlag", "3366CC", "mm"},
		{"DIAG_AN_NIEDERSCHLAGSSUMME", "S\u00fa\u010det zr\u00e1\u017eok", "Niederschlagssumme", "1F4E9A", "mm"},
		{"DIAG_AN_NIEDERSCHLAGSABW_HERBSTKULTUREN", "Odch\u00fdlka zr\u00e1\u017eok \u2013 ozimn\u00e9 plodiny", "Niederschlagsabweichung Herbstkulturen", "8E44AD", "mm"},
		{"DIAG_AN_NIEDERSCHLAGSABW_GETREIDE", "Odch\u00fdlka zr\u00e1\u017eok \u2013 obilniny", "Niederschlagsabweichung Getreide", "B9770E", "%"},
		{"DIAG_AN_TEMPERATUR", "Teplota vzduchu", "Lufttemperatur", "D9381E", "\u00b0C"},
		{"DIAG_AN_LUFTFEUCHTIGKEIT_MITTEL", "Priemern\u00e1 vlhkos\u0165 vzduchu", "Mittlere Luftfeuchtigkeit", "16A085", "%"},
		{"DIAG_AN_BODENTEMP", "Teplota p\u00f4dy", "Bodentemperatur", "8B5A2B", "\u00b0C"},
		{"DIAG_AN_WINDGESCHW", "R\u00fdchlos\u0165 vetra", "Windgeschwindigkeit", "607D8B", "km/h"},
		{"DIAG_PROG_NIEDERSCHLAG", "Zr\u00e1\u017eky \u2013 predpove\u010f", "Niederschlag Prognose", "3366CC", "mm"},
		{"DIAG_PROG_TEMPERATUR", "Teplota \u2013 predpove\u010f", "Temperatur Prognose", "D9381E", "\u00b0C"},
		{"DIAG_PROG_WINDGESCHW", "Vietor \u2013 predpove\u010f", "Wind Prognose", "607D8B", "km/h"},
		{"DIAG_PROG5T_WINDGESCHW", "Vietor \u2013 5 dn\u00ed", "Wind 5 Tage", "607D8B", "km/h"},
		{"DIAG_PROG5T_TEMPERATUR", "Teplota \u2013 5 dn\u00ed", "Temperatur 5 Tage", "D9381E", "\u00b0C"},
	};
	/** Weather icon (bilder/wetter/NAME.png), Slovak and German word. */
	static final String[][] WEATHER = {
		{"sonne", "Slne\u010dno", "Sonnig"}, {"heiter", "Polojasno", "Heiter"}, {"wolke", "Zamra\u010den\u00e9", "Bew\u00f6lkt"},
		{"regen", "D\u00e1\u017e\u010f", "Regen"}, {"schnee", "Sne\u017eenie", "Schneefall"},
	};
	static final String[] USER_FIELDS = {"benutzername", "password", "rechte", "anrede", "titel", "firstname",
		"lastname", "emailaddress", "phone", "kundennummer", "locale"};

	record Place(String name, String kg, String north, String east, double lat, double lon) {
		double n() { return Double.parseDouble(north); }
		double e() { return Double.parseDouble(east); }
	}
	/** One day's weather; tmin/tmax are the day's extremes around the mean temp. */
	record Day(double temp, double tmin, double tmax, double precip, double hum, double soil, double wind, int dir, double cloud) {}
	/** One 3-hour period's weather; rainChance in percent. */
	record Slot(double temp, double precip, double wind, int rainChance, double evaporation) {}
	record Reply(int code, String type, byte[] body) {}
	static final class Bad extends RuntimeException {
		final int code;
		Bad(int code, String message) { super(message, null, false, false); this.code = code; }
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final Path dir = Path.of(System.getProperty("oehv.stub.dir", "stubs/server"));
	private final Map<String, String> sessions = new ConcurrentHashMap<>();

	private OehvServer(int port) throws IOException {
		if (!Files.isRegularFile(dir.resolve("users.txt")))
			throw new IllegalStateException("no users.txt in " + dir.toAbsolutePath() + " (start from the project root or set -Doehv.stub.dir)");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "oehv-stub"); t.setDaemon(true); return t; });
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server on 127.0.0.1; port 0 picks a free port. */
	public static OehvServer start(int port) {
		try {
			return new OehvServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() { return http.getAddress().getPort(); }

	public String baseUrl() { return "http://127.0.0.1:" + port(); }

	/** Forgets every session, as if they had all expired. */
	public void expireSessions() { sessions.clear(); }

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		OehvServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(server.baseUrl());
	}

	// ---- HTTP plumbing ----

	private void handle(HttpExchange ex) throws IOException {
		Reply r;
		try (ex) {
			// A POST's form body counts as part of the query.
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			try {
				String path = ex.getRequestURI().getPath(), raw = ex.getRequestURI().getRawQuery();
				Map<String, List<String>> q = query(raw == null ? form : raw + "&" + form);
				if (path.equals("/api/oehv")) r = json(api(q));
				else if (path.equals("/api/config.cfm")) r = json(config(ex));
				else if (path.startsWith("/bilder/")) r = image(path.substring(8));
				else if (path.startsWith("/seiten/")) r = page(path.substring(8), q);
				else throw new Bad(404, "not found: " + path);
			} catch (Bad b) {
				r = new Reply(b.code, JSON, json(obj("fehler", b.getMessage())).body());
			} catch (RuntimeException e) {
				r = new Reply(500, JSON, json(obj("fehler", e.toString())).body());
			}
			if (LOG) System.err.println("oehv-stub " + r.code + " " + ex.getRequestURI());
			ex.getResponseHeaders().set("Content-Type", r.type);
			ex.sendResponseHeaders(r.code, r.body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(r.body);
			}
		}
	}

	static Map<String, List<String>> query(String raw) {
		Map<String, List<String>> q = new LinkedHashMap<>();
		if (raw == null) return q;
		try {
			for (String pair : raw.split("&")) {
				if (pair.isEmpty()) continue;
				int i = pair.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
				String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
				q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
			}
		} catch (IllegalArgumentException e) {
			throw new Bad(400, "bad query: " + e.getMessage());
		}
		return q;
	}

	static String first(Map<String, List<String>> q, String key) {
		List<String> v = q.get(key);
		return v == null ? "" : v.get(0);
	}

	static Reply json(Object value) { return new Reply(200, JSON, toJson(value).getBytes(StandardCharsets.UTF_8)); }

	/** Hand-written JSON: maps, lists and strings; non-ASCII is escaped so any decoding charset reads it. */
	static String toJson(Object v) {
		if (v instanceof Map<?, ?> m) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			m.forEach((k, x) -> j.add(toJson(k) + ":" + toJson(x)));
			return j.toString();
		}
		if (v instanceof List<?> l) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			l.forEach(x -> j.add(toJson(x)));
			return j.toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : String.valueOf(v).toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String t(String land, String sk, String de) { return land.startsWith("de") ? de : sk; }

	/** One decimal, '.' as decimal point, no "-0.0". */
	static String r1(double v) { return String.format(Locale.ROOT, "%.1f", Math.round(v * 10) / 10.0 + 0.0); }

	// ---- data files ----

	private List<String[]> lines(String file) {
		try (Stream<String> s = Files.lines(dir.resolve(file), StandardCharsets.UTF_8)) {
			return s.map(String::strip).filter(l -> !l.isEmpty() && !l.startsWith("#"))
				.map(l -> Arrays.stream(l.split("\\|", -1)).map(String::strip).toArray(String[]::new)).toList();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Map<String, String> user(String name) {
		for (String[] f : lines("users.txt")) {
			if (!f[0].equals(name)) continue;
			Map<String, String> u = new LinkedHashMap<>();
			for (int i = 0; i < USER_FIELDS.length; i++) u.put(USER_FIELDS[i], i < f.length ? f[i] : "");
			return u;
		}
		return null;
	}

	private List<Place> places() {
		return lines("places.txt").stream().map(f -> new Place(f[0], f[1], f[2], f[3],
			Double.parseDouble(f[4]), Double.parseDouble(f[5]))).toList();
	}

	/** xPos (laengengrad) and yPos (breitengrad) in the service's coordinates: {east, north}. */
	static double[] position(Map<String, List<String>> q) {
		try {
			return new double[] {Double.parseDouble(first(q, "xPos")), Double.parseDouble(first(q, "yPos"))};
		} catch (NumberFormatException e) {
			throw new Bad(400, "xPos/yPos missing or not numbers");
		}
	}

	private Place nearest(double[] pos) {
		return places().stream().min(Comparator.comparingDouble(p ->
			Math.pow(p.e() - pos[0], 2) + Math.pow(p.n() - pos[1], 2))).orElseThrow();
	}

	static LocalDate date(Map<String, List<String>> q, String key) {
		String s = first(q, key);
		try {
			return LocalDate.parse(s, s.contains(".") ? DMY : YMD);
		} catch (DateTimeParseException e) {
			throw new Bad(400, key + " is not a date (yyyyMMdd): " + s);
		}
	}

	static List<LocalDate> range(LocalDate from, LocalDate to) {
		if (to.isBefore(from)) throw new Bad(400, "bis is before von");
		if (from.until(to, ChronoUnit.DAYS) > 3700) throw new Bad(400, "range longer than ten years");
		return from.datesUntil(to.plusDays(1)).toList();
	}

	// ---- the weather model: deterministic in place and date ----

	/** A number in [0,1) from place, day and a stream index (splitmix64). */
	static double rnd(double e, double n, long day, int k) {
		long z = Math.round(e) * 0x9E3779B97F4A7C15L + Math.round(n) * 0xC2B2AE3D27D4EB4FL
			+ day * 0x165667B19E3779F9L + k * 0x27D4EB2F165667C5L;
		z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
		z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
		return ((z ^ (z >>> 31)) >>> 11) * 0x1.0p-53;
	}

	static Day day(double e, double n, LocalDate d) {
		long t = d.toEpochDay();
		double doy = d.getDayOfYear(), winter = Math.cos(2 * Math.PI * (doy - 20) / 365.25);
		double placeOffset = (rnd(e, n, 0, 1) - 0.5) * 1.5 - (n - 480000) / 50000;  // colder further north
		double temp = 10.5 - 11 * winter + placeOffset + 3 * Math.sin(t / 3.7 + 6 * rnd(e, n, 0, 2)) + 4 * (rnd(e, n, t, 2) - 0.5);
		boolean wet = rnd(e, n, t, 3) < 0.32 + 0.06 * Math.sin(2 * Math.PI * doy / 365.25);
		double precip = wet ? 0.2 - 4.5 * Math.log(1 - rnd(e, n, t, 4)) : 0;
		double cloud = wet ? 0.7 + 0.3 * rnd(e, n, t, 5) : rnd(e, n, t, 5);
		double hum = Math.max(30, Math.min(100, 62 + 12 * winter + 15 * cloud + 8 * (rnd(e, n, t, 6) - 0.5)));
		double soil = 10.5 - 9.5 * Math.cos(2 * Math.PI * (doy - 35) / 365.25) + 0.7 * placeOffset + 2 * (rnd(e, n, t, 7) - 0.5);
		double wind = 4 + 22 * Math.pow(rnd(e, n, t, 8), 2) + (wet ? 4 : 0);
		double spread = 4 + 2 * (1 - cloud);
		return new Day(temp, temp - spread, temp + spread, precip, hum, soil, wind, (int) (8 * rnd(e, n, t, 9)), cloud);
	}

	/** The 3-hour period starting at the hour of t (0, 3, ..., 21). */
	static Slot slot(double e, double n, LocalDateTime t) {
		LocalDate d = t.toLocalDate();
		Day w = day(e, n, d);
		long k = d.toEpochDay();
		int s = t.getHour() / 3;
		double sum = 0;
		for (int i = 0; i < 8; i++) sum += Math.pow(rnd(e, n, k, 20 + i), 3);
		double precip = w.precip() * Math.pow(rnd(e, n, k, 20 + s), 3) / sum;
		double temp = w.temp() + (w.tmax() - w.temp()) * Math.sin(2 * Math.PI * (s * 3 + 1.5 - 9) / 24) + rnd(e, n, k, 60 + s) - 0.5;
		int chance = (int) Math.round(precip >= 0.1 ? 55 + 40 * rnd(e, n, k, 40 + s) : (5 + 35 * w.cloud()) * (0.6 + 0.4 * rnd(e, n, k, 40 + s)));
		double evaporation = Math.max(0, 0.02 * (temp + 5) * (1 - w.hum() / 100) * 3);
		return new Slot(temp, precip, w.wind() * (0.7 + 0.6 * rnd(e, n, k, 30 + s)), chance, evaporation);
	}

	static String icon(double precip, double temp, double cloud) {
		if (precip >= 0.1) return temp < 1 ? "schnee" : "regen";
		return cloud < 0.35 ? "sonne" : cloud < 0.7 ? "heiter" : "wolke";
	}

	static String weekday(LocalDate d) { return WEEKDAYS[d.getDayOfWeek().getValue() - 1]; }

	static String windIcon(int dir) { return "wind/wind_" + DIRECTIONS[dir].toLowerCase(Locale.ROOT) + ".png"; }

	/** Long-term mean precipitation of that calendar day: the mean over the ten years before. */
	static double normalPrecip(double e, double n, LocalDate d) {
		double sum = 0;
		for (int y = 1; y <= 10; y++) sum += day(e, n, d.minusYears(y)).precip();
		return sum / 10;
	}

	// ---- the web service ----

	private Object api(Map<String, List<String>> q) {
		String method = first(q, "method"), land = first(q, "land");
		if (method.equals("loginUser")) return login(q, land);
		String user = sessions.get(first(q, "jsessionid"));
		if (user == null) return obj("status", "0", "text", "Session abgelaufen");
		return switch (method) {
			case "getUserData" -> List.of(userData(user(user)));
			case "getRechte" -> {
				Map<String, Object> d = new LinkedHashMap<>();
				for (String[] g : DIAGRAMS) if (allowed(user, g[0])) d.put(g[0], t(land, g[1], g[2]));
				yield obj("diagramme", d);
			}
			case "getLokalisierung" -> lokalisierung(q);
			case "getPrognose" -> prognose(q, land);
			case "getZeitreihe" -> List.of(zeitreihe(q, land, user));
			case "getAnalyse" -> analyse(q, land);
			case "getBild" -> bild(q, land);
			default -> throw new Bad(400, "unknown method: " + method);
		};
	}

	private Object login(Map<String, List<String>> q, String land) {
		String name = first(q, "benutzername");
		Map<String, String> u = user(name);
		if (u == null || !u.get("password").equals(first(q, "password")))
			return obj("status", "1", "text", t(land, "Nespr\u00e1vne pou\u017e\u00edvate\u013esk\u00e9 meno alebo heslo.", "Benutzername oder Passwort falsch."));
		String id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
		sessions.put(id, name);
		return obj("status", "2", "text", t(land, "Prihl\u00e1senie bolo \u00faspe\u0161n\u00e9.", "Anmeldung erfolgreich."), "jsessionid", id);
	}

	private boolean allowed(String user, String key) {
		String rights = user(user).get("rechte");
		return rights.equals("all") || Set.of(rights.split("\\s*,\\s*")).contains(key);
	}

	static Map<String, Object> userData(Map<String, String> u) {
		String name = u.get("benutzername"), full = u.get("firstname") + " " + u.get("lastname");
		return obj("postverzicht", "0", "beraternummer", "B-0042", "datetimelastupdated", "2026-01-05 10:12:00",
			"datetimepostchanged", "2025-11-20 08:30:00", "policyaccept", "1", "phone", u.get("phone"),
			"firstname", u.get("firstname"), "titel", u.get("titel"), "createdby", "system", "anrede", u.get("anrede"),
			"datetimestammchanged", "2025-11-20 08:30:00", "bactive", "1", "singlesignon", "0", "userdirectory", "CLIENTUD",
			"vermittlernummer", "V-2201", "position", "", "department", "", "notes", "", "emailaddress", u.get("emailaddress"),
			"fax", "", "objectid", UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString(),
			"breceiveemail", "1", "lastupdatedby", "system", "spesennummer", "", "emailverified", "1", "firstlogon", "0",
			"label", full, "verimailsent", "1", "gemeindenummer", "528595", "pwchanged", "1", "locale", u.get("locale"),
			"fullname", full, "kundennummer", u.get("kundennummer"), "datetimecreated", "2024-03-01 09:00:00", "lockedby", "",
			"username", name, "vertreternummer", "", "locked", "0", "datetimeemailchanged", "2024-03-01 09:00:00",
			"lastname", u.get("lastname"));
	}

	private Object lokalisierung(Map<String, List<String>> q) {
		Stream<Place> found;
		if (first(q, "koordinaten_typ").equals("2")) {
			double[] pos = position(q);  // GPS degrees here: xPos longitude, yPos latitude
			double lon = pos[0], lat = pos[1], k = Math.cos(Math.toRadians(lat));
			found = places().stream().sorted(Comparator.comparingDouble(p ->
				Math.pow(p.lat() - lat, 2) + Math.pow((p.lon() - lon) * k, 2))).limit(5);
		} else {
			String s = first(q, "searchstring").strip().toLowerCase(Locale.ROOT);
			found = s.isEmpty() ? Stream.empty() : places().stream().filter(p -> p.name().toLowerCase(Locale.ROOT).contains(s));
		}
		return found.map(p -> obj("ortsname", p.name(), "breitengrad", p.north(), "laengengrad", p.east()))
			.collect(Collectors.toList());
	}

	private Object prognose(Map<String, List<String>> q, String land) {
		double[] pos = position(q);
		double e = pos[0], n = pos[1];
		LocalDateTime now = LocalDateTime.now(ZONE), start = now.toLocalDate().atTime(now.getHour() / 3 * 3, 0);
		List<Object> periods = new ArrayList<>(), days = new ArrayList<>(), trend = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			LocalDateTime t = start.plusHours(3 * i);
			LocalDate d = t.toLocalDate();
			Slot s = slot(e, n, t);
			Day w = day(e, n, d);
			periods.add(obj("Verdunstung", r1(s.evaporation()) + " mm", "NS_Wahrscheinlichkeit", String.valueOf(s.rainChance()),
				"Image_Url", "wetter/" + icon(s.precip(), s.temp(), w.cloud()) + ".png",
				"Zeitraum", String.format("%s %02d-%02d", weekday(d), t.getHour(), t.getHour() + 3),
				"Tag", weekday(d) + " " + d.format(DM), "Image_URL_WR_Mittel", windIcon(w.dir()),
				"WR_Mittel", DIRECTIONS[w.dir()] + " " + Math.round(s.wind()) + " km/h"));
		}
		for (int i = 0; i < 5; i++) {
			LocalDate d = now.toLocalDate().plusDays(i);
			Day w = day(e, n, d);
			long chance = Math.round(w.precip() >= 0.1 ? 60 + 35 * rnd(e, n, d.toEpochDay(), 50) : 10 + 25 * w.cloud());
			days.add(obj("NS_Wahrscheinlichkeit", String.valueOf(chance), "Image_Url", "wetter/" + icon(w.precip(), w.temp(), w.cloud()) + ".png",
				"Tag", weekday(d) + " " + d.format(DM), "Image_URL_WR_Mittel", windIcon(w.dir()),
				"WR_Mittel", DIRECTIONS[w.dir()] + " " + Math.round(w.wind()) + " km/h"));
		}
		for (int i = 1; i <= 5; i++) {
			LocalDate d = now.toLocalDate().plusDays(i);
			Day w = day(e, n, d);
			String icon = icon(w.precip(), w.temp(), w.cloud());
			String word = Arrays.stream(WEATHER).filter(x -> x[0].equals(icon)).map(x -> t(land, x[1], x[2])).findFirst().orElse("");
			String text = word + ", " + Math.round(w.tmin()) + t(land, " a\u017e ", " bis ") + Math.round(w.tmax()) + " \u00b0C"
				+ (w.precip() >= 0.1 ? ", " + t(land, "zr\u00e1\u017eky ", "Niederschlag ") + r1(w.precip()) + " mm" : "")
				+ ", " + t(land, "vietor ", "Wind ") + DIRECTIONS[w.dir()] + " " + Math.round(w.wind()) + " km/h";
			trend.add(obj("Tag", weekday(d) + " " + d.format(DM), "Text", text, "Url", "wetter/" + icon + ".png"));
		}
		return obj("Prognose", periods, "Prognose5T", days, "Wettertendenz", trend);
	}

	private Object zeitreihe(Map<String, List<String>> q, String land, String user) {
		String key = first(q, "diagramm");
		String[] diag = Arrays.stream(DIAGRAMS).filter(g -> g[0].equals(key)).findFirst()
			.orElseThrow(() -> new Bad(400, "unknown diagramm: " + key));
		if (!allowed(user, key)) throw new Bad(403, "no right for " + key);
		double[] pos = position(q);
		double e = pos[0], n = pos[1];
		String kind = key.replaceFirst("^DIAG_(AN|PROG5T|PROG)_", "");
		List<String[]> values = new ArrayList<>();  // {wert, zeitpunkt}
		LocalDate today = LocalDate.now(ZONE);
		if (key.startsWith("DIAG_PROG_") && first(q, "von").isEmpty()) {
			LocalDateTime now = LocalDateTime.now(ZONE), start = today.atTime(now.getHour() / 3 * 3, 0);
			for (int i = 0; i < 17; i++) {
				LocalDateTime t = start.plusHours(3 * i);
				Slot s = slot(e, n, t);
				double v = kind.equals("NIEDERSCHLAG") ? s.precip() : kind.equals("TEMPERATUR") ? s.temp() : s.wind();
				values.add(new String[] {r1(v), t.format(DMY_HM)});
			}
		} else {
			List<LocalDate> days = !first(q, "von").isEmpty() || !first(q, "bis").isEmpty() ? range(date(q, "von"), date(q, "bis"))
				: key.startsWith("DIAG_PROG5T_") ? range(today, today.plusDays(4)) : range(today.minusDays(6), today);
			double sum = 0, normal = 0;
			for (LocalDate d : days) {
				Day w = day(e, n, d);
				sum += w.precip();
				if (kind.startsWith("NIEDERSCHLAGSABW")) normal += normalPrecip(e, n, d);
				double v = switch (kind) {
					case "NIEDERSCHLAGSSUMME" -> sum;
					case "NIEDERSCHLAGSABW_HERBSTKULTUREN" -> sum - normal;
					case "NIEDERSCHLAGSABW_GETREIDE" -> normal == 0 ? 0 : (sum - normal) / normal * 100;
					case "TEMPERATUR" -> w.temp();
					case "LUFTFEUCHTIGKEIT_MITTEL" -> w.hum();
					case "BODENTEMP" -> w.soil();
					case "WINDGESCHW" -> w.wind();
					default -> w.precip();  // TAGESNIEDERSCHLAG, NIEDERSCHLAG
				};
				values.add(new String[] {r1(v), d.format(DMY)});
			}
		}
		double max = values.stream().mapToDouble(v -> Double.parseDouble(v[0])).max().orElse(0);
		double min = values.stream().mapToDouble(v -> Double.parseDouble(v[0])).min().orElse(0);
		String name = t(land, diag[1], diag[2]);
		return obj("zeitreihenname", key.replace("DIAG_", "ZR_"), "zeitreihenfarbe", diag[3],
			"zeitreihentitel", name + " (" + diag[4] + ")",
			"zeitreihentext", nearest(pos).name() + ", " + values.get(0)[1] + " - " + values.get(values.size() - 1)[1],
			"maximum", r1(max), "minimum", r1(min),
			"werte", values.stream().map(v -> obj("wert", v[0], "zeitpunkt", v[1])).collect(Collectors.toList()));
	}

	private Object analyse(Map<String, List<String>> q, String land) {
		double[] pos = position(q);
		double e = pos[0], n = pos[1];
		LocalDate from = date(q, "von"), to = date(q, "bis");
		List<LocalDate> days = range(from, to);
		double sum = 0, normal = 0, maxRain = 0, temp = 0, tmin = Double.MAX_VALUE, tmax = -Double.MAX_VALUE, hum = 0, soil = 0, wind = 0;
		int rainDays = 0;
		for (LocalDate d : days) {
			Day w = day(e, n, d);
			sum += w.precip();
			normal += normalPrecip(e, n, d);
			maxRain = Math.max(maxRain, w.precip());
			rainDays += w.precip() >= 0.1 ? 1 : 0;
			temp += w.temp();
			tmin = Math.min(tmin, w.tmin());
			tmax = Math.max(tmax, w.tmax());
			hum += w.hum();
			soil += w.soil();
			wind += w.wind();
		}
		int count = days.size();
		Place p = nearest(pos);
		String[][] rows = {  // Slovak text, German text, value
			{"Po\u010det dn\u00ed", "Anzahl Tage", String.valueOf(count)},
			{"Zr\u00e1\u017eky spolu (mm)", "Niederschlagssumme (mm)", r1(sum)},
			{"Dni so zr\u00e1\u017ekami", "Tage mit Niederschlag", String.valueOf(rainDays)},
			{"Najvy\u0161\u0161ie denn\u00e9 zr\u00e1\u017eky (mm)", "H\u00f6chster Tagesniederschlag (mm)", r1(maxRain)},
			{"Odch\u00fdlka zr\u00e1\u017eok od norm\u00e1lu (%)", "Niederschlagsabweichung vom Mittel (%)", r1(normal == 0 ? 0 : (sum - normal) / normal * 100)},
			{"Priemern\u00e1 teplota (\u00b0C)", "Mittlere Temperatur (\u00b0C)", r1(temp / count)},
			{"Najni\u017e\u0161ia teplota (\u00b0C)", "Tiefste Temperatur (\u00b0C)", r1(tmin)},
			{"Najvy\u0161\u0161ia teplota (\u00b0C)", "H\u00f6chste Temperatur (\u00b0C)", r1(tmax)},
			{"Priemern\u00e1 vlhkos\u0165 vzduchu (%)", "Mittlere Luftfeuchtigkeit (%)", r1(hum / count)},
			{"Priemern\u00e1 teplota p\u00f4dy (\u00b0C)", "Mittlere Bodentemperatur (\u00b0C)", r1(soil / count)},
			{"Priemern\u00e1 r\u00fdchlos\u0165 vetra (km/h)", "Mittlere Windgeschwindigkeit (km/h)", r1(wind / count)},
		};
		List<String> texts = Arrays.stream(rows).map(r -> t(land, r[0], r[1])).toList();
		List<String> values = Arrays.stream(rows).map(r -> r[2]).toList();
		return obj("statistik", obj("Infotext", "Katastralgemeinde " + p.kg() + " (" + p.name() + "), " + from.format(DMY) + " - " + to.format(DMY),
			"Titel", t(land, "\u0160tatistika po\u010dasia ", "Wetterstatistik ") + p.name(), "Texte", texts, "Werte", values));
	}

	private Object bild(Map<String, List<String>> q, String land) {
		String type = first(q, "bildtyp");
		if (!type.equals("radarbild")) throw new Bad(400, "unknown bildtyp: " + type);
		List<String> frames;
		try (Stream<Path> s = Files.list(dir.resolve("bilder/radar"))) {
			frames = s.map(f -> f.getFileName().toString()).filter(f -> f.endsWith(".png")).sorted().toList();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		String url = frames.stream().map(f -> "\"radar/" + f + "\"").collect(Collectors.joining(",", "[", "]"));
		return List.of(obj("url", url, "bildtext", t(land, "Zr\u00e1\u017ekov\u00fd radar", "Niederschlagsradar"), "bildtyp", type));
	}

	// ---- links, pages, images ----

	private Object config(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		String base = host == null || host.isBlank() ? baseUrl() : "http://" + host;
		Map<String, Object> m = new LinkedHashMap<>();
		for (String land : List.of("sk_SK", "de_AT")) {
			String s = base + "/seiten/";
			m.put(land, obj("url_impressum", s + "impressum.html?land=" + land,
				"url_kontakt_anonym", s + "kontakt.html?land=" + land,
				"url_kontakt_angemeldet", s + "kontakt.html?land=" + land + "&angemeldet=1",
				"url_schadensmeldung_anonym", s + "schadensmeldung.html?land=" + land,
				"url_schadensmeldung_angemeldet", s + "schadensmeldung.html?land=" + land + "&angemeldet=1"));
		}
		return m;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private Reply page(String name, Map<String, List<String>> q) {
		String land = first(q, "land"), user = first(q, "benutzername");
		boolean in = first(q, "angemeldet").equals("1");
		String title, body;
		switch (name) {
			case "impressum.html" -> {
				title = t(land, "Impresum", "Impressum");
				body = "<p>Pois\u0165ov\u0148a Example a.s.<br>Hlavn\u00e1 1, 811 01 Bratislava</p><p>"
					+ t(land, "Testovac\u00ed server, nie skuto\u010dn\u00e1 slu\u017eba.", "Testserver, kein echter Dienst.") + "</p>";
			}
			case "kontakt.html" -> {
				title = t(land, "Kontakt", "Kontakt");
				body = (in ? "<p>" + t(land, "Prihl\u00e1sen\u00fd: ", "Angemeldet: ") + esc(user) + "</p>" : "")
					+ "<p><a href=\"mailto:servis@poistovna.example\">servis@poistovna.example</a></p>"
					+ "<p><a href=\"tel:+421255550100\">+421 2 5555 0100</a></p>";
			}
			case "schadensmeldung.html" -> {
				title = t(land, "Hl\u00e1senie \u0161kody", "Schadensmeldung");
				String text = first(q, "popis");
				if (!text.isBlank()) {
					String nr = "S-" + Math.floorMod((user + text + first(q, "datum")).hashCode(), 100000);
					body = "<p>" + t(land, "\u010eakujeme, hl\u00e1senie bolo prijat\u00e9. \u010c\u00edslo: ", "Danke, die Meldung ist eingegangen. Nummer: ") + nr + "</p>";
				} else {
					StringBuilder hidden = new StringBuilder();
					for (String k : List.of("land", "angemeldet", "jsessionid", "benutzername"))
						if (!first(q, k).isEmpty()) hidden.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(esc(first(q, k))).append("\">");
					body = (in ? "<p>" + t(land, "Prihl\u00e1sen\u00fd: ", "Angemeldet: ") + esc(user) + "</p>" : "")
						+ "<form method=\"get\" action=\"schadensmeldung.html\">" + hidden
						+ "<p>" + t(land, "D\u00e1tum \u0161kody", "Schadensdatum") + " <input name=\"datum\"></p>"
						+ "<p>" + t(land, "Popis", "Beschreibung") + " <textarea name=\"popis\"></textarea></p>"
						+ "<p><input type=\"submit\" value=\"" + t(land, "Odosla\u0165", "Senden") + "\"></p></form>";
				}
			}
			default -> throw new Bad(404, "no page " + name);
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>"
			+ title + "</h1>" + body + "</body></html>";
		return new Reply(200, HTML, html.getBytes(StandardCharsets.UTF_8));
	}

	private Reply image(String name) {
		Path base = dir.resolve("bilder").toAbsolutePath().normalize(), file = base.resolve(name).normalize();
		if (!name.endsWith(".png") || !file.startsWith(base) || !Files.isRegularFile(file)) throw new Bad(404, "no image " + name);
		try {
			return new Reply(200, "image/png", Files.readAllBytes(file));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
