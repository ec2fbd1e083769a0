/*
 * Shows a full-screen, non-cancelable Yes/No dialog about location permission, and may follow it
 * with a promotional image dialog. A button given a listener in show(...) gets that listener and
 * label. A button without one keeps its layout text and falls back to onClick here. onClick
 * dismisses, and only while the "first" preference is empty does it fetch the splash-screen
 * config. When that reply says show is "1", it calls showPromoDialog, which fetches the same
 * endpoint again to load the promo image. Both requests share one static Volley queue and the
 * MyPrefsFile preferences keys "first" and "show".
 */
package com.galtenia.touregopublic.location;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.home.activity.Voucherlistnew;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.services.APIConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationPermissionDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    /**
     * Preferences file shared by onClick and showPromoDialog for the "first" and "show" flags.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * One queue per process, shared by every instance of this dialog.
     */
    private static com.android.volley.RequestQueue sRequestQueue;

    /**
     * Created lazily under the class lock from the application context, so the long-lived static
     * queue does not hold the dialog's context.
     */
    private static synchronized com.android.volley.RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }


    private TextView tvNo;
    private TextView tvYes;
    private View.OnClickListener listener;

    /**
     * Replaces the context used for preferences, the promo dialog and starting activities.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Builds the window once, so show(...) only has to wire the buttons.
     */
    public LocationPermissionDialog(Context context) {
        super(context, R.style.FullScreenDialogStyle);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_location_permission);
        // With this off, back presses and outside touches do not dismiss; only a button does.
        setCancelable(false);
        tvYes = findViewById(R.id.tvYes);
        tvNo = findViewById(R.id.tvNo);

        // Copies the current window attributes before widening them, so only width and height
        // change when they are reapplied.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(getWindow().getAttributes());

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Coloring the status bar needs API 21, and that flag lets the window draw behind the
        // system bars.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(context.getResources().getColor(R.color.app_color));
        }

        getWindow().setAttributes(wlp);
    }

    /**
     * A DialogButton with a null listener keeps the layout's default text and routes its click to
     * onClick here. Both arguments must be non-null.
     */
    public void show(DialogButton buttonNo, DialogButton buttonYes) {

        if (buttonYes.getListener() != null) {
            tvYes.setText(buttonYes.getLabel());
            tvYes.setOnClickListener(buttonYes.getListener());
        } else {
            tvYes.setOnClickListener(this);
        }
        if (buttonNo.getListener() != null) {
            tvNo.setText(buttonNo.getLabel());
            tvNo.setOnClickListener(buttonNo.getListener());
        } else {
            tvNo.setOnClickListener(this);
        }


        // An exception from show(), such as the host window already being gone, is sent to
        // Crashlytics instead of crashing the app.
        try {
            show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Both fallback buttons share this handler, so Yes and No act the same here.
     */
    @Override
    public void onClick(View view) {
        dismiss();
        SharedPreferences prefs = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        String first = prefs.getString("first", "");
        Log.e("first", first);
        // only fetch the splash screen the first time
        if (first.equals("")) {
            String url = APIConstants.getApi(APIConstants.API_GETSPLASH_SCREEN);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("RESULT", response.toString());
                    String show = "";

                    try {

                        // Parses a copy of the reply; a missing "data" or "show" throws before
                        // "first" is saved, so the next click tries again.
                        JSONObject root = new JSONObject(String.valueOf(response));

                        JSONObject jsonObject1 = root.getJSONObject("data");
                        show = jsonObject1.getString("show");
                        // "first" is saved before show is checked, so a reply of "0" also stops
                        // later fetches.
                        SharedPreferences.Editor editor = mContext.getSharedPreferences(MY_PREFS_NAME, mContext.MODE_PRIVATE).edit();
                        editor.putString("first", "first");
                        editor.apply();
                        Log.e("showss", show);
                        // Only the exact string "1" opens the promo dialog.
                        if (show.equals("1")) {
                            showPromoDialog();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("devlog", e.getMessage());
                    }

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("RESULT", "Error: " + error.getMessage());
                    // Network errors are only logged; "first" stays empty, so the next click
                    // retries.
                    Log.d("VVVVV", error.toString());
                }
            }) {

                // Sends no extra headers with the request.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HashMap<String, String>();
                }

            };
            // Allows 20 seconds per attempt, with Volley's default retry count and backoff.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));

            com.android.volley.RequestQueue requestQueue = getRequestQueue(mContext);
            requestQueue.add(jsonObjReq);
        }


    }

    /**
     * Builds the promo dialog with an empty image and shows it at once. The image is filled in
     * when a second splash-screen request returns, and it is left blank if that request fails.
     */
    public void showPromoDialog() {
        View alertLayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_first, null);


        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);

        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.setView(alertLayout);

        ImageView iv_image = alertLayout.findViewById(R.id.imageview);
        // Tapping the image opens the voucher list but leaves this dialog open.
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,

                        Voucherlistnew.class);

                mContext.startActivity(intent);
            }
        });

        ImageView iv_close = alertLayout.findViewById(R.id.close);
        String url1 = APIConstants.getApi(APIConstants.API_GETSPLASH_SCREEN);
        JsonObjectRequest jsonObjReq1 = new JsonObjectRequest(Request.Method.GET, url1, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("RESULT", response.toString());


                try {
                    JSONObject root = new JSONObject(String.valueOf(response));

                    SharedPreferences prefs = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                    String first = prefs.getString("first", "");
                    // Rewrites a "first" value of "Login1" to "test"; any other value is left
                    // alone.
                    if (first.equals("Login1")) {
                        SharedPreferences.Editor editor = mContext.getSharedPreferences(MY_PREFS_NAME, mContext.MODE_PRIVATE).edit();
                        editor.putString("first", "test");
                        editor.apply();
                    }
                    JSONObject jsonObject1 = root.getJSONObject("data");
                    String show = jsonObject1.getString("show");
                    // Saves the latest show flag under "show" for other readers of this
                    // preferences file.
                    SharedPreferences.Editor editor1 = mContext.getSharedPreferences(MY_PREFS_NAME, mContext.MODE_PRIVATE).edit();
                    editor1.putString("show", show);
                    editor1.apply();
                    Log.e("show", show);
                    JSONArray splashScreens = jsonObject1.getJSONArray("splash_screens");

                    for (int j = 0; j < splashScreens.length(); j++) {

                        JSONObject splashScreen = splashScreens.getJSONObject(j);
                        Log.e("show", splashScreen.getString("redirect_type"));

                        // Every entry whose redirect_type is "1" is loaded into the same image
                        // view, and entries with other types are skipped.
                        if (splashScreen.getString("redirect_type").equals("1")) {


                            Picasso.with(mContext).load(splashScreen.getString("img_url")).fit().into(iv_image);
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("devlog", e.getMessage());
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("RESULT", "Error: " + error.getMessage());
                Log.d("VVVVV", error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }

        };
        jsonObjReq1.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        com.android.volley.RequestQueue requestQueue1 = getRequestQueue(mContext);
        requestQueue1.add(jsonObjReq1);


        // The transparent background lets the inflated layout's own shape show instead of the
        // default dialog panel.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing dismisses only the promo dialog; the permission dialog was already
                // dismissed in onClick.
                alertDialog.dismiss();


            }
        });
        // Shown before the image request returns, so the image appears when Picasso finishes
        // loading.
        alertDialog.show();


    }
}
