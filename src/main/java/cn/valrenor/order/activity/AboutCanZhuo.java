/*
 * Shows an "about" page in a WebView with JavaScript enabled, under a custom action bar whose back
 * image closes the screen with a zoom-out animation. A progress bar follows page loading and is
 * hidden once progress reaches 100. Load errors appear as a short toast carrying the WebView's own
 * error description.
 */
package cn.valrenor.order.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;

public class AboutCanZhuo extends BaseActivity implements View.OnClickListener{

	private ImageView back;
	private WebView webView;
	private ProgressBar pb_web_load;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_czw);
		View actionbar = DianCanApplication.getLayoutInflater().inflate(R.layout.actionbar_about_czw_activity, null);
		setCustomActionBar(actionbar);
		back = (ImageView) findViewById(R.id.about_czw_back);
		back.setOnClickListener(this);
		pb_web_load = (ProgressBar) findViewById(R.id.pb_web_load);
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebChromeClient(new WebChromeClient(){  
			 @Override
	    public void onProgressChanged(WebView view, int progress) {  
	        pb_web_load.setProgress(progress);  
	        // Progress runs from 0 to 100, and nothing here makes the bar visible again, so it
	        // stays hidden for the rest of this screen's life.
	        if(progress >= 100){  
	        	pb_web_load.setVisibility(View.GONE);  
	        }  
	    }  
	    
		}); 
		webView.setWebViewClient(new WebViewClient() {

		       // Only notifies the user; the WebView is not reloaded or pointed elsewhere after an
		       // error.
		       public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		           Toast.makeText(AboutCanZhuo.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
		       }
		       
		   });
		WebSettings webSettings = webView.getSettings();
		// Scripts in the loaded page only run with this enabled.
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl("http://m.dining.example/about.html");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_czw_back:
			finish();
			// Runs right after finish() so closing uses the same zoom-out pair as the other
			// screens in this package.
			overridePendingTransition(R.anim.close_zoom_enter, R.anim.close_zoom_exit);
			break;

		default:
			break;
		}
	}

}
