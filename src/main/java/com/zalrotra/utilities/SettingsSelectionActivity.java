/*
 * Lets the user pick a saved settings file from a fixed folder on external storage and returns its
 * name to the caller. onCreate presets RESULT_CANCELED with the launching intent, so backing out
 * reports a cancel, then lists the folder. loadFileList keeps ".set" files, strips the extension
 * and sorts them into the adapter. Tapping a file item sets RESULT_OK with its name in the
 * "filename" extra and finishes.
 */
package com.zalrotra.utilities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.helpers.AppHelper;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingsSelectionActivity extends ListActivity {

	private SettingsFileAdapter fileAdapter;
	private File currentDir;
	/**
	 * External storage root, plus the separator, plus the folder name.
	 */
	private final String settingsDirectory = Environment.getExternalStorageDirectory().toString() + File.separator + "3dSenseClockWeather";
	
	/**
	 * Only regular files ending in ".set" in any case are listed, named without the 4-character
	 * extension, e.g. "Home.SET" becomes "Home". Each item gets an empty type. If listFiles
	 * returns null because the folder is missing, the loop throws, the error is logged and an
	 * empty list is shown.
	 */
	private void loadFileList(File path) {
		
		File[] files = path.listFiles();
		setTitle(R.string.settings_select_file);
		
		List fileList = new ArrayList();
 		try 
 		{
 			for (File file : files)
 			{
 				if (file.isDirectory()) continue;
 				if (file.getName().toLowerCase().endsWith(".set"))
 				{
 					fileList.add(new SettingsFileItem(file.getName().substring(0, file.getName().length()-4), "", file.getAbsolutePath()));	
 				}
 			}
 		}
 		catch (Exception e)
 		{
 			e.printStackTrace();
 		}
 		// Sorting depends on the natural ordering of SettingsFileItem.
 		Collections.sort(fileList);
 		
 		path.getName().equalsIgnoreCase("sdcard");
 		
 		fileAdapter = new SettingsFileAdapter(this, fileList);
 		setListAdapter(fileAdapter);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.settings_file_main);
        // Default result so any exit without a choice reads as cancelled.
        setResult(RESULT_CANCELED, getIntent());
        
       RelativeLayout layout = (RelativeLayout) findViewById(R.id.adLayout);
       AdView adView = (AdView)findViewById(R.id.ad);
               
       if ((layout == null) || (adView == null)) {
    	   AppHelper.showMessage(this, "There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");
    	   finish();
       }
       
       if (layout.getVisibility() != View.VISIBLE) {
    	   AppHelper.showMessage(this, "There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");
    	   finish();
       }
       
       if (adView.getVisibility() != View.VISIBLE) {
    	   AppHelper.showMessage(this, "There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");
    	   finish();
       }
       
       currentDir = new File(settingsDirectory);
       loadFileList(currentDir);   
    }
    
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
			
		SettingsFileItem f = fileAdapter.getFileItem(position);
		
		// Items built by loadFileList have an empty type and so always take the else branch. Only
		// items typed "folder" or "parent directory" navigate.
		if (f.getType().equalsIgnoreCase("folder") || f.getType().equalsIgnoreCase("parent directory")) {
			currentDir = new File(f.getPath());
			loadFileList(currentDir);
		}
		else {
			//finish activity
			Intent intent = new Intent();
			// The extension-stripped name, not the full path.
			intent.putExtra("filename", f.getName());
			setResult(RESULT_OK, intent);
			finish();
		}
	}    
}
