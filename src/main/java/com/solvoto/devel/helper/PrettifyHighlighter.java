/*
 * Turns source code into HTML, wrapping each token in a font tag colored by its Prettify style
 * key. highlight decodes entities and lets PrettifyParser split the text into offset ranges. It
 * then re-escapes each range and joins the colored pieces.
 */
package com.solvoto.devel.helper;

import java.util.HashMap;
import java.util.Map;

import prettify.PrettifyParser;

import syntaxhighlight.ParseResult;
import syntaxhighlight.Parser;

public class PrettifyHighlighter {
    /**
     * The first %s receives a hex color without "#", and the second receives the escaped token
     * text.
     */
    private final String FONT_PATTERN = "<font color=\"#%s\">%s</font>";
    private Map<String, String> colorMap;

    public PrettifyHighlighter() {
        colorMap = buildColorsMap();
    }

    public String highlight(String code) {
        Parser parser = new PrettifyParser();
        // Entities are decoded first so the parser sees real code and its offsets index this
        // decoded text. &amp; goes after &lt;, so "&amp;lt;" becomes "&lt;", not "<".
        code = code.replaceAll("&gt;", ">")
                .replaceAll("&lt;", "<")
                .replaceAll("&amp;", "&")
                .replaceAll("&quot;", "\"")
                .replaceAll("&#39;", "'");

        StringBuilder out = new StringBuilder();
        for (ParseResult parseResult : parser.parse(null, code)) {
            // Only the first style key of a token decides its color.
            String styleKey = parseResult.getStyleKeys().get(0);
            // Spaces become &nbsp; and newlines <br> so indentation and line breaks survive HTML
            // rendering.
            String word = code.substring(parseResult.getOffset(), parseResult.getOffset() + parseResult.getLength())
                    .replaceAll("&", "&amp;")
                    .replaceAll(" ", "&nbsp;")
                    .replaceAll("<", "&lt;")
                    .replaceAll(">", "&gt;")
                    .replaceAll("\n", "<br>");

            out.append(String.format(FONT_PATTERN, getColor(styleKey), word));
        }


        return out.toString();
    }

    private String getColor(String key) {
        // Any key missing from the map falls back to the "pln" color.
        return colorMap.containsKey(key) ? colorMap.get(key) : colorMap.get("pln");
    }

    private Map<String, String> buildColorsMap() {
        Map<String, String> colorMap = new HashMap<String, String>();
        colorMap.put("str", "65B042");
        colorMap.put("kwd", "E28964");
        colorMap.put("com", "AEAEAE");
        colorMap.put("typ", "89bdff");
        colorMap.put("lit", "ffcb1a");
        colorMap.put("pun", "ffffff");
        colorMap.put("pln", "ffffff");
        colorMap.put("tag", "89bdff");
        colorMap.put("atn", "bdb76b");
        colorMap.put("atv", "65B042");

        return colorMap;
    }
}
