/*
 * Lets the player pick a play mode from a list fetched from the game server. onCreate starts an
 * AsyncTask that requests the modes for the device language on a background thread and stores the
 * reply in m_respPlayMode. Its onPostExecute runs back on the UI thread and either shows the modes
 * as a single-choice list with the current mode pre-checked or shows an error text. The OK handler
 * returns the chosen mode to the caller through the activity result, and the task is cancelled
 * when the activity is destroyed.
 */
package com.solnotra.wordattack;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.Locale;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class PlayModeListActivity extends ListActivity {
    ProgressBar m_pb;
    GetPlayModeTask getPlayModeTask = null;
    /**
     * Written by the background task and used on the UI thread once onPostExecute has run, which
     * is also when OK and Cancel are enabled.
     */
    ResponsePlayMode m_respPlayMode = null;
    private int m_currentPlayMode;
    private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_mode);
		
        //load progress bar to indicate something on progress
        m_pb = (ProgressBar)findViewById(R.id.progressBar1);
        
        //load ad
        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                          .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                          .build();
		adView.loadAd(adRequest);
		
		//get current play_mode
		m_currentPlayMode = getIntent().getIntExtra("mode", 0);
		
        getPlayModeTask = new GetPlayModeTask(this);
        getPlayModeTask.execute();
	}
	
	/**
	 * RESULT_OK with the new mode under "mode" is set only when the choice differs from the
	 * current mode. Picking the same mode, or pressing Cancel, finishes with the default canceled
	 * result. Example: with current mode 2 and the checked row holding mode 3, the caller receives
	 * 3.
	 */
	public void setPlayMode(View v) {
		int pos = getListView().getCheckedItemPosition();
		int newPlayMode = m_respPlayMode.mst_play_mode.get(pos).play_mode;
		//create intent with extra key=mode and value=playmode
		if(newPlayMode!=m_currentPlayMode) {
			Intent intent = new Intent();
			intent.putExtra("mode", newPlayMode);
			setResult(RESULT_OK, intent);			
		}
		finish();
	}
	
	public void cancelPlayMode(View v) {
		finish();
	}
	
	public class GetPlayModeTask extends AsyncTask<Void, Void, Void> {
		Context ctx;
		/**
		 * Failures are stored here rather than shown, because only onPostExecute runs on the UI
		 * thread, where the error view can be updated.
		 */
		RetrofitError retroError = null;
		Exception exception = null;

		GetPlayModeTask(Context ctx){
			this.ctx = ctx;
		}		
		
		@Override
	    protected void onPreExecute() {
	      //make progress bar visible to indicate the task is in progress
	      m_pb.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			//create interface
			RestAdapter restAdapter = new RestAdapter.Builder()
                                    .setEndpoint("http://wordattack.example")
                                    .build();
			// Full logging prints every request and response of this adapter.
			restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
			WordAttackInterface wi = 
					   restAdapter.create(WordAttackInterface.class);
			try {					
				//get the play modes for the device language
				String lang = Locale.getDefault().getLanguage();
				// Sends the device language code, such as "en", as the lang query parameter.
				m_respPlayMode = wi.getPlayMode(lang);
			} catch(RetrofitError error) {
				retroError = error;	
			} catch(Exception e) {
				exception = e;
			}
			return null;			
		}	
		
		@Override
		protected void onPostExecute(Void result) {
			m_pb.setVisibility(View.GONE);
			TextView tvError = 
					(TextView)findViewById(R.id.textViewError);

			if(retroError==null && exception==null) {
				Button btnOk = (Button)findViewById(R.id.buttonOk);
				Button btnCancel = (Button)findViewById(R.id.buttonCancel);
				btnOk.setEnabled(true);
				btnCancel.setEnabled(true);
				
				//check the first mode by default, or the current one if listed
				m_respPlayMode.mst_play_mode.get(0).checked = true;
				// With modes 1, 2 and 3 and current mode 2, row 0 is cleared and row 1 is checked.
				// With current mode 1, row 0 is cleared and then set again. If no row matches, row
				// 0 stays checked.
				for(int i=0; i<m_respPlayMode.mst_play_mode.size(); i++) {
					if(m_respPlayMode.mst_play_mode.get(i).play_mode == m_currentPlayMode) {
						m_respPlayMode.mst_play_mode.get(0).checked = false;
						m_respPlayMode.mst_play_mode.get(i).checked = true;
					}
				}
				
				//set adapter
				PlayModeAdapter aa =
                     new PlayModeAdapter(m_respPlayMode.mst_play_mode);
				setListAdapter(aa);
			} else {
				// Retrofit failures are reported before other exceptions, and each kind falls back
				// to a fixed text when its message is null.
				if(retroError!=null && retroError.getMessage()!=null) {
					tvError.setVisibility(View.VISIBLE);
					tvError.setText("Retrofit Error: " + retroError.getMessage());
				} else if(retroError!=null) {
					tvError.setVisibility(View.VISIBLE);
					tvError.setText("Retrofit Unknown Error");
				} else if(exception!=null && exception.getMessage()!=null) {
					tvError.setVisibility(View.VISIBLE);
					tvError.setText("Exception Error: " + exception.getMessage());
				} else {
					tvError.setVisibility(View.VISIBLE);
					tvError.setText("GetPlayModeTask something wrong");
			    }				
			}
		}
	}
	
	/**
	 * Rows use the platform single-choice layout, and each mode's text comes from
	 * PlayMode.toString.
	 */
	class PlayModeAdapter 
	extends ArrayAdapter<ResponsePlayMode.PlayMode> {
		PlayModeAdapter(List<ResponsePlayMode.PlayMode> playMode) {
 	      super(PlayModeListActivity.this, 
    		    android.R.layout.simple_list_item_single_choice,
    		    android.R.id.text1,
    		    playMode);
	    }
		
	    @Override
	    public View getView(int position, View convertView,
            ViewGroup parent) {
	    	// The ListView owns each row's radio state, so the model's checked flag is copied into
	    	// it as rows are drawn.
	    	View row = 
	    			super.getView(position, convertView, parent);
	    		        
	        //mark item check state for row selected earlier
	        if(getItem(position).checked)
	    	    getListView().setItemChecked(position, true);
	    		
	        return(row);
	    }
	}	
	
	@Override
	public void onDestroy() {
		// Cancelling here means AsyncTask skips onPostExecute, so the task will not touch the
		// views of a destroyed activity.
		if (getPlayModeTask != null)
			getPlayModeTask.cancel(true);
		if (adView != null) 
    	  adView.destroy();
		super.onDestroy();
	}	
	
    @Override
    public void onResume() {
      super.onResume();
      if (adView != null) 
    	  adView.resume();
    }
	
    @Override
    public void onPause() {
      if (adView != null) 
    	   adView.pause();
      super.onPause();
    }	
}
