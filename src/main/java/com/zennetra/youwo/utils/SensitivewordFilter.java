/*
 * Keeps a process-wide character trie of listed words, filled from an asset file by init. addWord
 * walks or creates one nested map per character and marks each word end with END_KEY. checkWord
 * follows the trie from one position and reports the longest word found there.
 * isContaintSensitiveWord stops at the first hit, while replaceSensitiveWord masks each hit and
 * jumps past it. Trie access is synchronized on the instance.
 */
package com.zennetra.youwo.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 敏感词过滤（DFA）。词表来自 assets/sensitive_words.txt，每行一个词（UTF-8）。
 * init 之前词表为空，任何文字都不算敏感。
 */
public class SensitivewordFilter {
    private static final String WORDS_FILE = "sensitive_words.txt";
    /**
     * The key is a String, so it can never equal the Character keys of child nodes.
     */
    private static final String END_KEY = "isEnd";
    private static SensitivewordFilter instance;

    /**
     * 字典树：每个字符对应下一层的 Map，END_KEY 表示一个词到此结束。
     */
    private final Map<Object, Object> wordMap = new HashMap<Object, Object>();

    public static synchronized SensitivewordFilter getIntance() {
        if (instance == null) {
            instance = new SensitivewordFilter();
        }
        return instance;
    }

    /**
     * 读词表。读不到文件时只打印异常，词表保持原样。
     */
    public static void init(Context context) {
        SensitivewordFilter filter = getIntance();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(WORDS_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are trimmed and blank ones are ignored. A duplicate word only marks the
                // same end node again.
                filter.addWord(line.trim());
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized void addWord(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        Map<Object, Object> node = wordMap;
        for (int i = 0; i < word.length(); i++) {
            // Boxing to Character matches the key that checkWord produces when it autoboxes
            // txt.charAt.
            Character c = word.charAt(i);
            Map<Object, Object> next = (Map<Object, Object>) node.get(c);
            if (next == null) {
                next = new HashMap<Object, Object>();
                node.put(c, next);
            }
            node = next;
        }
        node.put(END_KEY, Boolean.TRUE);
    }

    /**
     * 从 begin 开始能匹配到的最长敏感词长度，没有则为 0。
     */
    @SuppressWarnings("unchecked")
    private synchronized int checkWord(String txt, int begin) {
        Map<Object, Object> node = wordMap;
        int length = 0;
        for (int i = begin; i < txt.length(); i++) {
            // The walk continues past a word end to find longer words. With "ab" and "abc" both
            // listed, the text "abcd" from position 0 records 2, then 3, stops at 'd', and returns
            // 3.
            node = (Map<Object, Object>) node.get(txt.charAt(i));
            if (node == null) {
                break;
            }
            if (node.containsKey(END_KEY)) {
                length = i - begin + 1;
            }
        }
        return length;
    }

    public boolean isContaintSensitiveWord(String txt) {
        if (txt == null) {
            return false;
        }
        for (int i = 0; i < txt.length(); i++) {
            // Every start position is tried, so a listed word anywhere in the text is found.
            if (checkWord(txt, i) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 把每个敏感词的每个字替换成 replaceChar，例如 "我要赌博" 得到 "我要**"。
     */
    public String replaceSensitiveWord(String txt, String replaceChar) {
        if (txt == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < txt.length()) {
            int length = checkWord(txt, i);
            if (length > 0) {
                for (int j = 0; j < length; j++) {
                    result.append(replaceChar);
                }
                // The whole match is skipped, so overlapping words are masked only once. A
                // multi-character replaceChar lengthens the output, e.g. "**" per character
                // doubles the masked span.
                i += length;
            } else {
                result.append(txt.charAt(i));
                i++;
            }
        }
        return result.toString();
    }
}
