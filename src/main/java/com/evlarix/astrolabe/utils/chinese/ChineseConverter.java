/*
 * Rewrites text by replacing substrings with values from a properties resource chosen by
 * convertType, with one lazily built instance per type. Each instance loads its mappings, then
 * records the prefixes shared by more than one key. convertText grows a buffer while it is such a
 * prefix, emits a direct key match, and otherwise hands the buffer to flushBuffer for
 * longest-match replacement.
 */
package com.evlarix.astrolabe.utils.chinese;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ChineseConverter {
	private static final String[] resourceNames = new String[] { "zh2Hant.properties", "zh2Hans.properties" };

	private static final ChineseConverter[] instances = new ChineseConverter[2];

	private Properties mappings = new Properties();
	/**
	 * Prefixes that begin more than one key, where a key that starts another key also counts.
	 * While the buffer is one of these, a longer key may still match, so convertText keeps
	 * reading.
	 */
	private Set sharedPrefixes = new HashSet();
	/**
	 * convertType must be 0 or 1, because getInstance returns null for any other value.
	 */
	public static String convert(String text, int convertType) {
		return getInstance(convertType).convertText(text);
	}

	/**
	 * Maps the longest start of the buffer that is a key and retries the rest; when no start is a
	 * key it emits the first char unchanged. With key "a" only, "abc" maps 'a' and then tries "bc".
	 */
	private void flushBuffer(StringBuilder result, StringBuilder buffer) {
		while (buffer.length() > 0) {
			int end = buffer.length();
			while (end > 1 && !mappings.containsKey(buffer.substring(0, end))) {
				end--;
			}
			if (mappings.containsKey(buffer.substring(0, end))) {
				result.append(mappings.get(buffer.substring(0, end)));
				buffer.delete(0, end);
			} else {
				result.append("" + buffer.charAt(0));
				buffer.delete(0, 1);
			}
		}
	}
	
	public static ChineseConverter getInstance(int convertType) {
		if(convertType<0||convertType>=2)
			return null;
		
		if(instances[convertType]==null) {
			synchronized(ChineseConverter.class) {
				if(instances[convertType]==null) {
					instances[convertType] = new ChineseConverter(resourceNames[convertType]);
				}
			}
		}
		return instances[convertType];
	}
	
	private ChineseConverter(String fileName) {
		// A missing resource leaves mappings empty, so text passes through unchanged.
		InputStream reader = ChineseConverter.class.getResourceAsStream(fileName);
		if(null != reader) {

			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(reader));
				mappings.load(in);
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					if(in!=null)
						in.close();
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		buildPrefixSet();
	}
	
	/**
	 * Keys "ab" and "abc" give counts a=2, ab=2, abc=1, so only "a" and "ab" are shared.
	 */
	private void buildPrefixSet() {
		Map prefixCounts = new HashMap();
		Iterator iterator = mappings.keySet().iterator();
		while (iterator.hasNext()) {
			String next = (String) iterator.next();
			if (next.length() >= 1) {
				int i = 0;
				while (i < next.length()) {
					String prefix = next.substring(0, ++i);
					if (prefixCounts.containsKey(prefix)) {
						Integer count = (Integer) prefixCounts.get(prefix);
						prefixCounts.put(prefix, new Integer(count.intValue() + 1));
					} else {
						prefixCounts.put(prefix, new Integer(1));
					}
				}

			}
		}
		for (Iterator it = prefixCounts.keySet().iterator(); it.hasNext();) {
			String prefix = (String) it.next();
			if (((Integer) prefixCounts.get(prefix)).intValue() > 1) {
				sharedPrefixes.add(prefix);
			}
		}
	}

	public String convertText(String text) {
		StringBuilder result = new StringBuilder();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			sb.append("" + text.charAt(i));
			// With keys "ab" and "abc" on "abd", "a" and "ab" are shared, so reading continues.
			// "abd" is neither shared nor a key, so "ab" is flushed and mapped while "d" stays
			// buffered.
			if (!sharedPrefixes.contains(sb.toString())) {
				if (mappings.containsKey(sb.toString())) {
					result.append(mappings.get(sb.toString()));
					sb.setLength(0);
				} else {
					// Only the last char is kept, since it may start a new key.
					CharSequence remainder = sb.subSequence(0, sb.length() - 1);
					sb.delete(0, sb.length() - 1);
					flushBuffer(result, new StringBuilder(remainder));
				}
			}
		}
		// Flushes a trailing buffer, such as a shared prefix that never grew into a longer key.
		flushBuffer(result, sb);
		return result.toString();
	}
}
