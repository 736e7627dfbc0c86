/*
 * Assembles a URL string from a base path, an ordered set of query parameters, a raw custom
 * parameter string and a fragment. The setters and adders change shared state and return this, so
 * calls can be chained. getUrl joins the parts at call time, and toUrl, toUri and toString all go
 * through it. A query already present in the base URL is moved into the parameter map, where later
 * additions with the same key replace its value.
 */
package com.solvoto.devel.helper;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UrlBuilder
{
	/**
	 * Insertion-ordered, so getUrl emits pairs in the order keys were first added; putting an
	 * existing key again replaces its value without moving it.
	 */
	private final Map<Object, Object> parameters = new LinkedHashMap<Object, Object>();

	private String baseUrl;
	private String bookmark;
	private String customParameters;

	/**
	 * Empty defaults let getUrl test lengths without null checks; until a base URL is set, getUrl
	 * throws IllegalStateException.
	 */
	public UrlBuilder()
	{
		baseUrl = "";
		bookmark = "";
		customParameters = "";
	}

	public UrlBuilder(String baseUrl)
	{
		this();

		setBaseUrl(baseUrl);
	}

	public static void main(String[] args)
	{
		UrlBuilder urlBuilder = new UrlBuilder("Logout.spr");
		urlBuilder.addParameter("integer", 9);
		urlBuilder.addParameter("String", "10");
		urlBuilder.addParameter("integerAsString", "4");
		urlBuilder.addParameter("booleanValue", true);
		urlBuilder.setCustomParameters("myname=Alpha&yourname=Beta");
		urlBuilder.setBookmark("footer");
		urlBuilder.getUrl();
	}

	public UrlBuilder addParameters(Map params)
	{
		for (Object key : params.keySet())
		{
			addParameter(key.toString(), params.get(key));
		}

		return this;
	}

	public UrlBuilder addParameter(Object key, Object value)
	{
		// The value's toString is called, so a null value throws NullPointerException; nothing is
		// encoded here.
		parameters.put(key, value.toString());
		return this;
	}

	/**
	 * Adds the passed in key and value ensuring the value is encoded.
	 * @param key the key to add
	 * @param value the value to encode
	 * @return this for chaining
	 */
	public UrlBuilder addParameterEncoded(Object key, Object value)
	{
		// A null value is skipped and the builder returned unchanged, unlike addParameter.
		if (value != null)
		{
			try
			{
				addParameter(key, URLEncoder.encode(value.toString(), "UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				addParameter(key, value.toString());
			}
		}

		return this;
	}

	public UrlBuilder setBaseUrl(String baseUrl)
	{
		this.baseUrl = baseUrl;

		// The base URL must be non-null. Everything after the first ? becomes parameters, e.g.
		// "a.spr?x=1&y" gives base "a.spr", x="1" and y="".
		if (baseUrl.contains("?"))
		{
			int index = baseUrl.indexOf("?");
			this.baseUrl = baseUrl.substring(0, index);
			String query = baseUrl.substring(index + 1);
			String[] params = query.split("&");
			for (String param : params)
			{
				String[] value = param.split("=");
				addParameter(value[0], value.length > 1 ? value[1] : "");
			}
		}

		return this;
	}

	/**
	 * Sets extra parameters appended after the regular ones; a leading ? or & is stripped.
	 * @param customParams the raw parameter string
	 * @return this for chaining
	 */
	public UrlBuilder setCustomParameters(String customParams)
	{
		// Null or empty input keeps whatever custom string was set before.
		if (customParams != null && customParams.length() != 0)
		{
			String prefix = customParams.substring(0, 1);
			if (prefix.equals("?") || prefix.equals("&"))
			{
				customParams = customParams.substring(1);
			}

			this.customParameters = customParams;
		}

		return this;
	}

	public UrlBuilder setBookmark(String bookmark)
	{
		this.bookmark = bookmark;
		return this;
	}

	public String getUrl()
	{
		assertNotEmpty("baseUrl", baseUrl);

		StringBuffer url = new StringBuffer(baseUrl);

		// The ? is always appended and is removed below when nothing follows it.
		url.append("?");
		final Set<Map.Entry<Object, Object>> entrySet = parameters.entrySet();
		for (Map.Entry<Object, Object> entry : entrySet)
		{
			final String key = entry.getKey().toString();
			final String value = entry.getValue().toString();

			url.append(key);
			url.append("=");
			url.append(value);
			// Every pair ends with &, so the last one is left dangling unless custom parameters
			// follow.
			url.append("&");
		}

		if (customParameters.length() != 0)
		{
			url.append(customParameters);
		}

		// Example: base "Logout.spr" with no parameters and no custom string gives "Logout.spr?",
		// which is trimmed to "Logout.spr".
		final int index = url.length() - 1;
		final String lastChar = url.substring(index);
		if (lastChar.equals("&") || lastChar.equals("?"))
		{
			// drop trailing & or ?
			url = new StringBuffer(url.substring(0, index));
		}

		// The fragment is appended after trimming, so # never follows a stray separator.
		if (bookmark.length() != 0)
		{
			url.append("#");
			url.append(bookmark);
		}

		return url.toString();
	}

	public URL toUrl() throws MalformedURLException
	{
		return new URL(getUrl());
	}

	public URI toUri()
	{
		// Goes through toString, which is getUrl; URI.create throws IllegalArgumentException on
		// invalid syntax.
		return URI.create(this.toString());
	}

	private void assertNotEmpty(final String field, final String val)
	{
		if (val == null || val.length() == 0)
		{
			throw new IllegalStateException(
					String.format(
							"%s attribute must be set for each usage of the UrlBuilder",
							field));
		}
	}

	@Override
	public String toString()
	{
		return getUrl();
	}
}
