/*
 * Binds DetailsList rows to the layout given as resource, filling four text views: date, location,
 * doctor and type. Each field whose value equals anyType{}, compared without case, is shown as
 * None instead. Rows alternate between white and lightview backgrounds by position. ArrayAdapter
 * owns the list passed to the constructor, and getItem reads from it.
 */
package com.it.ganga.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.it.ganga.R;

import java.util.ArrayList;

public class DetailsAdapter extends ArrayAdapter<DetailsList> {
    private Context context;
    private int mResource;

    /**
     * The resource must be a layout that contains details_date, details_location, details_doctor
     * and details_type, or the lookups in getView return null.
     */
    public DetailsAdapter(Context context, int resource, ArrayList<DetailsList> objects) {
        super(context, resource, objects);
        this.context =context;
        mResource = resource;
    }


    /**
     * Inflates a fresh row on every call and ignores any recycled view, so every row is bound from
     * scratch.
     */
    @Override
    public View getView(int position ,  View convertView,  ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(mResource,parent,false);

        TextView dateTv = convertView.findViewById(R.id.details_date);
        TextView locTv = convertView.findViewById(R.id.details_location);
        TextView docTv  = convertView.findViewById(R.id.details_doctor);
        TextView typeTv  = convertView.findViewById(R.id.details_type);

        // Each field is checked on its own, so a row can show None for the date and still show a
        // real location.
        if (getItem(position).getDetails_date().equalsIgnoreCase("anyType{}"))
            dateTv.setText("None");
        else
            dateTv.setText(getItem(position).getDetails_date());

        if (getItem(position).getDetails_location().equalsIgnoreCase("anyType{}"))
            locTv.setText("None");
        else
            locTv.setText(getItem(position).getDetails_location());

        if (getItem(position).getDetails_doctor().equalsIgnoreCase("anyType{}"))
            docTv.setText("None");
        else
            docTv.setText(getItem(position).getDetails_doctor());

        if (getItem(position).getDetails_type().equalsIgnoreCase("anyType{}"))
            typeTv.setText("None");
        else
            typeTv.setText(getItem(position).getDetails_type());

        // Even positions get white and odd ones lightview; for example position 0 is white and
        // position 3 is lightview.
        if (position%2==0){
            convertView.setBackgroundResource(R.color.white);
        }else{
            convertView.setBackgroundResource(R.color.lightview);
        }

        return convertView;
    }
}
