/*
 * Shows the logged-in patient's appointment list. onCreateView reads the "pid" saved in the
 * "PrefsLogins" preferences and, only if it is present, calls getdetails. getdetails sends a
 * getAppointmentDetails SOAP request on a new thread. Each child of the response becomes a
 * DetailsList built from its first four properties, and the list is bound to the ListView through
 * DetailsAdapter. All UI work is posted back with listView.post and skipped once the fragment is
 * no longer added.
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
import com.it.ganga.model.DetailsAdapter;
import com.it.ganga.model.DetailsList;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Objects;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AppointDetailsFragment extends Fragment {
    public static final String MyPREFERENCES = "PrefsLogins";
    private static final String NAMESPACES = "http://tempuri.org/";
    private static final String URLS = Connection.SOAP_URL;
    private static final String METHOD_NAME_VD = "getAppointmentDetails";
    private static final String SOAP_ACTION_VD = "http://tempuri.org/getAppointmentDetails";

    ListView listView;
    /**
     * Created fresh in each onCreateView and filled only on the UI thread inside the posted
     * callback.
     */
    ArrayList<DetailsList> arrayList;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View rootView = inflater.inflate(R.layout.fragment_appoint_details, container, false);
        // requireNonNull throws if the fragment has no context at this point.
        SharedPreferences sharedPreferences = Objects.requireNonNull(getContext()).getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        listView = rootView.findViewById(R.id.list_views);
        try {
            arrayList = new ArrayList<>();
        }catch (Exception ex)
        {
            Log.d("app_details",ex.getMessage());
        }

//SharedPreferences Data

        if (sharedPreferences.contains("pid")) {
            String pid = sharedPreferences.getString("pid", "not found");
            Log.d("pid",pid);
           // Without a stored pid no request is made and the list stays empty.
           getdetails(pid);
        }


        return rootView;
    }

    public void getdetails(String id){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            new Thread(() -> {
                // A StrictMode thread policy applies per thread, so permitAll here affects only
                // this worker thread.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                SoapObject request = new SoapObject(NAMESPACES, METHOD_NAME_VD);
                // pid, key and authenticationcode are the three properties sent; their names must
                // match the service's parameter names.
                request.addProperty("pid", id);
                request.addProperty("key", "YOUR_API_KEY");
                request.addProperty("authenticationcode","YOUR_AUTH_CODE");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                // dotNet makes ksoap2 encode the envelope in the style .NET ASMX services expect.
                envelope.dotNet = true;
                envelope.bodyOut = request;

                try {
                    HttpTransportSE ht = new HttpTransportSE(URLS);
                    ht.call(SOAP_ACTION_VD, envelope);
                    ht.debug = true;
                    // getResponse returns the body's first result, cast here to SoapObject; each
                    // of its children is one appointment.
                    SoapObject responseBody = (SoapObject) envelope.getResponse();
                    // post runs the block on the UI thread, where the ListView and toasts may be
                    // touched.
                    listView.post(() -> {
                        if (!isAdded()) return; // the fragment has gone while the call ran
                        if (responseBody != null) {
                            try{
                                // Each child must be a SoapObject with at least four properties. A
                                // wrong cast or a missing index throws and lands in the catch
                                // below, which shows "No response" instead of binding the list.
                                for (int i = 0; i < responseBody.getPropertyCount(); i++) {
                                    SoapObject appointment = (SoapObject) responseBody.getProperty(i);
                                        Log.d("app_details",appointment.getProperty(0).toString());
                                        arrayList.add(new DetailsList(appointment.getProperty(0).toString(),appointment.getProperty(1).toString(),appointment.getProperty(2).toString(),appointment.getProperty(3).toString()));

                                }
                                // The adapter is set once, after all rows are added; a response
                                // with no children gives an empty list.
                                DetailsAdapter arrayAdapter = new DetailsAdapter(Objects.requireNonNull(getContext()),R.layout.appoint_list,arrayList);
                                listView.setAdapter(arrayAdapter);
                            }catch (Exception ex){
                                Toast.makeText(getContext(),"No response",Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            Toast.makeText(getContext(),"No response",Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (XmlPullParserException | SocketTimeoutException e) {
                    // Parse errors and timeouts, and below them other I/O errors, each show "No
                    // response" on the UI thread if the fragment is still added.
                    e.printStackTrace(); // Handle connectivity issues
                    listView.post(() -> { if (isAdded()) Toast.makeText(getContext(),"No response",Toast.LENGTH_SHORT).show(); });
                } catch (IOException e) {
                    e.printStackTrace(); // Handle other I/O exceptions
                    listView.post(() -> { if (isAdded()) Toast.makeText(getContext(),"No response",Toast.LENGTH_SHORT).show(); });
                }
            }).start();
        }
    }
}
