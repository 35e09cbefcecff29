/*
 * Lists the visits of the patient stored in the PrefsLogins file, fetched from the getVisitDetails
 * SOAP operation. onCreateView inflates the layout and starts getdetails only when that file holds
 * a pid, which VerifyOtpActivity writes after a verified code. getdetails makes the blocking call
 * on a new thread and posts the reply back through listView. On the UI thread each child of the
 * reply becomes a VisitList row, and the rows are shown by a VisitAdapter.
 */
package com.it.ganga;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.it.ganga.Network.Connection;
import com.it.ganga.model.VisitAdapter;
import com.it.ganga.model.VisitList;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class VisitsFragment extends Fragment  {


    ListView listView;
    private static final String NAMESPACES="http://tempuri.org/";
    private static final String METHOD_NAME_VD="getVisitDetails";
    private static final String SOAP_ACTION_VD="http://tempuri.org/getVisitDetails";
    private static final String URLS=Connection.SOAP_URL;
    /**
     * Replaced by a new empty list on each onCreateView and filled only on the UI thread by the
     * posted result handler.
     */
    ArrayList<VisitList> arrayList;

    public static final String MyPREFERENCES = "PrefsLogins" ;

    public VisitsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_visits, container, false);

        // getContext is non-null here because onCreateView runs while the fragment is attached.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        listView = view.findViewById(R.id.list_view);


        try{
        arrayList = new ArrayList<>();
        }catch (Exception e){
            Log.d("visits", e.getMessage());
        }

        // Without a stored pid no request is made and the list stays empty.
        if (sharedPreferences.contains("pid")) {
            String id = sharedPreferences.getString("pid","not found");
            Log.d("pid",id);
            getdetails(id);
        }


        return view;
    }

    public void getdetails(String id){

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            // The network call must stay off the UI thread; listView.post hands the result back to
            // it.
            new Thread(() -> {
                StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                SoapObject req=new SoapObject(NAMESPACES,METHOD_NAME_VD);
                req.addProperty("pid",id);
                req.addProperty("key","YOUR_API_KEY");
                req.addProperty("authenticationcode","YOUR_AUTH_CODE");

                SoapSerializationEnvelope soapEnvelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapEnvelope.setOutputSoapObject(req);

                soapEnvelope.dotNet=true;

                soapEnvelope.bodyOut=req;
                try {
                    HttpTransportSE httpTransportSE=new HttpTransportSE(URLS);
                    httpTransportSE.call(SOAP_ACTION_VD,soapEnvelope);
                    httpTransportSE.debug=true;
                    SoapObject response=(SoapObject)soapEnvelope.getResponse();
                    // Posting through the view runs the block on the UI thread, where the adapter
                    // and toasts must be touched.
                    listView.post(() -> {
                        if (!isAdded()) return; // the fragment has gone while the call ran
                        if(response !=null){


                            try {

                                // Each child is one visit whose first five properties go, in
                                // order, to the VisitList constructor. A row with fewer properties
                                // throws, which skips the adapter and shows the toast in the catch
                                // below.
                                for ( int i = 0; i < response.getPropertyCount() ; i++) {  // get list of items from SOAP response
                                    SoapObject visit = (SoapObject) response.getProperty(i);

                                    Log.d("visits",visit.getProperty(0).toString());

                                    arrayList.add(new VisitList(visit.getProperty(0).toString(),visit.getProperty(1).toString(),
                                            visit.getProperty(2).toString(),visit.getProperty(3).toString(),
                                            visit.getProperty(4).toString()));

                                }

                                // The adapter is set only after every row parsed, so the list
                                // appears all at once or not at all.
                                VisitAdapter visitAdapter = new VisitAdapter(getContext(),R.layout.list_row,arrayList);
                                listView.setAdapter(visitAdapter);

                            }catch (Exception e){
                                Log.e("visits",e.getMessage());
                                Toast.makeText(getContext(),"No response",Toast.LENGTH_SHORT).show();
                            }

                        }
                        else {

                            Toast.makeText(getContext(),"No response",Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    // The isAdded check stops a toast with a null context if the fragment was
                    // detached during the call.
                    listView.post(() -> { if (isAdded()) Toast.makeText(getContext(),"No response",Toast.LENGTH_SHORT).show(); });

                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    listView.post(() -> { if (isAdded()) Toast.makeText(getContext(),"No response",Toast.LENGTH_SHORT).show(); });
                } catch (IOException e) {
                    e.printStackTrace();
                    listView.post(() -> { if (isAdded()) Toast.makeText(getContext(),"No response",Toast.LENGTH_SHORT).show(); });
                }
            }).start();
        }
    }
}
