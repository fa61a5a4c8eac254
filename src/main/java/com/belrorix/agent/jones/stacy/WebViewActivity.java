/*
 * Shows one web page, named by the "url" extra, in a full-window WebView with JavaScript and zoom
 * turned on. A progress dialog opened before loading closes when a page finishes, and a load error
 * shows both a toast and an alert. Links tapped on the page load in the same WebView.
 */
package com.belrorix.agent.jones.stacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WebViewActivity extends Activity  {


	private static final String TAG = "WebViewActivity";
	private WebView webview;
	private ProgressDialog progressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The title bar is removed before setContentView, the order Android requires for window
	    // features.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_webview);	    
	    
		webview =(WebView) findViewById(R.id.thewebview);				

	    WebSettings webSettings = webview.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	    webSettings.setSupportZoom(true);
	    webSettings.setBuiltInZoomControls(true);
	    // One dialog is built here and reused for every load error; its OK button only closes it.
	    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

	    // The dialog opens before any page starts loading; after the first page finishes, later
	    // pages load with no dialog.
	    progressBar = ProgressDialog.show(WebViewActivity.this, "Loading Website", "Loading...");
	    
	    webview.setWebViewClient(new WebViewClient() {
	        
	        
	        // Link clicks are handled here and loaded in this same WebView.
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    	{  
			  Log.i(TAG, "Processing webview url click...(" + url + ")");
			  view.loadUrl(url);	    		  

			  return true;
	      }

	        public void onPageFinished(WebView view, String url) {            	
            	Log.i(TAG, "Finished loading URL: " +url);
            	// The isShowing check keeps a later finished page from dismissing the dialog a
            	// second time.
            	if (progressBar.isShowing()) {
                      progressBar.dismiss();
                }
            }
	    
	         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	         	
	        	Log.e(TAG, "Error: " + description);
	            Toast.makeText(getApplicationContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
	            alertDialog.setTitle("Error");
	            alertDialog.setMessage(description);
	            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    return;
	                    }
	             });
	         alertDialog.show();
	         
	         }
	         
	     });
	    
	    Bundle extras = getIntent().getExtras();
	    // With no extras, nothing is loaded and the progress dialog stays open.
	    if(extras != null)
	    {
	    		String url = extras.getString("url");
	    		Log.d(TAG,  "Url: " + url);
	            if (!url.startsWith("http://") && !url.startsWith("https://")) {
	            	url = "http://" + url;
	            }
	            webview.loadUrl(url);

	    }
	    	
	}
	
	
	
}
