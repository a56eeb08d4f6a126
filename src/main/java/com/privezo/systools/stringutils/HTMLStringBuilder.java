package com.privezo.systools.stringutils;

/**
 * Wraps everything in <html>...</html> from construction on; all append methods insert just before
 * the closing "</html>", so it always stays last.
 */
public class HTMLStringBuilder {
	private StringBuilder sb = new StringBuilder();

	public HTMLStringBuilder () {
		this("");
	}
	
	public HTMLStringBuilder (String startStr) {
		sb = new StringBuilder(startStr);
		surroundWithHTMLTags();
	}
	
	public static HTMLStringBuilder startWith (String startWith) {
		return new HTMLStringBuilder(startWith);
	}
	
	public HTMLStringBuilder append (String str) {
		sb.insert(getAppendIndex(), str);
		return this;
	}
	
	public HTMLStringBuilder appendSingleTag (String... tagNames) {
		return insertSingleTags(getAppendIndex(), tagNames);
	}
	
	public HTMLStringBuilder appendWithTag (String str, String tagName) {
		return insertWithTags(getAppendIndex(), str, tagName);
	}
	
	private int getAppendIndex () {
		// "</html>" is 7 characters, so this points just before it. Example: "<html></html>" has
		// length 13, giving append index 6.
		return sb.length() - HTML_END_TAG_LENGTH;
	}

	/**
	 * Length of "<html>", the first index inside the outer tag.
	 */
	private static final int HTML_START_TAG_LENGTH = 6;
	private static final int HTML_END_TAG_LENGTH = 7;
	
	/**
	 * Inserts only opening tags, in the order given; the offset places each one after the last.
	 * Example: "br", "hr" gives "<br><hr>".
	 */
	public HTMLStringBuilder insertSingleTags (int startTagIndex, String... tagNames) {
		int offset = 0;
		for (String tag : tagNames) {
			HTMLTagPair pair = new HTMLTagPair(tag);
			sb.insert(startTagIndex + offset, pair.getStartTag());
			offset += pair.getStartTag().length();
		}
		return this;
	}
	
	/**
	 * Both indices refer to the text before the start tag is inserted; the end index is shifted to
	 * allow for it.
	 */
	public HTMLStringBuilder insertTag (int startTagIndex, int endTagIndex, String tagName) {
		HTMLTagPair pair = new HTMLTagPair(tagName);
		
		// we can use the length to resolve offset issues
		int oldLn = sb.length();
		
		// insert start tag
		sb.insert(startTagIndex, pair.getStartTag());
		
		// offsets the end tag insertion point by the amount of characters that were inserted, which equals
		// the difference in length
		int lnDiff = sb.length() - oldLn;
		
		// lnDiff will be added to the index of insertion for the end tag
		sb.insert(endTagIndex + lnDiff, pair.getEndTag());
		return this;
	}
	
	public HTMLStringBuilder insertWithTags (int insertIndex, String str, String tagName) {
		sb.insert(insertIndex, str);
		// The inserted text now fills insertIndex to insertIndex + str.length(), so the tags wrap
		// exactly that text.
		insertTag(insertIndex, insertIndex + str.length(), tagName);
		return this;
	}
	
	private void surroundWithHTMLTags () {
		insertTag(0, sb.length(), "html");
	}
	
	public HTMLStringBuilder surroundWithTag (String tagName) {
		// The text inside the outer html tags is checked, unless html itself is asked for.
		String current = tagName.equals("html") ? sb.toString() : sb.substring(HTML_START_TAG_LENGTH, getAppendIndex());
		HTMLTagPair pair = new HTMLTagPair(tagName);
		
		// Wraps only when the text neither starts with the start tag nor ends with the end tag.
		// The wrap goes inside the outer html tags.
		if (!current.startsWith(pair.getStartTag()) && !current.endsWith(pair.getEndTag())) {
			insertTag(HTML_START_TAG_LENGTH, getAppendIndex(), tagName);
		}
		return this;
	}
	
	
	@Override
	public String toString() {
		return sb.toString();
	}

	public class HTMLTagPair {
		private final String startTag;
		private final String endTag;
		
		public HTMLTagPair (String tagName) {
			startTag = String.format("<%s>", tagName);
			endTag = String.format("</%s>", tagName);
		}
		
		public String getEndTag() {
			return endTag;
		}

		public String getStartTag() {
			return startTag;
		}
	}
}
