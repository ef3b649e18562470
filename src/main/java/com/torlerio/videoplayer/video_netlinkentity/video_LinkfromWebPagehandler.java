/*
 * Searches a page, with spaces and newlines removed, for up to five strings that follow a start
 * marker and run through an end marker (by default "file": and a closing parenthesis). If the list
 * has an entry at position count, it becomes the function name list. That entry then replaces the
 * placeholder in the script text, and the script text is put in place of the replace key (by
 * default "</body>") in the unstripped page, which getmWebData returns. getFunctionNameList
 * returns null until a parse finds an entry at that position. prevLogic reads the page stored by
 * parseData, so it must be called after it.
 */
package com.torlerio.videoplayer.video_netlinkentity;

import com.torlerio.videoplayer.volley.video_IParsable;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class video_LinkfromWebPagehandler implements video_IParsable {
    /**
     * Marks the spot in the script text where the chosen name is inserted.
     */
    public static final String PLACEHOLDER_TO_FUNCTION = "%%funcplacehold%%";
    private final String mSearchStart;
    private final String mSerachEnd;
    private String mReplaceKey;
    private int mIndex;
    private final String mScriptText;
    private String mWebData;

    public ArrayList<String> getFunctionNameList() {
        return mFunctionNameList;
    }

    private ArrayList<String> mFunctionNameList;

    public video_LinkfromWebPagehandler(String searchstart, String searchend, String replacekey, String scripttext, int count) {
        mSearchStart = searchstart;
        mSerachEnd = searchend;
        mReplaceKey = replacekey;
        if (mReplaceKey == null)
            mReplaceKey = "</body>";

        mIndex = count;
        mScriptText = scripttext;
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    @Override
    public boolean parseData(String webData) throws XmlPullParserException, IOException, JSONException
    {
        mWebData = webData;
        String start = mSearchStart;
        String end = mSerachEnd;
        // The search runs on the stripped copy, but the replacement is made in the original text,
        // so markers must be given without spaces.
        String data = mWebData.replaceAll("\n", "").replaceAll(" ", "");
        if (start == null)
            start = "\"file\":";
        if (end == null)
            end = ")";

        int index = data.indexOf(start);
        ArrayList<String> nameList = new ArrayList<>();
        int i = 0;
        while (index > -1 && i<5)
        {
            int first, last;
            first = index + start.length();
            String name;
            // The end is searched after the start marker, so an end marker inside it is not matched.
            last = data.indexOf(end, first);
            // Since first is after index, this test fails only when the end marker is not found,
            // and that stops the scan.
            if (last > index)
                name = data.substring(first, last + end.length());
            else
                break;
            nameList.add(name);

            // The next search starts after the end marker, so the scanned ranges never overlap.
            index =  data.indexOf(start, last + end.length());
            i++;
        }

        // The list is published only when it has an entry at mIndex; otherwise mFunctionNameList
        // keeps its previous value. The script text, with the name at mIndex in place of its
        // placeholder, takes the place of the replace key in the page.
        if (!nameList.isEmpty() &&  nameList.size() > mIndex)
        {
            mFunctionNameList = nameList;
            String function  = nameList.get(mIndex);
            if (mScriptText != null)
                mWebData = mWebData.replace(mReplaceKey, mScriptText.replace(PLACEHOLDER_TO_FUNCTION, function));
        }

        return false;
    }

    public String getmWebData() {
        return mWebData;
    }

    public void prevLogic()
    {
        int index_source = mWebData.indexOf("sources:");
        if (index_source != -1) {
            int index_sources_array_end;
            int index_sources_array_start;
            String[] array_elements;
            String fileUrl = null;
            String hlsUrl = null;
            // Adding 8, the length of "sources:", places the start right after that label; the
            // array text runs to the next "]".
            index_sources_array_start = index_source + 8;
            index_sources_array_end = mWebData.indexOf("]", index_sources_array_start);
            String sources_array = mWebData.substring(index_sources_array_start, index_sources_array_end);
            sources_array = sources_array.replaceAll("\\{", "").replaceAll("\\}", "").replaceAll("\\[", "").replaceAll("]", "").replaceAll("\"", "");
            array_elements = sources_array.split(",", 0);

            for (String element : array_elements) {
                String[] elements_array = element.split(":", 0);
                String src_key = elements_array[0].trim();
                String src_value = elements_array[1].trim();

                if (src_key.equalsIgnoreCase("file")) {
                    fileUrl = src_value;
                }
                if (src_key.equalsIgnoreCase("type")) {
                    // An hls type is paired with the most recent "file" value, so "file" must come
                    // before "type" within a source.
                    if (src_value.equalsIgnoreCase("hls"))
                        hlsUrl = fileUrl;
                }
            }
        }
    }
}
