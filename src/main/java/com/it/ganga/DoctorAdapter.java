/*
 * Fills doctor rows in a RecyclerView from a list of Ganga_AccessToken records. For each row it
 * picks which buttons show, and whether the name gets a Dr. prefix, from the string fields
 * is_active, speciality_id and category. Each photo is loaded with Glide from
 * Connection.IMAGES_URL joined with the record's image name. The buttons open ProfileActivity or
 * AppoinmentActivity and copy the record's fields into intent extras. Rows are recycled, so every
 * branch of the bind sets the visibility of all three buttons.
 */
package com.it.ganga;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.it.ganga.Network.Connection;
import com.it.ganga.model.Ganga_AccessToken;

import java.util.List;

public class DoctorAdapter extends RecyclerView.Adapter<DoctorAdapter.ViewHolder>{

    /**
     * Stored as given, not copied. getItemCount reads its size, so changes to this list need a
     * notify call on the adapter before they show.
     */
    private List<Ganga_AccessToken> ganga_accessTokens;
    private Context context;
    public DoctorAdapter(List<Ganga_AccessToken> ganga_accessTokens,Context context) {
        this.ganga_accessTokens = ganga_accessTokens;
        this.context=context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_recycler,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DoctorAdapter.ViewHolder holder, final int position) {
        Ganga_AccessToken ganga_accessToken=ganga_accessTokens.get(position);
        // Any exception here, such as a NullPointerException when is_active, speciality_id or
        // category is null, is printed and otherwise ignored. The row stays as it was at that
        // point, which for a recycled holder may include an earlier record's content.
        try {
            // Only rows whose is_active is exactly "1" are filled in. Other rows are cleared and
            // their buttons hidden, so a recycled holder keeps nothing of what it showed before.
            if (ganga_accessToken.getIs_active().equals("1")) {

                // Speciality 3 is checked before category. Such a row shows only the profiles
                // button and the bare name without the Dr. prefix, whatever its category.
                if (ganga_accessToken.getSpeciality_id().equals("3")) {
                    holder.appoint.setVisibility(View.GONE);
                    holder.profile.setVisibility(View.GONE);
                    holder.profiles.setVisibility(View.VISIBLE);
                    Glide.with(context).load(Connection.IMAGES_URL + ganga_accessToken.getImage()).into(holder.doc_img);
                    holder.docname.setText(ganga_accessToken.getName());
                    holder.docspe.setText(ganga_accessToken.getS_names());
                    holder.docqua.setText(ganga_accessToken.getDesignation());

                    // Each bind puts a new listener on the visible button, replacing the one from
                    // the holder's previous record. The lambda captures this record, so a tap
                    // opens the row's current doctor.
                    holder.profiles.setOnClickListener(v->{
                        Intent intent=new Intent(context,ProfileActivity.class);
                        intent.putExtra("doctor_name",ganga_accessToken.getName());
                        intent.putExtra("doctor_qual",ganga_accessToken.getDesignation());
                        intent.putExtra("doctor_spe",ganga_accessToken.getS_names());
                        intent.putExtra("doctor_bio",ganga_accessToken.getBiography());
                        intent.putExtra("doctor_img",ganga_accessToken.getImage());
                        // Unlike the profiles button in the last branch below, this intent also
                        // carries speciality_id, c_id and doc_id_2.
                        intent.putExtra("speciality_id",ganga_accessToken.getSpeciality_id());
                        intent.putExtra("c_id",ganga_accessToken.getCategory());
                        intent.putExtra("doc_id_2",ganga_accessToken.getId());
                        // NEW_TASK lets these starts work from a context that is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    });

                } else {
                    // Example: is_active 1, speciality_id 5, category 1 and name N give the text
                    // Dr. N with both the appointment and profile buttons. The same record with
                    // category 2 shows Dr. N with only the profiles button.
                    if (ganga_accessToken.getCategory().equals("1")) {
                        holder.appoint.setVisibility(View.VISIBLE);
                        holder.profile.setVisibility(View.VISIBLE);
                        holder.profiles.setVisibility(View.GONE);
                        Glide.with(context).load(Connection.IMAGES_URL + ganga_accessToken.getImage()).into(holder.doc_img);
                        holder.docname.setText("Dr. " + ganga_accessToken.getName());
                        holder.docspe.setText(ganga_accessToken.getS_names());
                        holder.docqua.setText(ganga_accessToken.getDesignation());

                        holder.profile.setOnClickListener(v -> {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            // The Dr. prefix is added here as well, so ProfileActivity receives
                            // the name exactly as the row shows it.
                            intent.putExtra("doctor_name", "Dr. " + ganga_accessToken.getName());
                            intent.putExtra("doctor_qual", ganga_accessToken.getDesignation());
                            intent.putExtra("doctor_spe", ganga_accessToken.getS_names());
                            intent.putExtra("doctor_bio", ganga_accessToken.getBiography());
                            intent.putExtra("doctor_img", ganga_accessToken.getImage());
                            intent.putExtra("speciality_id", ganga_accessToken.getSpeciality_id());
                            intent.putExtra("c_id", ganga_accessToken.getCategory());
                            intent.putExtra("doc_id_2", ganga_accessToken.getId());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        });

                        // Appointment extras use their own keys (doctor_names,
                        // doctor_qualification, doctor_special, doc_img, doc_id), which differ
                        // from the profile keys.
                        holder.appoint.setOnClickListener(v -> {
                            Intent intent = new Intent(context, AppoinmentActivity.class);
                            intent.putExtra("doctor_names", "Dr. " + ganga_accessToken.getName());
                            intent.putExtra("doctor_qualification", ganga_accessToken.getDesignation());
                            intent.putExtra("doctor_special", ganga_accessToken.getS_names());
                            intent.putExtra("doc_img", ganga_accessToken.getImage());
                            intent.putExtra("doc_id", ganga_accessToken.getId());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        });

                    } else {
                        holder.appoint.setVisibility(View.GONE);
                        holder.profile.setVisibility(View.GONE);
                        holder.profiles.setVisibility(View.VISIBLE);
                        Glide.with(context).load(Connection.IMAGES_URL + ganga_accessToken.getImage()).into(holder.doc_img);
                        holder.docname.setText("Dr. " + ganga_accessToken.getName());
                        holder.docspe.setText(ganga_accessToken.getS_names());
                        holder.docqua.setText(ganga_accessToken.getDesignation());

                        // This intent passes the name without the Dr. prefix shown in the row, and
                        // leaves out speciality_id, c_id and doc_id_2.
                        holder.profiles.setOnClickListener(v -> {
                                    Intent intent = new Intent(context, ProfileActivity.class);
                                    intent.putExtra("doctor_name", ganga_accessToken.getName());
                                    intent.putExtra("doctor_qual", ganga_accessToken.getDesignation());
                                    intent.putExtra("doctor_spe", ganga_accessToken.getS_names());
                                    intent.putExtra("doctor_bio", ganga_accessToken.getBiography());
                                    intent.putExtra("doctor_img", ganga_accessToken.getImage());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                        );
                    }
                }

            } else {
                // clear cancels any pending load for this view and empties it, so an image
                // requested for the holder's earlier record cannot appear in an inactive row.
                Glide.with(context).clear(holder.doc_img);
                holder.docname.setText("");
                holder.docspe.setText("");
                holder.docqua.setText("");
                holder.appoint.setVisibility(View.GONE);
                holder.profile.setVisibility(View.GONE);
                holder.profiles.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }



    }

    @Override
    public int getItemCount() {
        // Inactive records are counted too, and each takes a row with empty text and no buttons.
        return ganga_accessTokens.size();
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        ImageView doc_img;
        TextView docname,docspe,docqua;
        Button appoint,profile,profiles;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            doc_img=itemView.findViewById(R.id.doc_img);
            docname=itemView.findViewById(R.id.doc_names);
            docspe=itemView.findViewById(R.id.doc_specialization);
            docqua=itemView.findViewById(R.id.doc_qualification);
            appoint=itemView.findViewById(R.id.appoint);
            profile=itemView.findViewById(R.id.profile_view);
            profiles=itemView.findViewById(R.id.profile_views);

        }
    }
}
