/*
 * Pulls two strings from a fetched page: a key found right after mSearchKey, and an optional URL
 * located by mIpUrlSearchKey. The key runs to the next quote, has the characters at the positions
 * listed in mPkRemoveDigitsString deleted, and gets mPkKeyString as a prefix; getPkString returns
 * it. When the search marker is missing, mIsGovBlocked records video_Util's verdict on the page.
 * The URL is the quoted text holding the mIpUrlSearchKey marker, optionally followed by a quoted
 * value found after mIpUrlAppendvalueStr; getmIpUrl returns it. parseData returns false on every
 * path.
 */
package com.torlerio.videoplayer.video_entity;

import android.text.TextUtils;

import com.torlerio.videoplayer.video_media.video_Util;
import com.torlerio.videoplayer.volley.video_IParsable;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class video_PKLinkFromWebPage implements video_IParsable {

	private final String mPkKeyString;
	public boolean mIsGovBlocked;
	private String mSearchKey;
	private String mIpUrlAppendvalueStr;
	private String mIpUrlSearchKey;
	private String mPkString;
	private String mIpUrl;
	private final String mPkRemoveDigitsString;

	/**
	 * The argument order differs from the field order: removal positions, prefix, search marker,
	 * URL marker, append marker. A null or empty URL marker skips the URL step, and a null append
	 * marker skips the suffix.
	 */
	public video_PKLinkFromWebPage(String pkRemoveDigitsString, String pkKeyString, String searchKey,
		String ipUrlSearchKey, String ipUrlAppendKey) {
		mPkKeyString = pkKeyString;
		mSearchKey = searchKey;
		mIpUrlSearchKey = ipUrlSearchKey;
		mIpUrlAppendvalueStr = ipUrlAppendKey;
		mPkRemoveDigitsString = pkRemoveDigitsString;
	}

	public String getPkString() {
		return mPkString;
	}

	public String getmIpUrl() {
		return mIpUrl;
	}

	@Override
	public boolean parseData(String data) throws XmlPullParserException, IOException, JSONException {
		try {
			final int startIndex = data.indexOf(mSearchKey);
			if (startIndex == -1) {
				mIsGovBlocked = video_Util.isGovBloackedUrl(data);
				return false;
			}
			// The value ends at the nearer quote of either kind after the marker, or at the one kind
			// that occurs. If neither occurs, substring throws and the method returns false.
			final int doubleQuoteIndex = data.indexOf("\"", startIndex + mSearchKey.length());
			final int singleQuoteIndex = data.indexOf("'", startIndex + mSearchKey.length());

			// mIsGovBlocked is set only when the marker is missing, so here it keeps its earlier
			// value.
			mPkString = data.substring(startIndex + mSearchKey.length(), singleQuoteIndex == -1 || doubleQuoteIndex > -1 && doubleQuoteIndex < singleQuoteIndex ? doubleQuoteIndex : singleQuoteIndex);
			mPkString = handlePkKey(mPkString, mSearchKey, mPkKeyString, mPkRemoveDigitsString);
		} catch (final Exception ex) {
			return false;
		}

		// Failures in this block are swallowed, so an extracted key stays set even if URL
		// extraction throws.
		try {
			if (mIpUrlSearchKey != null && !TextUtils.isEmpty(mIpUrlSearchKey)) {
				final int ipStartIndex = data.indexOf(mIpUrlSearchKey);
				// Without the IP marker in the page, no URL is taken.
				if (ipStartIndex == -1)
					return false;
				final int ipQuoteAfterIndex = data.indexOf("'", ipStartIndex);
				final int ipQuoteBeforeIndex = data.lastIndexOf("'", ipQuoteAfterIndex - 1);
				String ipString = data.substring(ipQuoteBeforeIndex + 1, ipQuoteAfterIndex).trim();
				if (ipString.startsWith("http")) {
					mIpUrl = ipString;
				} else {
					final int ipDoubleQuoteAfterIndex = data.indexOf("\"", ipStartIndex);
					final int ipDoubleQuoteBeforeIndex = data.lastIndexOf("\"", ipDoubleQuoteAfterIndex - 1);
					mIpUrl = data.substring(ipDoubleQuoteBeforeIndex + 1, ipDoubleQuoteAfterIndex);
				}
				if (mIpUrlAppendvalueStr != null) {
					// Takes the text from the append marker to the next semicolon, then its first
					// double-quoted part. Example: tok = "abc"; with marker tok gives abc, which
					// is added to the URL. A missing marker makes substring throw, and the URL is
					// kept without a suffix.
					final int valueStartIndex = data.indexOf(mIpUrlAppendvalueStr);
					final int valueEndIndex = data.indexOf(";", valueStartIndex);
					String valueString = data.substring(valueStartIndex, valueEndIndex);
					final int quotedValueStart = valueString.indexOf("\"") + 1;
					final int quotedValueEnd = valueString.indexOf("\"", quotedValueStart);
					valueString = valueString.substring(quotedValueStart, quotedValueEnd);

					if (valueString != null && !valueString.isEmpty()) {
						mIpUrl = mIpUrl + valueString;
					}
				}
			}
		} catch (final Exception ex) {
		}

		return false;
	}

	/**
	 * Each listed position refers to the original string. Subtracting i offsets the left shift
	 * caused by earlier deletions, assuming ascending order. Example: abcdef with 1&3 removes
	 * index 1 to give acdef, then index 3-1=2 to give acef. A non-numeric entry throws, and
	 * parseData then returns false with mPkString still holding the raw, unprefixed value.
	 */
	private String handlePkKey(String pkKey, String searchKey, String pkKeyString, String pkRemoveDigitsString) {

		if (pkRemoveDigitsString != null) {
			final String[] removeDigits = pkRemoveDigitsString.split("&");
			String updatedString = pkKey;
			for (int i = 0; i < removeDigits.length; i++) {
				final int index = Integer.parseInt(removeDigits[i]) - i;
				updatedString = updatedString.substring(0, index) + updatedString.substring(index + 1);
			}
			pkKey = updatedString;
		}
		return pkKeyString + pkKey;
	}

	@Override
	public boolean shouldCache() {
		return false;
	}

}
