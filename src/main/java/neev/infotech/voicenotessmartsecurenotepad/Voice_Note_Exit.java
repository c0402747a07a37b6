/*
 * Shows an exit prompt with a banner ad and a grid of promoted apps that are not installed on the
 * device. onCreate starts the ad. It then either reuses the package and name lists already held in
 * Voice_Note_Icon_Utils or starts GetImagebennerIcon to build them off the main thread, whose
 * onPostExecute reveals the ad frame and binds SimpleAdapter. The adapter reads packArr1 and
 * namearr1 at the same position, so the two lists must stay index-aligned. The yes button sends
 * the user to the home screen and closes the task, and the no button opens the notes list.
 */
package neev.infotech.voicenotessmartsecurenotepad;

import addicon.AppStatusBanner;
import addicon.ConstantsBanner;
import addicon.Request_clickcounter;
import addicon.URLsearchBanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.Random;

public class Voice_Note_Exit extends Activity {
	Animation shakeAnim;
	private GridView grid;
	
	ImageLoader imgLoader;
	DisplayImageOptions imgoptions;
	ImageButton yes,no;
	SimpleAdapter adapter;
	/**
	 * True only until the first fetch finishes; it picks which string resource becomes
	 * ConstantsBanner.PACKAGE_NAME and allows exactly one retry.
	 */
	boolean first_try_pack=false;
	FrameLayout adlay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_note_exit);
		
		AdView banAdView =(AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);
		
		first_try_pack=true;
		adlay =(FrameLayout) findViewById(R.id.adlay);
		// Kept hidden so the empty grid frame does not show until there is data to bind.
		adlay.setVisibility(View.INVISIBLE); 
		grid = (GridView) findViewById(R.id.gridView);
		
		if (AppStatusBanner.getInstance(this).isOnline(this)) {
			try {
				
				initImageLoader(this);
				// load1 is static, so it outlives this activity: a later visit in the same process
				// reuses the lists fetched before instead of fetching again.
				if (Voice_Note_Icon_Utils.load1) {
					adlay.setVisibility(View.VISIBLE); 
					adapter = new SimpleAdapter();
					grid.setAdapter(adapter);
					} else {
					// Set before the task runs so that reopening this screen while the fetch is
					// still running does not start a second one.
					Voice_Note_Icon_Utils.load1 = true;
					new GetImagebennerIcon().execute();
				}
			} catch (Exception e) {
			}
		} else {
			Toast.makeText(this, "Please connect to Internet", Toast.LENGTH_SHORT)
					.show();
		}
		
		
		
		yes=(ImageButton)findViewById(R.id.yes);
		no=(ImageButton)findViewById(R.id.No);
		
		yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent startMain = new Intent(Intent.ACTION_MAIN);
		    	 startMain.addCategory(Intent.CATEGORY_HOME);
		    	 startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	 startActivity(startMain);
		    	 // finishAffinity also finishes the activities below this one in the task that
		    	 // share its affinity, so the app does not come back on an older screen.
		    	 finishAffinity();
			}
		});
		
		no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// This activity is not finished, so going back from the notes list returns to
					// this prompt.
					Intent i=new Intent(Voice_Note_Exit.this, Voice_Note_NotesList.class);
					startActivity(i);
			
			}
		});
		
	}

	

	
		
	class SimpleAdapter extends BaseAdapter {

		private class ViewHolder{
			ImageView imageView,img;
			TextView tvTitle;
			Button btndownload;
			LinearLayout ll_row;
		}
		private SimpleAdapter(){
			
			// Images are cached in memory and on disk and decoded as RGB_565, which takes two
			// bytes per pixel instead of four.
			imgoptions = new DisplayImageOptions.Builder()
	        .showImageOnLoading(android.R.color.transparent)
	        .cacheInMemory()
	        .cacheOnDisc()
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .build();
			
		}
		@Override
		public int getCount() {
			return Voice_Note_Icon_Utils.packArr1.size();
		}

		@Override
		public Object getItem(int position) {
			return Voice_Note_Icon_Utils.packArr1.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Picks one of three frame drawables, frm0 to frm2, at random on every bind;
			// nextInt(3) returns 0, 1 or 2, and getIdentifier resolves the name at run time.
			Random r=new Random();
			int n=r.nextInt(3);
			String pack=getPackageName();
			int id=getResources().getIdentifier(pack+":drawable/frm"+n,null,null);
	           Bitmap icon = BitmapFactory.decodeResource(getResources(), id); 
			
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			// Holder pattern: a recycled row keeps its child views in its tag, so findViewById
			// runs only when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.voice_note_online_applist, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
				holder.btndownload=(Button) convertView.findViewById(R.id.btn_install);
				holder.ll_row=(LinearLayout) convertView.findViewById(R.id.ll_row);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				// The icon URL is the configured base string, then the package name, then .png;
				// for package a.b it ends in a.b.png.
				String url1=getResources().getString(R.string.addUrl1icon)+Voice_Note_Icon_Utils.packArr1.get(position)+".png";
					imgLoader.displayImage(url1, holder.imageView, imgoptions);
					holder.tvTitle.setText(""+Voice_Note_Icon_Utils.namearr1.get(position));
					holder.img.setImageBitmap(icon);
					// The shake animation is loaded and started on every bind, so an icon shakes
					// again each time its row scrolls into view.
					shakeAnim = AnimationUtils.loadAnimation(getApplicationContext(),
							R.anim.shake);
					holder.imageView.startAnimation(shakeAnim);

				// Listeners are set on every bind because a recycled row would otherwise keep the
				// listener, and so the position, of the row it showed before.
				holder.btndownload.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse("market://details?id=" +Voice_Note_Icon_Utils.packArr1.get(position)));
						
						// The click counter is started before the store page opens; it gets the
						// promoted package, the current PACKAGE_NAME and the label icon.
						Request_clickcounter ck=new Request_clickcounter(Voice_Note_Icon_Utils.packArr1.get(position), ConstantsBanner.PACKAGE_NAME, "icon");
						ck.execute();
						startActivity(intent);				
						
						}catch(Exception e){}
						
					}
				});
				// Tapping anywhere on the row does the same as the install button.
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse("market://details?id=" +  Voice_Note_Icon_Utils.packArr1.get(position)));
						
						Request_clickcounter ck=new Request_clickcounter(Voice_Note_Icon_Utils.packArr1.get(position), ConstantsBanner.PACKAGE_NAME, "icon");
						ck.execute();
					
						startActivity(intent);		
						}catch(Exception e){}
						
					}
				});
			
			return convertView;
		}

	

		
		
	}
	
	// check that application is installed in device or not
	private boolean checkPackageExist(String packagename) {
		boolean flag = false;

		PackageManager pm = getPackageManager();
		try {
			// getPackageInfo throws when the package is not installed, so reaching the next line
			// means it is present; any exception counts as absent.
			pm.getPackageInfo(packagename,
					PackageManager.GET_META_DATA);
			flag = true;
		} catch (Exception e1) {
			flag = false;
		}

		return flag;
	}


	
	public void initImageLoader(Context context) {
		// LIFO order serves the newest requests first, so rows just scrolled into view load before
		// ones already gone; lower thread priority keeps decoding from competing with the UI
		// thread, and disk cache files are named by the MD5 of the URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}


	
	public class GetImagebennerIcon extends AsyncTask<Void, Void, Boolean> {
	  
	    @Override
	    protected void onPreExecute() {
	    	// On the first attempt PACKAGE_NAME comes from start_apps; on the retry it comes from
	    	// option_apps.
	    	if (first_try_pack) {

				ConstantsBanner.PACKAGE_NAME = (getResources()
						.getString(R.string.start_apps));

			} else {

				ConstantsBanner.PACKAGE_NAME = getResources().getString(
						R.string.option_apps);

			}

	    	
	    }

		
	    @Override
	    public Boolean doInBackground(Void... params) {
	    	
	    	URLsearchBanner ourlsearch =new URLsearchBanner();
			// Both lists are obtained on the background thread and kept in static fields of
			// ConstantsBanner.
			ConstantsBanner.apppackagtenamelistbenner = ourlsearch
					.get_app_packagename_listbanner_icon();
			ConstantsBanner.appnamelistbanner = ourlsearch
					.get_app_packagename_listbanner();
			
			// New lists are assigned here, so a fetch that finds nothing leaves both empty rather
			// than holding older entries.
			Voice_Note_Icon_Utils.namearr1 = new ArrayList<String>();
			Voice_Note_Icon_Utils.packArr1 = new ArrayList<String>();
	    	if (ConstantsBanner.apppackagtenamelistbenner != null) {

				// Keeps only packages that are not installed: with packages a, b, c and b
				// installed, packArr1 becomes a, c.
				for (int i = 0; i < ConstantsBanner.apppackagtenamelistbenner.length; i++) {
					if (!checkPackageExist(ConstantsBanner.apppackagtenamelistbenner[i])) {
						Voice_Note_Icon_Utils.packArr1.add(ConstantsBanner.apppackagtenamelistbenner[i]);
			    		
					}

				}
				// Each name is filtered by the package check at the same index, so names A, B, C
				// become A, C and stay aligned with packArr1.
				for (int i = 0; i < ConstantsBanner.appnamelistbanner.length; i++) {
					if (!checkPackageExist(
							ConstantsBanner.apppackagtenamelistbenner[i])) 
						Voice_Note_Icon_Utils.namearr1.add(ConstantsBanner.appnamelistbanner[i]);
				}
				
			 // True only when at least one uninstalled package remains; a null package list skips
			 // to false.
			 if (Voice_Note_Icon_Utils.packArr1.size() > 0)
	                {
				
					return true;
				} else {
					return false;
				}
			}
		return false;

	    }
	    @Override
		    protected void onPostExecute(Boolean result) {
	    	Voice_Note_Icon_Utils.packageisLoad1 = result;
	    	// Clearing first_try_pack before the retry makes the second attempt use option_apps
	    	// and stops further retries if it also fails, so at most two fetches run.
	    	boolean retry = first_try_pack;
	    	first_try_pack=false;
	    	if (result) {
	    		  adlay.setVisibility(View.VISIBLE); 
	    		adapter = new SimpleAdapter();
	    		grid.setAdapter(adapter);
				} else if (retry) {
					new GetImagebennerIcon().execute();
				}
	    }
	   }

	

	
}
