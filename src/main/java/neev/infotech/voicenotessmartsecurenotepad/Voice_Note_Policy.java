/*
 * Shows a bundled HTML page from the app assets in a WebView, with a Loading dialog on screen
 * while it loads. The back image only calls onBackPressed.
 */
package neev.infotech.voicenotessmartsecurenotepad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class Voice_Note_Policy extends Activity {

	

	WebView  webView;
	String s;
	ProgressDialog p;
	ImageView back;
			@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice__note__policy);
		
		back=(ImageView) findViewById(R.id.back);
		webView = (WebView) findViewById(R.id.web);
		
		
		p = new ProgressDialog(this);
		p.setMessage("Loading...");
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Voice_Note_Policy.this.onBackPressed();
			}
		});
		
		
		  // The client shows the dialog when any page starts and dismisses it when it finishes, so
		  // links followed inside the page also show it.
		  webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				p.show();
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				p.dismiss();
				super.onPageFinished(view, url);
			}
			});
		webView.loadUrl("file:///android_asset"+"/"+"Neev Infotech"+".html"); 
	}

	
	
	
}
