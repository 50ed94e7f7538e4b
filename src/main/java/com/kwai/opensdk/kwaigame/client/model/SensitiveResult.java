package com.kwai.opensdk.kwaigame.client.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a single-text sensitive word check, serialised for the game as it is. code 0 is a
 * checked text, any other code the failure (CheckSensitiveListener's codes, or the server's);
 * sensitive tells whether words were found, matchedWords lists them in text order and
 * replacedText is the text with each of them replaced.
 */
public class SensitiveResult {
    public int code;
    public String msg = "";
    public boolean sensitive;
    public String replacedText = "";
    public List<String> matchedWords = new ArrayList<>();
}
