/*
 * Main screen: shows how many songs are solved and a rank derived from that count. The start
 * button plays the first unsolved level, another button opens the level grid, and a third toggles
 * sound. onResume starts analytics tracking, registers with the WeChat manager and asks
 * RemoteManager to update its config. On the first run it also offers a one-time 200-gold award.
 * onPause ends the analytics session paired with onResume.
 */
package com.welbelix.guesssong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class MainActivity extends Activity {

	ImageButton startBtn;
	ImageButton menuBtn;
	TextView totalLabel;
	TextView rankLabel;
	ImageButton soundBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		totalLabel=(TextView)findViewById(R.id.label_total);
		rankLabel=(TextView)findViewById(R.id.label_rank);
		startBtn=(ImageButton)findViewById(R.id.btn_start);
		menuBtn=(ImageButton)findViewById(R.id.btn_menu);
		soundBtn=(ImageButton)findViewById(R.id.btn_sound);
		
		startBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// The solved count is also the index of the first unsolved song, so play resumes
				// there.
				int row=UserDefaults.standardUserDefaults().intForKey("song", 0);
				PlayActivity.startPlay(MainActivity.this,row);
				SoundManager.sharedManager().playKeyboard();
			}
		});
		
		menuBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				SoundManager.sharedManager().playKeyboard();
				DetailActivity.startDetail(MainActivity.this);
			}
		});
		
		soundBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// The stored flag is flipped first, then the icon is redrawn from the new value.
				DataManager.sharedManager().setSoundOn( !DataManager.sharedManager().soundOn() );
				updateSound();
			}
		});
		updateSound();
	}
	
	private void updateSound(){
		if ( DataManager.sharedManager().soundOn() ) {
			soundBtn.setImageResource(R.drawable.volume_on);
		}else{
			soundBtn.setImageResource(R.drawable.volume_off);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		return true;
	}

	public void onResume(){
		super.onResume();
	
		MobclickAgent.onResume(this);
		WeixinManager.sharedManager().regWeixin(this);	
		
		RemoteManager.sharedManager().updateConfig(  );	
		
	
		// The flag is written before the dialog is shown, so the award dialog appears at most
		// once.
		if(UserDefaults.standardUserDefaults().objectForKey("first_gold")==null){
			UserDefaults.standardUserDefaults().setObject("first_gold", "1");
			Dialog dialog=new AlertDialog.Builder(this)
				.setMessage("初次登陆，奖励200金币。")
				.setPositiveButton("接受",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						PointManager.awardPoints(200);
						SoundManager.sharedManager().playCoin();
						updateTotal();
					}				
				}).create();
			dialog.show();
		}
		
		updateTotal();
	}
	
	public void onPause(){
		super.onPause();
		
		MobclickAgent.onPause(this);
	}
	

	/**
	 * Starts at 1 and adds (i+1)^1.7 for each i below level. The compound += truncates to int at
	 * each step. For level 2: 1+1=2, then 2+3.249 truncates to 5.
	 */
	static public int paiming(int level){
		int total=1;
		for(int i=0 ;i<level;i++){
			total += Math.pow(i+1,1.7) ;
		}
		return total;				
	}
	
	public void updateTotal(){
		int total=UserDefaults.standardUserDefaults().intForKey("song", 0);
		String ss="已猜对  "+total+"  首歌曲";
	
		totalLabel.setText(ss);
		
		// Fewer unsolved songs out of 100 give a smaller rank number. With 100 or more solved, the
		// loop never runs and the rank is 1.
		int rank= paiming( 100-total );
		rankLabel.setText("全球排名第" +rank +"名");
	}
	
	
}
