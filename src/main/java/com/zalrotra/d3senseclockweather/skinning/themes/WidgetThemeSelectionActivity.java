/*
 * Lists the widget skins described in another package's resources and applies the one the user
 * taps. onCreate takes the package name from the "package_name" extra, or a default, and builds
 * the static `themes` list once through loadSkins. It then wraps that list in a static adapter
 * that later instances reuse. A tap saves the theme id to prefs, rebuilds `AppState.theme` from
 * the item and persists it. Ids above 100 start an asynchronous skin load behind a progress
 * dialog, while the rest close at once, and both paths reset custom colors. onPause clears and
 * nulls both statics and finishes, so the next launch reloads everything from the package.
 */
package com.zalrotra.d3senseclockweather.skinning.themes;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.AppState;
import com.zalrotra.d3senseclockweather.helpers.AppHelper;
import com.zalrotra.utilities.NumberParser;
import com.zalrotra.utilities.SkinResources;
import com.google.ads.AdView;
import app.core.EventTracker;

import java.util.ArrayList;
import java.util.Iterator;

public class WidgetThemeSelectionActivity extends ListActivity {
	
	Context context;

	private static ThemeListAdapter themeAdapter = null;
	private static ArrayList themes = null;
		
	/**
	 * Forces default text colors and turns off the time shadow in prefs, then broadcasts an action
	 * so receivers can drop custom colors. Finally it posts UiThemeRunnable to the UI thread.
	 */
	final void disableCustomColors()
	{
		AppState.prefs.setBoolean("useDefaultTextColors", true);
		AppState.prefs.setBoolean("draw_time_shadow", false);
    	Intent i = new Intent();
    	i.setAction("com.zalrotra.d3senseclockweather.DISABLE_CUSTOM_COLORS");
    	this.sendBroadcast(i);
    	this.runOnUiThread(new UiThemeRunnable(this));
	}

	
	/**
	 * Details of the tapped skin, copied from its item just before the skin load task starts.
	 */
	private String skinName = "";
	private String skinPath = "";
	private String skinFolder = "";
	private String skinPreview = "";
	private String skinFontName = "";
	
	private ProgressDialog progressDialog;
	/**
	 * Callback bound to this activity and handed to each SkinLoadTask.
	 */
	private ThemeLoadListener loadCallback = new ThemeLoadCallback(this);
	private static Bitmap cachedBitmap = null;
	
