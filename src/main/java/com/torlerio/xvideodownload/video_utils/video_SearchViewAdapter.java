/*
 * Supplies the rows of a drop-down suggestion list whose only entry is the text being typed.
 * SearchFilter trims the typed text into a list of zero or one items, and publishResults passes
 * that list to setDropDowndata. setDropDowndata replaces mFilteredData and notifies observers.
 * getCount and getItem read mFilteredData instead of ArrayAdapter's own storage. getView inflates
 * a two-line row once and caches its views in a SuggestionHolder stored as the view's tag.
 */
package com.torlerio.xvideodownload.video_utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlerio.xvideodownload.R;

import java.util.ArrayList;

public class video_SearchViewAdapter extends ArrayAdapter<String> {
  /**
   * Starts as null until the first setDropDowndata call, and getCount and getItem treat null as an
   * empty list.
   */
  private ArrayList<String> mFilteredData;
  private Context mContext;

  public video_SearchViewAdapter(Context context, int resource) {
    super(context, resource);
    this.mContext = context;
  }

  @NonNull @Override
  public View getView(int position, View convertView, @NonNull ViewGroup parent) {
    // A null item means no row is bound, and convertView is returned as it was given.
    final String item = getItem(position);
    if (item != null) {
      SuggestionHolder holder;
      if (convertView == null) {
        convertView = LayoutInflater.from(mContext)
            .inflate(R.layout.video_two_line_autocomplete, parent, false);
        // The arrow icon is set once when a row is inflated; a recycled row gets its holder back
        // from the tag.
        holder = new SuggestionHolder(convertView, mContext);
        convertView.setTag(holder);
      } else {
        holder = (SuggestionHolder) convertView.getTag();
      }
      holder.mTitle.setText(item);
    }
    return convertView;
  }

  private static class SuggestionHolder {
    final TextView mTitle;

    SuggestionHolder(@NonNull View convertView, Context context) {
      mTitle = convertView.findViewById(R.id.title);
      ImageView suggestionIcon = convertView.findViewById(R.id.suggestionIcon);
      suggestionIcon.setImageDrawable(video_Utility.getVectorDrawable(context, R.drawable.ic_arrow_forward_black_24dp));
    }
  }

  @Override public int getCount() {
    return mFilteredData != null ? mFilteredData.size() : 0;
  }

  @Nullable @Override public String getItem(int i) {
    // Positions at or past the end give null instead of throwing.
    return mFilteredData != null && mFilteredData.size() > i ? mFilteredData.get(i) : null;
  }

  public void setDropDowndata(ArrayList<String> filteredData) {
    // The caller's list is kept by reference, so later changes to it show on the next redraw.
    this.mFilteredData = filteredData;
    notifyDataSetChanged();
  }

  @NonNull @Override public Filter getFilter() {
    return new SearchFilter();
  }

  // Offers the trimmed typed text as the single suggestion
  private class SearchFilter extends Filter {
    @Override public FilterResults performFiltering(CharSequence constraint) {
      ArrayList<String> objects = new ArrayList<>();
      // Null or whitespace-only input gives an empty list: "  cat " gives ["cat"], and "   " gives
      // [].
      if (constraint != null && constraint.toString().trim().length() > 0) {
        objects.add(constraint.toString().trim());
      }
      FilterResults filterResults = new FilterResults();
      filterResults.values = objects;
      filterResults.count = objects.size();
      return filterResults;
    }

    @SuppressWarnings("unchecked") @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
      // Filter calls this after filtering is done, so the suggestion list and the dropdown are
      // updated together.
      setDropDowndata((ArrayList<String>) results.values);
    }
  }
}
