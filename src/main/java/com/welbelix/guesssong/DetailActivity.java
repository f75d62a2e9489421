/*
 * Shows every loaded song as a level tile in a grid. Solved levels and the next one show their
 * thumbnail, and later levels show their 1-based number. onResume rereads the solved count from
 * UserDefaults and refreshes the adapter, because ThumbAdapter and onClickSong both read
 * solvedCount to decide what is unlocked. Tapping an unlocked tile opens PlayActivity at that
 * index, and tapping a locked one shows a dialog.
 */
package com.welbelix.guesssong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

public class DetailActivity extends Activity {

	public static void startDetail(Activity from){
		Intent intent=new Intent(from,DetailActivity.class);
		from.startActivity(intent);
	}
	
	GridView gridview;
	ThumbAdapter adapter;
	/**
	 * Read in each onResume, before the grid is drawn, so progress made while playing shows on return.
	 */
	int solvedCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_detail);
		
		gridview=(GridView)findViewById(R.id.gridview1);		
		adapter=new ThumbAdapter(this);
		gridview.setAdapter(adapter);
		
		ImageButton btn=(ImageButton)findViewById(R.id.btn_back);	
		btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				DetailActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		return true;
	}

	public void onResume(){ 
		super.onResume();
		// The "song" key holds the number of solved songs, defaulting to 0. It must be read before
		// notifyDataSetChanged so the tiles are rebound with the new value.
		solvedCount=UserDefaults.standardUserDefaults().intForKey("song", 0);
		adapter.notifyDataSetChanged();
		TextView totalLabel=(TextView)findViewById(R.id.totalLabel);
		totalLabel.setText("已猜对 "+solvedCount+" 首歌曲");
	}
		
	private class ThumbAdapter extends BaseAdapter {

		Activity mActivity;
		
		public ThumbAdapter(Activity activity){
			mActivity=activity;
		}
		
		/**
		 * The tile count comes from the shared song list, which is loaded on first access.
		 */
		public int getCount() {
			return DataManager.sharedManager().allSongs.size();
		}

		/**
		 * The item is just its position. Data is looked up by index in DataManager when binding.
		 */
		public Object getItem(int position) {
			return position;				
		}

		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder{
			public FrameLayout gridroot;
			public ImageView imageview;
			public TextView text;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=convertView;			
			ViewHolder holder;
			
			// A recycled view is reused only when its tag is a ViewHolder. Otherwise a new tile is
			// inflated and its views are cached in the tag.
			if(convertView!=null && convertView.getTag() instanceof ViewHolder){
				holder=(ViewHolder)convertView.getTag();	
			}else{    
				view = mActivity.getLayoutInflater().inflate(R.layout.movie_item,null);
				holder=new ViewHolder();
				holder.imageview=(ImageView)view.findViewById(R.id.imageview);
				holder.text=(TextView)view.findViewById(R.id.text);
				holder.gridroot=(FrameLayout)view;
				view.setTag(holder);
			}
			
			// Position equal to solvedCount is the next unsolved level, so it is unlocked too. For
			// example, with solvedCount 3, positions 0 to 3 show pictures and position 4 shows
			// "5".
			if(position<=solvedCount){
				holder.text.setVisibility(View.INVISIBLE);
				holder.imageview.setVisibility(View.VISIBLE);
				
				try{
					// The thumbnail is read from assets under "pics/" by the song's strThumb name.
					// Any failure is ignored and no new bitmap is set.
					InputStream is=getAssets().open("pics/"+DataManager.sharedManager().allSongs.get(position).strThumb);
					Bitmap bmp=BitmapFactory.decodeStream(is);
					is.close();
					holder.imageview.setImageBitmap(bmp);
				}catch(Throwable t){
				}
				
			}else{				
				holder.text.setVisibility(View.VISIBLE);
				holder.imageview.setVisibility(View.INVISIBLE);
				// The label is the 1-based level number.
				holder.text.setText(""+(position+1));
			}
			
						
			// The listener is set again on each bind because a recycled view may now stand for a
			// different position.
			holder.gridroot.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					onClickSong(position);
				}
			});
			
			return view;
		}
	}
		
	public void onClickSong(int index){
		// This uses the same unlock rule as the tile display, so only tiles that show a picture
		// open play.
		if(index<=solvedCount){
			PlayActivity.startPlay(this, index);
		}else{
			Dialog dialog=new AlertDialog.Builder(this)
			.setMessage("请先解锁前面的关卡")
			.setPositiveButton("好的",new DialogInterface.OnClickListener(){
				// The empty handler means the button only closes the dialog.
				public void onClick(DialogInterface dialog, int which) {
				}				
			}).create();	
			dialog.show();
		}
	}
	
}
