/*
 * Binds VisitList rows to the given layout, filling five text views: date, location, doctor, type
 * and discharge date. A value equal to anyType{}, ignoring case, is shown as None. Rows alternate
 * white and lightview backgrounds by position. Apart from the extra discharge date column, the
 * layout and logic match DetailsAdapter.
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

public class VisitAdapter extends ArrayAdapter<VisitList> {

    private Context context;
    private int mResource;


    /**
     * The layout must contain visit_date, visit_location, visit_doc, visit_type and
     * visit_dis_date, the ids getView looks up.
     */
    public VisitAdapter(Context context, int resource, ArrayList<VisitList> objects) {
        super(context, resource, objects);
        this.context =context;
        mResource = resource;
    }

    /**
     * A new row is inflated on each call, and the passed convertView is replaced rather than
     * reused.
     */
    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(mResource,parent,false);

        TextView dateTv = convertView.findViewById(R.id.visit_date);
        TextView locTv = convertView.findViewById(R.id.visit_location);
        TextView docTv  = convertView.findViewById(R.id.visit_doc);
        TextView typeTv  = convertView.findViewById(R.id.visit_type);
        TextView disDateTv  = convertView.findViewById(R.id.visit_dis_date);

        // The five checks are independent; for example a visit with a real date and a discharge
        // date of anyType{} shows the date and None.
        if (getItem(position).getVisit_date().equalsIgnoreCase("anyType{}"))
            dateTv.setText("None");
        else
            dateTv.setText(getItem(position).getVisit_date());

        if (getItem(position).getVisit_location().equalsIgnoreCase("anyType{}"))
            locTv.setText("None");
        else
            locTv.setText(getItem(position).getVisit_location());

        if (getItem(position).getVisit_doctor().equalsIgnoreCase("anyType{}"))
            docTv.setText("None");
        else
            docTv.setText(getItem(position).getVisit_doctor());

        if (getItem(position).getVisit_type().equalsIgnoreCase("anyType{}"))
            typeTv.setText("None");
        else
            typeTv.setText(getItem(position).getVisit_type());

        // The discharge date uses the same None substitution as the other four fields.
        if (getItem(position).getVisit_discharge_date().equalsIgnoreCase("anyType{}"))
            disDateTv.setText("None");
        else
            disDateTv.setText(getItem(position).getVisit_discharge_date());


        // Position parity decides the colour: position 2 is white and position 5 is lightview.
        if (position%2==0){
            convertView.setBackgroundResource(R.color.white);
        }else{
            convertView.setBackgroundResource(R.color.lightview);
        }

        return convertView;
    }
}
