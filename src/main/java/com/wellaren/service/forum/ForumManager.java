/*
 * Every operation goes through call, which posts a form body to the configured server URL plus a
 * path and parses the reply as JSON. signIn keeps the returned session token per module, and call
 * sends it with every later request for that module until signOut drops it. getModule creates
 * module records on first use; loadForumConfig and signIn update them in place. The held username
 * and password serve all modules.
 */
package com.wellaren.service.forum;

import com.wellaren.config.ConfigManager;
import com.wellaren.data.forum.ForumModuleData;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the forum server of the settings file, with form POSTs answered in JSON, and keeps
 * one ForumModuleData per module.
 */
public final class ForumManager
{
	public String username;
	public String password;
	private final ConfigManager.Config settings;
	private final Map<Long, ForumModuleData> modules = new HashMap<Long, ForumModuleData>();
	/** The server's session token of each signed-in module; used on the task thread only. */
	private final Map<Long, String> tokens = new HashMap<Long, String>();

	public ForumManager(ConfigManager.Config settings)
	{
		this.settings = settings;
	}

	/**
	 * Synchronized so that callers on different threads still get one instance per id; entries are
	 * never removed.
	 */
	public synchronized ForumModuleData getModule(long moduleId)
	{
		ForumModuleData module = modules.get(moduleId);
		if (module == null)
		{
			module = new ForumModuleData(moduleId);
			modules.put(moduleId, module);
		}
		return module;
	}

	public void loadForumConfig(long moduleId) throws IOException, JSONException
	{
		JSONObject json = call(moduleId, "/config");
		ForumModuleData.Config config = new ForumModuleData.Config();
		// optString with a null fallback keeps absent flags null, which ForumModuleData reads as
		// off.
		config.signUpEnabled = json.optString("signUpEnabled", null);
		config.guestMemberList = json.optString("guestMemberList", null);
		config.guestSearchEnabled = json.optString("guestSearchEnabled", null);
		config.messageEnabled = json.optString("messageEnabled", null);
		config.conversationEnabled = json.optString("conversationEnabled", null);
		config.memberListHidden = json.optString("memberListHidden", null);
		getModule(moduleId).config = config;
	}

	public boolean hasCredentials()
	{
		return username != null && password != null;
	}

	public void setCredentials(String username, String password)
	{
		this.username = username;
		this.password = password;
	}

	/** Signs in with the held credentials; the module's user is set only when the server accepts them. */
	public boolean signIn(long moduleId) throws IOException, JSONException
	{
		if (!hasCredentials())
		{
			return false;
		}
		JSONObject json = call(moduleId, "/signin", "user", username, "password", password);
		// A reply without success, or with success false, counts as refused and changes nothing.
		if (!json.optBoolean("success"))
		{
			return false;
		}
		// getJSONObject, getString and getLong throw JSONException if user, userName, userId or
		// token is missing, and nothing has been changed at that point. avatarUrl alone is
		// optional and becomes an empty string.
		JSONObject data = json.getJSONObject("user");
		ForumModuleData.User user = new ForumModuleData.User();
		user.userName = data.getString("userName");
		user.userId = data.getLong("userId");
		user.avatarUrl = data.optString("avatarUrl");
		tokens.put(moduleId, json.getString("token"));
		getModule(moduleId).user = user;
		return true;
	}

	/** Closes the module's session at the server; false when there was none or the server failed. */
	public boolean signOut(long moduleId)
	{
		try
		{
			// With no token nothing is sent and the result is false; any failure during the call
			// is logged and also gives false.
			return tokens.containsKey(moduleId) && call(moduleId, "/signout").optBoolean("success");
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			return false;
		}
		finally
		{
			// The token is dropped in every case, so later requests for the module go out without
			// it.
			tokens.remove(moduleId);
		}
	}

	public ServiceResult<ForumStatistics> getStatistics(long moduleId) throws IOException, JSONException
	{
		JSONObject json = call(moduleId, "/statistics");
		ServiceResult<ForumStatistics> result = new ServiceResult<ForumStatistics>();
		// success and message are read even on failure, so a caller can show the server's message.
		result.success = json.optBoolean("success");
		result.message = json.optString("message", null);
		if (result.success)
		{
			result.data = new ForumStatistics();
			result.data.totalThreads = figure(json, "totalThreads");
			result.data.totalPosts = figure(json, "totalPosts");
			result.data.totalMembers = figure(json, "totalMembers");
			result.data.activeMembers = figure(json, "activeMembers");
			result.data.totalOnline = figure(json, "totalOnline");
			result.data.guestOnline = figure(json, "guestOnline");
		}
		return result;
	}

	private static Integer figure(JSONObject json, String name) throws JSONException
	{
		// has decides presence, so a figure of 0 stays 0 while an absent one is null; getInt
		// throws JSONException on a non-numeric value.
		return json.has(name) ? Integer.valueOf(json.getInt(name)) : null;
	}

	/** Posts the fields, and the module's session token if it has one, to the path. */
	private JSONObject call(long moduleId, String path, String... fields) throws IOException, JSONException
	{
		StringBuilder body = new StringBuilder();
		String token = tokens.get(moduleId);
		if (token != null)
		{
			body.append("token=").append(URLEncoder.encode(token, "UTF-8"));
		}
		// fields holds name and value pairs: with token t, the fields "user", u, "password", p
		// give token=t&user=u&password=p, and without a token user=u&password=p. An odd count
		// throws ArrayIndexOutOfBoundsException.
		for (int k = 0; k < fields.length; k += 2)
		{
			body.append(body.length() > 0 ? "&" : "").append(fields[k]).append('=')
					.append(URLEncoder.encode(fields[k + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(settings.forumServerUrl + path).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		// setDoOutput makes the request a POST, and every call writes a body, even an empty one.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream())
		{
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws IOException on an error status, so a server error reaches the
		// caller as an exception, not as JSON.
		try (InputStream in = connection.getInputStream())
		{
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
			{
				text.write(buffer, 0, n);
			}
			return new JSONObject(text.toString("UTF-8"));
		}
		finally
		{
			connection.disconnect();
		}
	}
}