	/**
	 * Reads the skin catalog from the named package: the "numSkins" and "startId" strings, then
	 * one string array named "skin_" plus the formatted index for each i in [startId,
	 * startId+numSkins). For example, startId 5 and numSkins 3 read indices 5, 6 and 7.
	 */
	private void loadSkins(String pkgName) {
        try {
                Resources skinRes = null;
                int startId = 0;
                try {
                   skinRes = getPackageManager().getResourcesForApplication(pkgName);
                } catch (Exception e) {
                   e.printStackTrace();
                }
                
                // If the package's resources cannot be obtained, nothing is added and the list
                // stays empty.
                if (skinRes == null) return;

                int numSkins = 0;
                
                // A parse failure on numSkins leaves both values at 0, so the loop adds nothing.
                // If only startId fails, the loop starts from index 0.
                try {
                	numSkins = Integer.parseInt(SkinResources.getResourceString(skinRes,"numSkins","string",pkgName).trim());
                	startId = Integer.parseInt(SkinResources.getResourceString(skinRes,"startId","string",pkgName).trim());
                } catch (Exception e) {
                	e.printStackTrace();
                }
                
                for (int i = startId; i < (startId+numSkins); i++)
                {
                    String skinId = "skin_" + AppHelper.formatNumber(i);
                    String[] skinDetails = SkinResources.getResourceStringArray(skinRes,skinId, "array", pkgName);
                    // Each array needs at least 18 entries. A short or missing array throws, and
                    // only that skin is skipped. Entries 6 and 7 are passed in swapped positions
                    // relative to their array order.
                    try
                    {
                    	themes.add(new ThemeItem(i, pkgName, 
                    			skinDetails[0].trim(),
                    			skinDetails[1],
                        		skinDetails[2],
                        		skinDetails[3],
                        		skinDetails[4],
                        		skinDetails[5],
                        		NumberParser.parseInt(skinDetails[7]),
                        		ThemeManager.parseValue(skinDetails[6]),
                        		NumberParser.parseInt(skinDetails[8]),
                        		NumberParser.parseInt(skinDetails[9]),
                        		NumberParser.parseInt(skinDetails[10]),
                        		NumberParser.parseInt(skinDetails[11]),
                        		NumberParser.parseInt(skinDetails[12]),
                        		NumberParser.parseInt(skinDetails[13]),
                        		NumberParser.parseInt(skinDetails[14]),
                        		NumberParser.parseInt(skinDetails[15]),
                        		NumberParser.parseInt(skinDetails[16]),
                        		skinDetails[17].trim()));
                    }
                    catch (Exception e)
                    {
                    	e.printStackTrace();
                    }
                }
        } catch (Exception e) {
           e.printStackTrace();
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.widget_themes);
		
		Intent intent = getIntent();
		String pkgName = "com.zalrotra.d3senseclockweather";
		
		try {
			// The extra overrides the default package.
			if (intent.hasExtra("package_name")) {
				pkgName = intent.getStringExtra("package_name");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adLayout);
        AdView adView = (AdView)findViewById(R.id.ad);
                
        // Returns here because the visibility checks below dereference both views.
        if ((layout == null) || (adView == null)) {
        	AppHelper.showMessage(this, "There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");
        	finish();
        	return;
        }
        
        if (layout.getVisibility() != View.VISIBLE) {
        	AppHelper.showMessage(this, "There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");
        	finish();
        }
        
        if (adView.getVisibility() != View.VISIBLE) {
        	AppHelper.showMessage(this, "There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");
        	finish();
        }
        
        //skinning
        if (themes == null)
        {
	        // Built only when null; onPause resets it, so the list is reloaded on each fresh
	        // launch.
	        themes = new ArrayList();
	        if (SkinResources.isPackageInstalled(this, pkgName)) {
	            loadSkins(pkgName);
	        }
        }
        
        if (themeAdapter == null)
        {
	        // Shares the same static list that onListItemClick indexes by position.
	        themeAdapter = new ThemeListAdapter(this, themes);
        }
        
        setListAdapter(themeAdapter);
  
        // set the background wallpaper.
  		try
  		{
  			// Shows the current wallpaper as the backdrop. Any failure is only logged, and the
  			// list still appears.
  			WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
  			Drawable wallpaper = wallpaperManager.getDrawable();
  			ImageView img = findViewById(R.id.imgBackground);
  			img.setImageDrawable(wallpaper);
  		}
  		catch (Exception e)
  		{
  			e.printStackTrace();
  		}
  	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Position indexes the static list that backs the adapter.
		ThemeItem si = (ThemeItem)themes.get(position);
		
		int theme = 0;
		int previewId = 0;
		
		try
		{
			theme = si.id;
			previewId = si.previewId;
			// The id is stored as a string, e.g. 101 becomes "101".
			AppState.prefs.setString("theme", theme+"");
		
			// The font comes from the saved preference with "font_01.ttf" as default, while the
			// item's own font name is passed separately.
			String fontName = AppState.prefs.getString("tdp_fontname","font_01.ttf");
			AppState.theme = null;
			AppState.theme = new ThemeData(theme, previewId, si.skinName,
					si.skinFolder, si.skinPath, si.skinPreview, si.skinFontName, 
					si.timeColor, si.dateColor, 
					si.amPmColor, si.locationColor, si.weatherConditionColor,
					si.temperatureColor, si.hiColor, 
					si.loColor, si.nextAlarmColor, si.shadowColor,
					si.backgroundName, fontName);
			AppState.theme.flapsName = si.flapsName;
			
			// Persisted under the key "theme_data_048".
			ThemeManager.saveTheme(AppState.theme, "theme_data_048");
			
			// skin themes
			if (si.id > 100)
			{
				// Shown before the task starts so it covers the whole load.
				progressDialog = ProgressDialog.show(this, getResources().getString(R.string.msg_loading_skin), getResources().getString(R.string.msg_please_wait));
				
				this.skinName = si.skinName;
	        	this.skinFolder = si.skinFolder;
	        	this.skinPath = si.skinPath;
	        	this.skinPreview = si.skinPreview;
	        	this.skinFontName = si.skinFontName;
	        	
	        	new SkinLoadTask(this, skinName, skinPath, loadCallback).execute("");
					
				// Custom colors are reset right after the task is started, without waiting for it
				// to finish.
				disableCustomColors();
				EventTracker.getInstance(this).logEvent(this, "WidgetThemeSelectionActivity");	
			}
			else
			{
				disableCustomColors();
				finish();
			}
		}			
		catch (Exception e)
		{
			e.printStackTrace();
		}
  	}
	
	
	@Override
	public void onPause() {
		super.onPause();

		try
		{
			Iterator it = WidgetThemeSelectionActivity.themes.iterator();
			while (it.hasNext()) {
				it.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			WidgetThemeSelectionActivity.themes.clear();
			WidgetThemeSelectionActivity.themes = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			WidgetThemeSelectionActivity.themeAdapter.release();
			WidgetThemeSelectionActivity.themeAdapter.clear();
			WidgetThemeSelectionActivity.themeAdapter = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Requests a collection after the list and adapter references are dropped.
		System.gc();
		this.finish();
	}	
}
