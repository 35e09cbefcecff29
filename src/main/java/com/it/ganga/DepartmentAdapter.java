/*
 * Shows departments as cards in a RecyclerView from two index-paired lists, one of names and one
 * of drawable ids. Tapping a card opens KnowyourdocActivity with that department's name in the
 * department_name extra.
 */
package com.it.ganga;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.ViewHolder> {

    private ArrayList<String> depart_names=new ArrayList<>();
    private ArrayList<Integer> depart_imges=new ArrayList<>();
    private Context context;

    /**
     * Keeps references to the caller's lists, not copies, so entry i of depart_names labels the
     * image at entry i of depart_imges.
     */
    public DepartmentAdapter(Context context, ArrayList<String>depart_names, ArrayList<Integer>depart_imges) {

        this.depart_names = depart_names;
        this.depart_imges = depart_imges;
        this.context = context;
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.department_recycler,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DepartmentAdapter.ViewHolder holder, final int position) {


    holder.img.setImageResource(depart_imges.get(position));
    holder.name.setText(depart_names.get(position));

    holder.card.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent=new Intent(context,KnowyourdocActivity.class).putExtra("department_name",depart_names.get(position));
            // NEW_TASK lets startActivity succeed when the stored context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }
    });

    }

    @Override
    public int getItemCount() {
        // The count follows the image list. The names list must be at least as long, or
        // get(position) in onBindViewHolder throws IndexOutOfBoundsException.
        return depart_imges.size();
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        ImageView img;
        TextView name;
        CardView card;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per row and reused on each rebind.
            img=itemView.findViewById(R.id.dept_img);
            name=itemView.findViewById(R.id.dept_name);
            card=itemView.findViewById(R.id.depart_card);


        }
    }
}
