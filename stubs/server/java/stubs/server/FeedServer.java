/*
 * Stand-in for the app's servers, for tests and manual tries: the trend API (base_url and
 * base_url_post, hosts api*.trends.example), the feed and media host (base_url_languages,
 * base_url_video, base_url_landing_feed and the widget feed, hosts mobile*.feeds.example, plus
 * images and videos on any *.example host) and the push subscription host (push*.trends.example).
 * The JVM reaches it as an HTTP proxy, so the app's URLs keep their hosts and requests arrive in
 * absolute form. Feeds come from the sample documents in stubs/feeds (system property
 * "stubs.feeds" names another folder); command answers are built from the request. Receipt
 * verification is always refused.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class FeedServer implements TestRule {

	private static final String[] PROXY_PROPERTIES = { "http.proxyHost", "http.proxyPort", "http.nonProxyHosts" };
	/** The app's supported_languages: the language part of feed URLs. */
	private static final List<String> LANGUAGES = Arrays.asList("en", "fr", "de", "es", "it");
	private static final String FEED_ROOT = "/assets/mobile_feed/";
	private static final String XML = "text/xml; charset=utf-8";
	private static final int VENUE_PAGE_SIZE = 5;
	private static final double KM_PER_DEGREE = 111.12;
	/** The order venue attributes are written in. */
	private static final List<String> VENUE_ATTRIBUTES = Arrays.asList("id", "name", "category", "latitude", "longitude", "address1",
			"address2", "region", "town", "postcode", "phone", "website", "photo", "trade_hours", "members_number", "checked_in",
			"description", "distance");

	private final HttpServer server;
	private final ExecutorService executor;
	private final File feeds;
	private final List<Request> requests = new CopyOnWriteArrayList<Request>();
	private final Map<String, String> savedProperties = new HashMap<String, String>();
	private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private volatile boolean down = false;
	private volatile boolean log = false;

	private FeedServer(int port) throws IOException {
		feeds = feedsFolder();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "FeedServer");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	/** Starts on an ephemeral port and points the JVM's HTTP proxy at it. */
	public static FeedServer start() {
		return start(0);
	}

	/** Starts on the given port (0 = ephemeral) and points the JVM's HTTP proxy at it. */
	public static FeedServer start(int port) {
		FeedServer feedServer = create(port);
		feedServer.begin();
		return feedServer;
	}

	/**
	 * A server for each test of a class, as a JUnit rule: it starts before the test's @Before
	 * methods and stops after its @After methods.
	 */
	public static FeedServer forEachTest() {
		return create(0);
	}

	@Override
	public Statement apply(final Statement test, Description description) {
		return new Statement() {
			@Override
			public void evaluate() throws Throwable {
				begin();
				try {
					test.evaluate();
				} finally {
					stop();
				}
			}
		};
	}

	private static FeedServer create(int port) {
		try {
			return new FeedServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("FeedServer could not start", e);
		}
	}

	private void begin() {
		server.start();
		for (String key : PROXY_PROPERTIES) {
			savedProperties.put(key, System.getProperty(key));
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
	}

	/** Stops the server and puts the proxy properties back as they were before start. */
	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		for (String key : PROXY_PROPERTIES) {
			String value = savedProperties.get(key);
			if (value == null) {
				System.clearProperty(key);
			} else {
				System.setProperty(key, value);
			}
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Every request received so far, oldest first. */
	public List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	/** The received requests whose path contains the given text, oldest first. */
	public List<Request> requests(String pathPart) {
		List<Request> found = new ArrayList<Request>();
		for (Request request : requests) {
			if (request.path().contains(pathPart)) {
				found.add(request);
			}
		}
		return found;
	}

	public void clearRequests() {
		requests.clear();
	}

	/** While down, every request is still recorded but answered with HTTP 500. */
	public void setDown(boolean down) {
		this.down = down;
	}

	/** Serves on the port given as first argument (default 8089) until the process is ended. */
	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		FeedServer feedServer = start(port);
		feedServer.log = true;
		System.out.println("FeedServer: proxy 127.0.0.1:" + feedServer.port() + ", feeds from " + feedServer.feeds.getAbsolutePath());
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ request handling

	private void handle(HttpExchange exchange) throws IOException {
		Answer answer;
		Request request = null;
		try {
			request = read(exchange);
			requests.add(request);
			answer = down ? Answer.text(500, "Server unavailable") : route(request);
		} catch (Exception e) {
			answer = Answer.text(500, "Server error: " + e);
		}
		try {
			if (answer.etag && request != null && "GET".equals(request.method)) {
				String etag = etag(answer.body);
				exchange.getResponseHeaders().set("ETag", "\"" + etag + "\"");
				String ifNoneMatch = request.header("If-None-Match");
				// HTTP lets If-None-Match hold a list of tags, weak W/ tags or *, and a server
				// matches any of them. Here the whole header, with its quotes removed, is compared
				// as one tag, so only a single exact tag gives the 304.
				if (ifNoneMatch != null && ifNoneMatch.replace("\"", "").trim().equals(etag)) {
					answer = new Answer(304, answer.contentType, new byte[0], false);
				}
			}
			if (log) {
				System.out.println((request == null ? "?" : request.method + " " + request.uri) + " -> " + answer.status);
			}
			exchange.getResponseHeaders().set("Content-Type", answer.contentType);
			if (answer.status == 304 || answer.body.length == 0) {
				exchange.sendResponseHeaders(answer.status, -1);
			} else {
				exchange.sendResponseHeaders(answer.status, answer.body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer.body);
				out.close();
			}
		} finally {
			exchange.close();
		}
	}

	private static Request read(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String full;
		// A request sent through a proxy carries the absolute URL, which is kept as is, while a
		// direct request is rebuilt from the Host header. Unlike a real HTTP proxy, nothing is
		// forwarded to that host: route answers every request here.
		if (uri.isAbsolute()) {
			full = uri.toString();
		} else {
			String host = exchange.getRequestHeaders().getFirst("Host");
			full = "http://" + (host == null ? "localhost" : host) + uri.toString();
		}
		Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
			headers.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
		}
		byte[] body = exchange.getRequestBody().readAllBytes();
		return new Request(exchange.getRequestMethod(), full, headers, body);
	}

	private Answer route(Request request) throws Exception {
		String host = request.host();
		String path = request.path();
		if (host.startsWith("api") && host.endsWith(".trends.example")) {
			String command = request.command();
			return command == null ? Answer.notFound() : api(command, request);
		}
		if (host.startsWith("push") && host.endsWith(".trends.example") && path.equals("/subscribe")) {
			return pushSubscribe(request);
		}
		if (host.startsWith("mobile") && host.endsWith(".feeds.example")) {
			String file = feedFile(path);
			if (file != null) {
				return Answer.file(feed(file));
			}
		}
		if (host.endsWith(".example")) {
			String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
			String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
			if (Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp").contains(extension)) {
				return new Answer(200, "image/png", image(host + path), true);
			}
			if (Arrays.asList("mp4", "m4v", "3gp").contains(extension)) {
				return new Answer(200, "video/mp4", video(), true);
			}
		}
		return Answer.notFound();
	}

	/** Maps a feed host path to its sample file, or null. */
	private static String feedFile(String path) {
		if (path.equals(FEED_ROOT + "mixed/index.xml")) {
			return "mixed.xml";
		}
		if (path.equals(FEED_ROOT + "videos/index.xml")) {
			return "videos.xml";
		}
		if (path.equals(FEED_ROOT + "articles/compact/large/news.xml")) {
			return "news.xml";
		}
		if (path.startsWith(FEED_ROOT)) {
			String[] parts = path.substring(FEED_ROOT.length()).split("/");
			if (parts.length == 3 && LANGUAGES.contains(parts[0])) {
				String document = parts[1] + "/" + parts[2];
				if (document.equals("news/index.xml")) {
					return "news.xml";
				}
				if (document.equals("trends/index.xml")) {
					return "trends.xml";
				}
				if (document.equals("designers/index.xml")) {
					return "designers.xml";
				}
				if (document.equals("designers/search.xml")) {
					return "search.xml";
				}
			}
		}
		return null;
	}

	private Answer api(String command, Request request) throws Exception {
		switch (command) {
		case "initialise":
			return Answer.xml(feed("initialise.xml"));
		case "packages":
			return Answer.xml(feed("packages.xml"));
		case "member/purchase_history":
			return purchaseHistory(request);
		case "payment/verify":
			return verifyPayment(request);
		case "article":
			return articles(request);
		case "events":
			return event(request);
		case "events/seasons":
			return Answer.xml(feed("seasons.xml"));
		case "member/share":
			return share(request);
		case "utilities/translate/languages":
			return Answer.xml(feed("languages.xml"));
		case "utilities/translate":
			return translate(request);
		case "member/album/image/add":
			return uploadPhoto(request);
		case "venue/categories":
			return Answer.xml(feed("categories.xml"));
		case "venue/list":
			return venueList(request);
		case "venue/map":
			return venueMap(request);
		case "venue/details":
			return venueDetails(request);
		case "member/venue/add":
			return addVenue(request);
		default:
			return Answer.notFound();
		}
	}

	// ------------------------------------------------------------------ API commands

	private Answer purchaseHistory(Request request) throws IOException {
		if (intParam(request, "page", 1) <= 1) {
			return Answer.xml(feed("purchase_history.xml"));
		}
		return Answer.xml(bytes("<data><packages/></data>"));
	}

	/** Receipts are never accepted. */
	private static Answer verifyPayment(Request request) {
		String receipt = request.param("receipt");
		if (receipt == null || receipt.length() == 0) {
			return response(0, "No receipt received.");
		}
		return response(0, "The purchase could not be verified.");
	}

	/** One page of the news (group 1) or trends (group 2) articles; total is the whole pool. */
	private Answer articles(Request request) throws Exception {
		int group = intParam(request, "group_id", 0);
		int page = Math.max(1, intParam(request, "page", 1));
		int count = intParam(request, "count", 20);
		if (count <= 0) {
			count = 20;
		}
		Document document = parse(group == 2 ? "trends.xml" : "news.xml");
		Element root = document.getDocumentElement();
		List<Element> articles = children(root, "article");
		int from = (page - 1) * count;
		for (int i = 0; i < articles.size(); i++) {
			if (group != 1 && group != 2 || i < from || i >= from + count) {
				root.removeChild(articles.get(i));
			}
		}
		root.setAttribute("total", String.valueOf(group == 1 || group == 2 ? articles.size() : 0));
		return Answer.xml(serialize(document));
	}

	/** A schedule holding the one event with the given id, or no event. */
	private Answer event(Request request) throws Exception {
		String id = request.param("id");
		Document found = null;
		for (String file : new String[] { "designers.xml", "events.xml" }) {
			Document document = parse(file);
			Element root = document.getDocumentElement();
			boolean match = false;
			for (Element event : children(root, "event")) {
				if (event.getAttribute("id").equals(id)) {
					match = true;
				} else {
					root.removeChild(event);
				}
			}
			if (match) {
				found = document;
				break;
			}
		}
		if (found == null) {
			found = parse("designers.xml");
			for (Element event : children(found.getDocumentElement(), "event")) {
				found.getDocumentElement().removeChild(event);
			}
		}
		found.getDocumentElement().setAttribute("total_count", String.valueOf(children(found.getDocumentElement(), "event").size()));
		return Answer.xml(serialize(found));
	}

	private static Answer share(Request request) {
		Map<String, String> labels = new HashMap<String, String>();
		labels.put("app", "the app");
		labels.put("news", "the news story");
		labels.put("trend", "the trend");
		labels.put("photo", "the catwalk photo");
		labels.put("store", "the store");
		String friends = request.param("friends_email");
		String member = request.param("mem_email");
		String type = request.param("content_type");
		String record = request.param("record_id");
		if (!validEmails(friends)) {
			return response(0, "Please enter a valid email address for your friend.");
		}
		if (member != null && member.length() > 0 && !validEmails(member)) {
			return response(0, "Please enter a valid email address of your own.");
		}
		if (type == null || !labels.containsKey(type)) {
			return response(0, "This content cannot be shared: " + type);
		}
		if (!type.equals("app") && !isLong(record)) {
			return response(0, "Nothing to share: no " + type + " id was given.");
		}
		return response(1, "Thanks! We sent " + labels.get(type) + (type.equals("app") ? "" : " #" + record) + " to " + friends + ".");
	}

	/** Translates by a visible rule: "[xx] " and the text in capitals. */
	private Answer translate(Request request) throws Exception {
		String target = request.param("target");
		String text = request.param("text");
		Element languages = children(parse("languages.xml").getDocumentElement(), "languages").get(0);
		boolean supported = false;
		for (Element language : children(languages, "language")) {
			supported = supported || language.getAttribute("code").equals(target);
		}
		if (!supported) {
			return new Answer(400, XML, responseXml(0, "Cannot translate into " + target + "."), false);
		}
		if (text == null || text.trim().length() == 0) {
			return new Answer(400, XML, responseXml(0, "No text to translate."), false);
		}
		return Answer.xml(bytes("<data><translations source=\"" + escape(languages.getAttribute("source")) + "\"><translatedText>"
				+ escape("[" + target + "] " + text.toUpperCase(Locale.ROOT)) + "</translatedText></translations></data>"));
	}

	private static Answer uploadPhoto(Request request) {
		Part photo = request.parts().get("photo");
		if (photo == null || photo.bytes.length == 0) {
			return response(0, "No photo received. Please choose a photo and try again.");
		}
		String caption = request.param("caption");
		String tags = request.param("tags");
		String store = request.param("store_name");
		StringBuilder message = new StringBuilder("Thanks! Your photo");
		if (caption != null && caption.length() > 0) {
			message.append(" \"").append(caption).append("\"");
		}
		if (store != null && store.length() > 0) {
			message.append(" from ").append(store);
		}
		if (tags != null && tags.length() > 0) {
			message.append(" tagged ").append(tags);
		}
		message.append(" was sent for moderation.");
		return response(1, message.toString());
	}

	private static Answer pushSubscribe(Request request) {
		String application = request.param("APPLICATION_ID");
		String events = request.param("EVENT_TYPE");
		if (application == null || application.length() == 0 || events == null || events.length() == 0) {
			return Answer.text(400, "Missing APPLICATION_ID or EVENT_TYPE");
		}
		return Answer.text(200, "OK");
	}

	// ------------------------------------------------------------------ store finder

	private Answer venueList(Request request) throws Exception {
		int page = Math.max(1, intParam(request, "page", 1));
		Double latitude = doubleParam(request, "latitude");
		Double longitude = doubleParam(request, "longitude");
		String name = lower(request.param("name"));
		String location = lower(request.param("location"));
		List<String> categories = categories(request.param("venue_categories"));
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> venue : venues()) {
			String where = lower(venue.get("address1") + " " + venue.get("address2") + " " + venue.get("region") + " "
					+ venue.get("town") + " " + venue.get("postcode"));
			if ((categories.isEmpty() || categories.contains(venue.get("category")))
					&& lower(venue.get("name")).contains(name) && where.contains(location)) {
				if (latitude != null && longitude != null) {
					venue.put("distance", String.format(Locale.ROOT, "%.2f", distance(latitude, longitude, venue)));
				}
				found.add(venue);
			}
		}
		if ("distance".equals(request.param("list_type")) && latitude != null && longitude != null) {
			found.sort(Comparator.comparingDouble(venue -> Double.parseDouble(venue.get("distance"))));
		} else {
			found.sort(Comparator.comparing(venue -> venue.get("name").toLowerCase(Locale.ROOT)));
		}
		int pages = Math.max(1, (found.size() + VENUE_PAGE_SIZE - 1) / VENUE_PAGE_SIZE);
		List<Map<String, String>> shown = found.subList(Math.min(found.size(), (page - 1) * VENUE_PAGE_SIZE),
				Math.min(found.size(), page * VENUE_PAGE_SIZE));
		StringBuilder xml = new StringBuilder("<data>");
		venuesXml(xml, found.size(), shown, page, pages);
		xml.append("</data>");
		return Answer.xml(bytes(xml.toString()));
	}

	/**
	 * Venues inside the square of side screen_distance around the centre, nearest first, with
	 * bubbles: one per venue from zoom 15 on, else one per cell of a 4 x 4 grid over the square.
	 */
	private Answer venueMap(Request request) throws Exception {
		Double latitude = doubleParam(request, "latitude");
		Double longitude = doubleParam(request, "longitude");
		if (latitude == null || longitude == null) {
			return new Answer(400, XML, responseXml(0, "No map position given."), false);
		}
		int zoom = intParam(request, "zoom", 12);
		Double screenDistance = doubleParam(request, "screen_distance");
		double span = (screenDistance == null || screenDistance <= 0 ? 10.0 : screenDistance) / KM_PER_DEGREE;
		double half = span / 2;
		List<String> categories = categories(request.param("venue_categories"));
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> venue : venues()) {
			double lat = Double.parseDouble(venue.get("latitude"));
			double lng = Double.parseDouble(venue.get("longitude"));
			if ((categories.isEmpty() || categories.contains(venue.get("category")))
					&& Math.abs(lat - latitude) <= half && Math.abs(lng - longitude) <= half) {
				venue.put("distance", String.format(Locale.ROOT, "%.2f", distance(latitude, longitude, venue)));
				found.add(venue);
			}
		}
		found.sort(Comparator.comparingDouble(venue -> Double.parseDouble(venue.get("distance"))));
		Map<String, List<Integer>> cells = new LinkedHashMap<String, List<Integer>>();
		for (int i = 0; i < found.size(); i++) {
			double lat = Double.parseDouble(found.get(i).get("latitude"));
			double lng = Double.parseDouble(found.get(i).get("longitude"));
			String cell = zoom >= 15 ? String.valueOf(i)
					: Math.min(3, (int) ((lat - latitude + half) / (span / 4))) + "," + Math.min(3, (int) ((lng - longitude + half) / (span / 4)));
			cells.computeIfAbsent(cell, key -> new ArrayList<Integer>()).add(i);
		}
		StringBuilder xml = new StringBuilder("<data>");
		venuesXml(xml, found.size(), found, 1, 1);
		xml.append("<bubbles>");
		for (List<Integer> members : cells.values()) {
			double lat = 0;
			double lng = 0;
			for (int i : members) {
				lat += Double.parseDouble(found.get(i).get("latitude"));
				lng += Double.parseDouble(found.get(i).get("longitude"));
			}
			xml.append(String.format(Locale.ROOT, "<bubble latitude=\"%.6f\" longitude=\"%.6f\" count=\"%d\" index=\"%d\"/>",
					lat / members.size(), lng / members.size(), members.size(), members.get(0)));
		}
		xml.append("</bubbles></data>");
		return Answer.xml(bytes(xml.toString()));
	}

	private Answer venueDetails(Request request) throws Exception {
		String id = request.param("venue_id");
		for (Map<String, String> venue : venues()) {
			if (venue.get("id").equals(id)) {
				StringBuilder xml = new StringBuilder("<data>");
				venueXml(xml, venue);
				xml.append("</data>");
				return Answer.xml(bytes(xml.toString()));
			}
		}
		return new Answer(404, XML, responseXml(0, "No venue with id " + id + "."), false);
	}

	/** Checks the submitted store; a valid one is taken for review (it is not listed). */
	private Answer addVenue(Request request) throws Exception {
		Map<String, String> errors = new LinkedHashMap<String, String>();
		if (blank(request.param("name"))) {
			errors.put("name", "Enter the store name.");
		}
		if (blank(request.param("address1"))) {
			errors.put("address1", "Enter the street address.");
		}
		if (blank(request.param("town"))) {
			errors.put("town", "Enter the town.");
		}
		List<String> known = new ArrayList<String>();
		for (Element category : children(children(parse("categories.xml").getDocumentElement(), "categories").get(0), "category")) {
			known.add(category.getAttribute("id"));
		}
		if (!known.contains(request.param("venue_category_id"))) {
			errors.put("venue_category_id", "Choose a store type.");
		}
		if (!isLong(request.param("country_id"))) {
			errors.put("country_id", "Choose a country.");
		}
		String latitude = request.param("latitude");
		String longitude = request.param("longitude");
		if (!blank(latitude) || !blank(longitude)) {
			Double lat = doubleParam(request, "latitude");
			Double lng = doubleParam(request, "longitude");
			if (lat == null || lng == null || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
				errors.put("latitude", "The store location is not valid.");
			}
		}
		if (!errors.isEmpty()) {
			StringBuilder xml = new StringBuilder("<response status=\"0\" message=\"Please check the marked fields.\"><errors>");
			for (Map.Entry<String, String> error : errors.entrySet()) {
				xml.append("<field name=\"").append(escape(error.getKey())).append("\">").append(escape(error.getValue())).append("</field>");
			}
			xml.append("</errors></response>");
			return Answer.xml(bytes(xml.toString()));
		}
		Part photo = request.parts().get("photo");
		return response(1, "Thanks! " + request.param("name") + " in " + request.param("town") + " was sent for review"
				+ (photo != null && photo.bytes.length > 0 ? " with its photo." : "."));
	}

	private List<Map<String, String>> venues() throws Exception {
		List<Map<String, String>> venues = new ArrayList<Map<String, String>>();
		Element list = children(parse("venues.xml").getDocumentElement(), "venues").get(0);
		for (Element element : children(list, "venue")) {
			Map<String, String> venue = new LinkedHashMap<String, String>();
			NamedNodeMap attributes = element.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				venue.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
			}
			venues.add(venue);
		}
		return venues;
	}

	private static void venuesXml(StringBuilder xml, int all, List<Map<String, String>> shown, int page, int pages) {
		xml.append("<venues all=\"").append(all).append("\" returned=\"").append(shown.size()).append("\" page=\"").append(page)
				.append("\" pages=\"").append(pages).append("\">");
		for (Map<String, String> venue : shown) {
			venueXml(xml, venue);
		}
		xml.append("</venues>");
	}

	private static void venueXml(StringBuilder xml, Map<String, String> venue) {
		List<String> names = new ArrayList<String>(VENUE_ATTRIBUTES);
		for (String name : venue.keySet()) {
			if (!names.contains(name)) {
				names.add(name);
			}
		}
		xml.append("<venue");
		for (String name : names) {
			if (venue.containsKey(name)) {
				xml.append(' ').append(name).append("=\"").append(escape(venue.get(name))).append('"');
			}
		}
		xml.append("/>");
	}

	private static double distance(double latitude, double longitude, Map<String, String> venue) {
		double lat1 = Math.toRadians(latitude);
		double lat2 = Math.toRadians(Double.parseDouble(venue.get("latitude")));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(Double.parseDouble(venue.get("longitude")) - longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The category ids in a venue_categories value, whatever separates them. */
	private static List<String> categories(String value) {
		List<String> ids = new ArrayList<String>();
		if (value != null) {
			for (String id : value.split("[^0-9]+")) {
				if (id.length() > 0) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

	// ------------------------------------------------------------------ media

	/** A small PNG of one solid colour derived from the URL, so different images differ. */
	private byte[] image(String key) {
		return images.computeIfAbsent(key, name -> {
			CRC32 crc = new CRC32();
			crc.update(name.getBytes(StandardCharsets.UTF_8));
			float hue = (crc.getValue() % 360) / 360f;
			BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = picture.createGraphics();
			graphics.setColor(Color.getHSBColor(hue, 0.6f, 0.85f));
			graphics.fillRect(0, 0, 64, 48);
			graphics.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(picture, "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return out.toByteArray();
		});
	}

	/** The opening box of an MP4 file: enough bytes to stand for a video. */
	private static byte[] video() {
		return new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm' };
	}

	// ------------------------------------------------------------------ helpers

	private static File feedsFolder() {
		String folder = System.getProperty("stubs.feeds");
		if (folder != null) {
			return new File(folder);
		}
		for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			File candidate = new File(dir, "stubs/feeds");
			if (candidate.isDirectory()) {
				return candidate;
			}
		}
		return new File("stubs/feeds");
	}

	private byte[] feed(String name) throws IOException {
		return Files.readAllBytes(new File(feeds, name).toPath());
	}

	private Document parse(String name) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(feeds, name));
	}

	/** Writes a built answer without the sample file's leading comment. */
	private static byte[] serialize(Document document) throws Exception {
		NodeList top = document.getChildNodes();
		for (int i = top.getLength() - 1; i >= 0; i--) {
			if (top.item(i).getNodeType() == Node.COMMENT_NODE) {
				document.removeChild(top.item(i));
			}
		}
		document.setXmlStandalone(true);
		StringWriter writer = new StringWriter();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(document), new StreamResult(writer));
		return writer.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> found = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name)) {
				found.add((Element) node);
			}
		}
		return found;
	}

	private static Answer response(int status, String message) {
		return Answer.xml(responseXml(status, message));
	}

	private static byte[] responseXml(int status, String message) {
		return bytes("<response status=\"" + status + "\" message=\"" + escape(message) + "\"/>");
	}

	private static byte[] bytes(String xml) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml + "\n").getBytes(StandardCharsets.UTF_8);
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	private static String etag(byte[] body) {
		CRC32 crc = new CRC32();
		crc.update(body);
		return Long.toHexString(crc.getValue()) + "-" + Integer.toHexString(body.length);
	}

	private static boolean validEmails(String value) {
		if (value == null || value.trim().length() == 0) {
			return false;
		}
		for (String address : value.trim().split("[,;\\s]+")) {
			if (!address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return false;
			}
		}
		return true;
	}

	private static boolean isLong(String value) {
		try {
			Long.parseLong(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean blank(String value) {
		return value == null || value.trim().length() == 0;
	}

	private static String lower(String value) {
		return value == null ? "" : value.toLowerCase(Locale.ROOT);
	}

	private static int intParam(Request request, String name, int fallback) {
		try {
			return Integer.parseInt(request.param(name).trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static Double doubleParam(Request request, String name) {
		try {
			return Double.valueOf(request.param(name).trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Map<String, String> decodeForm(String raw) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (raw == null || raw.length() == 0) {
			return fields;
		}
		for (String pair : raw.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int equals = pair.indexOf('=');
			String key = equals < 0 ? pair : pair.substring(0, equals);
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			fields.put(decode(key), decode(value));
		}
		return fields;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** What the server sends back. */
	private static final class Answer {
		final int status;
		final String contentType;
		final byte[] body;
		final boolean etag;

		Answer(int status, String contentType, byte[] body, boolean etag) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
			this.etag = etag;
		}

		static Answer xml(byte[] body) {
			return new Answer(200, XML, body, false);
		}

		static Answer file(byte[] body) {
			return new Answer(200, XML, body, true);
		}

		static Answer text(int status, String text) {
			return new Answer(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), false);
		}

		static Answer notFound() {
			return text(404, "Not found");
		}
	}

	/** One part of a multipart body. */
	public static final class Part {
		public final String name;
		/** Null for a plain field. */
		public final String filename;
		public final String contentType;
		public final byte[] bytes;

		Part(String name, String filename, String contentType, byte[] bytes) {
			this.name = name;
			this.filename = filename;
			this.contentType = contentType;
			this.bytes = bytes;
		}

		public String text() {
			return new String(bytes, StandardCharsets.UTF_8);
		}
	}

	/** One received request, as the app sent it. */
	public static final class Request {
		public final String method;
		/** The full URL, host included. */
		public final String uri;
		/** Header names are matched without regard to case. */
		public final Map<String, List<String>> headers;
		public final byte[] body;
		private final URI parsed;

		Request(String method, String uri, Map<String, List<String>> headers, byte[] body) {
			this.method = method;
			this.uri = uri;
			this.headers = Collections.unmodifiableMap(headers);
			this.body = body;
			this.parsed = URI.create(uri);
		}

		public String host() {
			return parsed.getHost() == null ? "" : parsed.getHost().toLowerCase(Locale.ROOT);
		}

		public String path() {
			return parsed.getPath() == null ? "" : parsed.getPath();
		}

		/**
		 * For the API host, the command after /mobile/family/version/language/bckey/ (without the
		 * query), e.g. "member/share"; otherwise null.
		 */
		public String command() {
			String path = path();
			if (!path.startsWith("/mobile/")) {
				return null;
			}
			String[] parts = path.substring("/mobile/".length()).split("/", 5);
			return parts.length == 5 ? parts[4] : null;
		}

		/** The bckey (or login token) segment of an API URL, or null. */
		public String bckey() {
			String[] parts = path().startsWith("/mobile/") ? path().substring("/mobile/".length()).split("/", 5) : new String[0];
			return parts.length == 5 ? parts[3] : null;
		}

		public String header(String name) {
			List<String> values = headers.get(name);
			return values == null || values.isEmpty() ? null : values.get(0);
		}

		/** The decoded query parameters. */
		public Map<String, String> query() {
			return decodeForm(parsed.getRawQuery());
		}

		/** The decoded fields of a url-encoded body, or the plain (non-file) parts of a multipart body. */
		public Map<String, String> form() {
			String type = header("Content-Type");
			if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
				Map<String, String> fields = new LinkedHashMap<String, String>();
				for (Part part : parts().values()) {
					if (part.filename == null) {
						fields.put(part.name, part.text());
					}
				}
				return fields;
			}
			return decodeForm(new String(body, StandardCharsets.UTF_8));
		}

		/** The parts of a multipart body by field name (empty for other bodies). */
		public Map<String, Part> parts() {
			Map<String, Part> parts = new LinkedHashMap<String, Part>();
			String type = header("Content-Type");
			int at = type == null ? -1 : type.indexOf("boundary=");
			if (at < 0) {
				return parts;
			}
			String boundary = type.substring(at + "boundary=".length()).split(";")[0].trim().replace("\"", "");
			byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int start = indexOf(body, delimiter, 0);
			while (start >= 0) {
				int from = start + delimiter.length;
				int next = indexOf(body, delimiter, from);
				if (next < 0 || (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-')) {
					break;
				}
				byte[] section = Arrays.copyOfRange(body, from, next);
				String raw = new String(section, StandardCharsets.ISO_8859_1);
				int headerEnd = raw.indexOf("\r\n\r\n");
				int gap = 4;
				if (headerEnd < 0) {
					headerEnd = raw.indexOf("\n\n");
					gap = 2;
				}
				if (headerEnd >= 0) {
					String name = null;
					String filename = null;
					String contentType = null;
					for (String line : raw.substring(0, headerEnd).split("\r?\n")) {
						String lower = line.toLowerCase(Locale.ROOT);
						if (lower.startsWith("content-disposition:")) {
							name = attribute(line, "name");
							filename = attribute(line, "filename");
						} else if (lower.startsWith("content-type:")) {
							contentType = line.substring("content-type:".length()).trim();
						}
					}
					int end = section.length;
					if (end >= 2 && section[end - 2] == '\r' && section[end - 1] == '\n') {
						end -= 2;
					} else if (end >= 1 && section[end - 1] == '\n') {
						end -= 1;
					}
					int contentStart = headerEnd + gap;
					if (name != null && contentStart <= end) {
						parts.put(name, new Part(name, filename, contentType, Arrays.copyOfRange(section, contentStart, end)));
					}
				}
				start = next;
			}
			return parts;
		}

		/** A query parameter, else a form field. */
		public String param(String name) {
			String value = query().get(name);
			return value != null ? value : form().get(name);
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}

		private static String attribute(String header, String name) {
			for (String piece : header.split(";")) {
				String trimmed = piece.trim();
				if (trimmed.startsWith(name + "=")) {
					return trimmed.substring(name.length() + 1).replace("\"", "");
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return method + " " + uri;
		}
	}
}
