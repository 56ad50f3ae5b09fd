/*
 * Shows saved search candidates as rows, each with a delete icon, and reuses inflated views
 * through a holder stored in the view tag. Tapping the icon deletes that entry through
 * SearchCandidateDao. It then reloads the recent entries through a callback and replaces the whole
 * list with the result via updateItems.
 */
package com.zx.yiqianyiwlpt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.database.CityListCallback;
import com.zx.yiqianyiwlpt.database.SearchCandidateDao;

import java.util.List;

public class CandidateAdapter extends BaseListAdapter<String> {

    SearchCandidateDao store;

    public CandidateAdapter(Context context, List<String> objects) {
        super(context, objects);
        store = SearchCandidateDao.getInstance(context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        CandidateViewHolder holder = null;

        // A new row is inflated and its child views are looked up only once; recycled rows bring
        // their holder back from the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_candidate_item, parent, false);
            holder = new CandidateViewHolder();

            holder.nameText = (TextView)convertView.findViewById(R.id.candidateTV);
            holder.deleteIcon = (ImageView)convertView.findViewById(R.id.deleteCandidateIV);

            convertView.setTag(holder);
        } else {
            holder = (CandidateViewHolder)convertView.getTag();
        }

        final String candidate = getItem(position);
        holder.nameText.setText(candidate);
        // The listener is set again on every bind. That way a recycled row always deletes the
        // candidate it shows now, not the one it was first built for.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delete the entry, then reload and replace the list
                store.deleteCandidate(candidate);
                store.loadRecentCandidates(new CityListCallback() {
                    @Override
                    public void onCitiesLoaded(List<String> cityNames) {
                        updateItems(cityNames, true);
                    }
                });
            }
        });

        return convertView;
    }

    class CandidateViewHolder {
        TextView nameText;
        ImageView deleteIcon;
    }

}
