// Stand-in for the forum server that the app's forum manager talks to: a small HTTP server on
// the JDK's com.sun.net.httpserver that answers config, sign-in, sign-out and statistics in
// JSON from its own data file (forum-data.properties beside this file). Every request is a
// form POST; a signed-in client sends its session token as "token".
// By hand: java -cp target/classes forumserver.ForumServer 8080 stubs/forumserver/forum-data.properties
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves config, sign-in, sign-out and statistics as JSON over loopback HTTP, answering from a
 * properties file that the constructor loads, so construct before start. handle decodes the form
 * body, records callers without a known token as visitors, and routes by path. signIn adds to the
 * shared sessions map, which signout and statistics then read. Statistics count member. and
 * thread. keys, take each thread's authors from after its first '|', and count as guests the
 * visitors whose address has no open session.
 */
public final class ForumServer
{
	public final java.util.Properties data = new java.util.Properties();
	/** Open sessions: token to the member's id and the address that signed in. */
	public final Map<String, String[]> sessions = new ConcurrentHashMap<String, String[]>();
	/** Addresses that have called without a session. */
	private final Set<String> visitors = ConcurrentHashMap.newKeySet();
	private HttpServer server;

	public ForumServer(String dataFile) throws IOException
	{
		try (Reader reader = new FileReader(dataFile, StandardCharsets.UTF_8))
		{
			data.load(reader);
		}
	}

	/** Starts on the loopback address; port 0 takes a free one. Returns the port. */
	public int start(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&"))
		{
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
			{
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		String address = exchange.getRemoteAddress().getAddress().getHostAddress();
		String token = form.get("token");
		if (token == null || !sessions.containsKey(token))
		{
			visitors.add(address);
		}

		String json;
		switch (exchange.getRequestURI().getPath())
		{
		case "/config":
			json = config();
			break;
		case "/signin":
			json = signIn(form.get("user"), form.get("password"), address);
			break;
		case "/signout":
			json = "{\"success\":" + (token != null && sessions.remove(token) != null) + "}";
			break;
		case "/statistics":
			json = statistics();
			break;
		default:
			json = failure("Unknown request");
		}
		byte[] out = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	private String config()
	{
		StringBuilder json = new StringBuilder("{\"success\":true");
		for (String key : data.stringPropertyNames())
		{
			if (key.startsWith("config."))
			{
				json.append(',').append(quote(key.substring(7))).append(':').append(quote(data.getProperty(key)));
			}
		}
		return json.append('}').toString();
	}

	private String signIn(String user, String password, String address)
	{
		for (String key : data.stringPropertyNames())
		{
			String[] member = data.getProperty(key).split(",", -1);
			if (key.startsWith("member.") && member[0].equals(user) && member[1].equals(password))
			{
				String id = key.substring(7);
				String token = UUID.randomUUID().toString();
				sessions.put(token, new String[] { id, address });
				return "{\"success\":true,\"token\":" + quote(token) + ",\"user\":{\"userName\":" + quote(user)
						+ ",\"userId\":" + id + ",\"avatarUrl\":" + quote(member[2]) + "}}";
			}
		}
		return failure("Wrong user name or password");
	}

	private String statistics()
	{
		if ("0".equals(data.getProperty("config.statisticsEnabled")))
		{
			return failure("Statistics are turned off");
		}
		int threads = 0, posts = 0, members = 0;
		Set<String> authors = new HashSet<String>();
		for (String key : data.stringPropertyNames())
		{
			if (key.startsWith("member."))
			{
				members++;
			}
			else if (key.startsWith("thread."))
			{
				threads++;
				for (String author : data.getProperty(key).split("\\|", 2)[1].split(","))
				{
					posts++;
					authors.add(author.trim());
				}
			}
		}
		Set<String> signedIn = new HashSet<String>();
		for (String[] session : sessions.values())
		{
			signedIn.add(session[1]);
		}
		int guests = 0;
		for (String visitor : visitors)
		{
			guests += signedIn.contains(visitor) ? 0 : 1;
		}
		return "{\"success\":true,\"totalThreads\":" + threads + ",\"totalPosts\":" + posts + ",\"totalMembers\":" + members
				+ ",\"activeMembers\":" + authors.size() + ",\"totalOnline\":" + sessions.size() + ",\"guestOnline\":" + guests + "}";
	}

	private static String failure(String message)
	{
		return "{\"success\":false,\"message\":" + quote(message) + "}";
	}

	private static String quote(String text)
	{
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException
	{
		int port = new ForumServer(args[1]).start(Integer.parseInt(args[0]));
		System.out.println("Forum server on http://localhost:" + port);
	}
}
