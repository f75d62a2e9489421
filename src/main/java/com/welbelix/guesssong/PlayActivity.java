/*
 * Runs one level of a guess-the-song game. It plays a clip and shows a picture, and the player
 * spells the title by tapping shuffled character keys into answer slots. loadData builds the key
 * labels (candidates) and clears the slot state (inputs). onClickKey, onClickInput and showHint
 * then change inputs and keep the slot buttons and key grid in step with it. A complete, correct
 * answer leads to showSucc, then nextLevel, then loadData for the next song, while coins are read
 * and spent through PointManager. startPlay must set the static song index before the activity is
 * created, because onCreate reads it from there.
 */
package com.welbelix.guesssong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.baidu.mobads.appoffers.OffersManager;
import com.baidu.mobads.appoffers.PointsUpdateListener;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Coin rules kept here: a hint character costs 50, revealing the whole answer costs 100, and a
 * solved level pays 20 once per load.
 */
public class PlayActivity extends Activity {
    
    /**
     * Hands the chosen song from startPlay to onCreate, since the Intent carries no extra; it is
     * read only when an instance is created.
     */
    private static int requestedSong = 0;
    /**
     * Index into DataManager's allSongs of the level on screen; loadData sets it and nextLevel
     * moves it by one.
     */
    public int songIndex = 0;
    private SongInfo songInfo;
    /**
     * Title of the current song; each of its characters is one answer slot, and slot i is correct
     * when it holds a key whose label equals answer's character i.
     */
    private String answer;
    public ArrayList<Button> keyboardButtons;
    public ArrayList<Button> inputButtons = new ArrayList<Button>(); 
    /**
     * Key labels by grid position; after loadData it holds every answer character plus random
     * fillers, shuffled, so a key index points into this list.
     */
    public List<String> candidates;
    /**
     * One entry per answer character: -1 for an empty slot, else a key index into candidates.
     * onClickKey refuses used keys, so a key is placed in at most one slot that way.
     */
    public ArrayList<Integer> inputs;
    private GridView gridView;
    private ImageView imageView;
    private TextView coinLabel;
    private TextView totalLabel;
    private KeyboardAdapter adapter;
    /**
     * How many wrong or empty slots the next showHint call fills: 1 for a hint, 100 for a full
     * reveal; showHint sets it back to 0.
     */
    public int hintCount = 0;
    /**
     * The current clip player; playClip releases and replaces it, so no other code should keep a
     * reference to an older instance.
     */
    private MediaPlayer mp = new MediaPlayer();
    /**
     * Set when the loaded level has paid its 20 coins; loadData clears it.
     */
    private boolean rewarded = false;
    /**
     * Created on the UI thread in onCreate, so its delayed runnables (success dialog, wrong-answer
     * flashing) run on that thread too.
     */
    private Handler handler;
        
    /**
     * Registered in onResume and removed in onPause under the gold_changed key, so the coin label
     * only refreshes while the activity is in front.
     */
    private Observer mUpdateObserver = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
            updateTopBar();
        }
    };
    
    /**
     * Stores the song before starting the activity, so the new instance's onCreate finds it; a
     * later call overwrites the value for the next instance.
     */
    public static void startPlay(Activity from, int song) {
        requestedSong = song;
        //open the play activity
        Intent i = new Intent(from, PlayActivity.class);
        from.startActivity(i);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        
        // Copies the static hand-off into the instance, so later startPlay calls don't change the
        // level of an activity that is already open.
        songIndex = requestedSong;
        handler = new Handler();
        candidates = new ArrayList<String>();
        inputs = new ArrayList<Integer>();
        imageView = (ImageView)this.findViewById(R.id.image);
        coinLabel = (TextView)this.findViewById(R.id.coinLabel);
        totalLabel = (TextView)this.findViewById(R.id.totalLabel);

        ImageButton hintButton = (ImageButton)this.findViewById(R.id.btn_hint);
        hintButton.setOnClickListener(new OnClickListener(){
 
            @Override
            public void onClick(View arg0) {
                onClickHint();
            }});
        
        ImageButton passButton = (ImageButton)this.findViewById(R.id.btn_pass);
        passButton.setOnClickListener(new OnClickListener(){
 
            @Override
            public void onClick(View arg0) {
                onClickPass(); 
            }});
        
        ImageButton helpButton = (ImageButton)this.findViewById(R.id.btn_help);
        helpButton.setOnClickListener(new OnClickListener(){
 
            @Override
            public void onClick(View arg0) {
                onClickShare();
            }});
        
        ImageButton backBtn = (ImageButton)this.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new OnClickListener(){
 
            @Override
            public void onClick(View arg0) {
                SoundManager.sharedManager().playKeyboard();
                finish();
            }});
        
        View addCoinButton = this.findViewById(R.id.add_coin);
        addCoinButton.setOnClickListener(new OnClickListener(){
 
            @Override
            public void onClick(View arg0) {
                SoundManager.sharedManager().playKeyboard();
                showPay("增加金币");
            }});
        
        keyboardButtons = new ArrayList<Button>();
        // The nine slot buttons in display order; their list index is the slot index used by
        // inputs and showHint.
        this.inputButtons.add((Button)this.findViewById(R.id.input1));
        this.inputButtons.add((Button)this.findViewById(R.id.input2));
        this.inputButtons.add((Button)this.findViewById(R.id.input3));
        this.inputButtons.add((Button)this.findViewById(R.id.input4));
        this.inputButtons.add((Button)this.findViewById(R.id.input5));
        this.inputButtons.add((Button)this.findViewById(R.id.input6));
        this.inputButtons.add((Button)this.findViewById(R.id.input7));
        this.inputButtons.add((Button)this.findViewById(R.id.input8));
        this.inputButtons.add((Button)this.findViewById(R.id.input9));
        
        for (int i = 0; i < this.inputButtons.size(); i++) {
            Button btn = this.inputButtons.get(i);
            // The tag holds the slot index plus 100 and the listener subtracts 100 again, so the
            // tag on slot 2 is 102 and a tap calls onClickInput(2).
            btn.setTag(i+100);
            btn.setOnClickListener(new OnClickListener(){
   
                @Override
                public void onClick(View v) {
                     Integer position = (Integer)v.getTag();
                     onClickInput(position.intValue()-100);
                }});
        }
        
        gridView = (GridView) findViewById(R.id.gridview1);
        adapter = new KeyboardAdapter(this);
        // findViewById returns null when the layout lacks the id; the adapter is still created, so
        // later notifyDataSetChanged calls don't fail.
        if (gridView != null) {
            gridView.setAdapter(adapter);
        }
        
        // Runs before the ad views are added, so the first clip starts playing and the keys are
        // filled before any banner appears.
        loadData(songIndex);
        
        coinLabel.setText(""+PointManager.points());
        
        // The remote switch decides which of the two ad libraries fills the banner; in both
        // branches the banner is pinned to the bottom of the main container.
        if (!RemoteManager.sharedManager().showBaidu()) {
            RelativeLayout mainC = (RelativeLayout)this.findViewById(R.id.main_container);
            bv = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
            bv.setRefresh(30);
            bv.setADListener(new AbstractBannerADListener() {
     
                    @Override
                    public void onNoAD(int arg0) {
                            Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0);
                    }
     
                    @Override
                    public void onADReceiv() {
                            Log.i("AD_DEMO", "ONBannerReceive");
                    }
                });
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mainC.addView(bv, rllp);
            bv.loadAD();
        } else {
            RelativeLayout mainC = (RelativeLayout)this.findViewById(R.id.main_container);
            String adPlaceId = "YOUR_BAIDU_BANNER_PLACE_ID";
            AdView adView = new AdView(this, adPlaceId);
            // listen to AdView event
            adView.setListener(new AdViewListener() {
                
                @Override
                public void onAdSwitch() {
                    Log.w("", "onAdSwitch");
                }
                
                @Override
                public void onAdShow(JSONObject info) {
                    Log.w("", "onAdShow " + info.toString());
                }
                
                @Override
                public void onAdReady(AdView adView) {
                    Log.w("", "onAdReady " + adView);
                }
                
                @Override
                public void onAdFailed(String reason) {
                    Log.w("", "onAdFailed " + reason);
                }
                
                @Override
                public void onAdClick(JSONObject info) {
                }
            });

            // Add the AdView at the bottom of the main container
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mainC.addView(adView, rllp);
        }

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (songInfo != null) {
                    // Tapping the picture replays the clip from the start.
                    if (mp.isPlaying()) {
                        mp.stop();
                    }

                    playClip();
                }
            }
        });
    }
    
    /**
     * Tells the player they are short of coins; the positive button opens ShowInActivity and the
     * negative button only closes the dialog.
     */
    private void showPay(String title) {
        // While the remote review flag is on, only the title is toasted and no dialog offers the
        // route to earn coins.
        if (RemoteManager.sharedManager().inReview()) {
            Toast.makeText(this, title, Toast.LENGTH_LONG).show();
            return;
        }
        
        String s = title + ", 快去赚些免费金币吧";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(s)
            .setPositiveButton("免费金币", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    
                        Intent i = new Intent(PlayActivity.this,
                                ShowInActivity.class);
                        startActivity(i);
                }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                }});
        AlertDialog a = builder.create();
        // Taps outside the dialog don't dismiss it, so one of its two buttons has to be chosen.
        a.setCanceledOnTouchOutside(false);
        a.show();
        return;
    }
    InterstitialAD iad;
    InterstitialAd interAd;
    BannerView bv;
    /**
     * Creates the interstitial lazily on first use and then reuses the same instance, which is
     * shared by showAD and showAsPopup.
     */
    private InterstitialAD getIAD() {
        if (iad == null) {
            iad = new InterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_INTERSTITIAL_POS_ID");
        }
        return iad;
    }

    /**
     * Loads an interstitial from the library the remote switch selects and shows it as soon as it
     * is ready; a load failure only logs or does nothing.
     */
    private void showAD() {
        if (RemoteManager.sharedManager().showBaidu()) {
            String adPlaceId = "YOUR_BAIDU_INTERSTITIAL_PLACE_ID";

             // 1. 创建插屏大图广告实例
             interAd = new InterstitialAd(this, adPlaceId);
             // 2. 设置广告监听器
             interAd.setListener(new InterstitialAdListener() {
                 @Override
                 public void onAdReady() {
                    // 广告已就绪时展示
                    if(null != interAd && interAd.isAdReady() ) {
                         interAd.showAd(PlayActivity.this);
                     }
                 }
                 
                 @Override
                 public void onAdPresent() {
                     Log.i("InterstitialAd", "onAdPresent");
                 }
                 
                 @Override
                 public void onAdDismissed() {
                 }
                 
                 @Override
                 public void onAdFailed(String arg0) {
                     Log.i("InterstitialAd", "onAdFailed");
                 }
                 
                 @Override
                 public void onAdClick(InterstitialAd arg0) {
                     Log.i("InterstitialAd", "onAdClick");
                 }
             });
             // 3. 加载广告数据
             interAd.loadAd();
        } else {
            // Setting a listener on the shared instance replaces the one from any earlier call, so
            // only the latest caller's way of showing applies.
            getIAD().setADListener(new AbstractInterstitialADListener() {

                @Override
                public void onNoAD(int arg0) {
                }

                @Override
                public void onADReceive() {
                    iad.show();
                }

            });
            iad.loadAD();
        }
    }

    /**
     * Same flow as the second branch of showAD, but the received ad is shown as a popup window
     * instead of full screen.
     */
    private void showAsPopup() {
        getIAD().setADListener(new AbstractInterstitialADListener() {

            @Override
            public void onNoAD(int arg0) {
            }

            @Override
            public void onADReceive() {
                iad.showAsPopupWindow();
            }

        });

        iad.loadAD();
    }
    
    /**
     * Returns a random permutation of arr without changing it: each step moves one randomly chosen
     * element from the working copy to the end of the result.
     */
    private List<String> reOrder(List<String> arr) {
        List<String> tmp = new ArrayList<String>();
        tmp.addAll(arr);
        List<String> ret = new ArrayList<String>();
        while (tmp.size() > 0) {
            // Math.random() is below 1, so the index is always below the current size; for 3 items
            // and 0.7 it is (int)2.1 = 2, so the third item moves next.
            int index = (int)((Math.random() * tmp.size())) % tmp.size();
            ret.add(tmp.get(index));
            tmp.remove(index);
        }
        return ret;
    }
    
    /**
     * Resets the screen for a song: it records progress, starts the clip, shows the slots and
     * picture, builds the shuffled keys, and clears every slot.
     */
    public void loadData(int song) {
        songIndex = song;
        rewarded = false;
        // The stored song value is the highest index loaded so far; it only rises, so replaying an
        // earlier level keeps it.
        int maxsong = UserDefaults.standardUserDefaults().intForKey("song", 0);
        if (songIndex >= maxsong) {
            UserDefaults.standardUserDefaults().setObject("song", ""+ songIndex);
        }

        for (int i = 0; i < this.inputButtons.size(); i++) {
            this.inputButtons.get(i).setText("");
        }
        
        // Runs after the progress write above, so the label already shows the new value.
        updateTopBar();
        
        // The song must exist in allSongs; nextLevel checks the size before calling with the next
        // index.
        songInfo = DataManager.sharedManager().allSongs.get(song);

        // Stops the previous clip before mp is released and replaced, so two songs never play at
        // once.
        if (mp.isPlaying()) {
            mp.stop();
        }

        if (songInfo != null) {
            playClip();

            answer = songInfo.strAnswer;

            // Shows one slot button per answer character and hides the rest; a four-character
            // answer leaves slots 0 to 3 visible and 4 to 8 gone.
            for (int i = 0; i < this.inputButtons.size(); i++) {
                Button btn = this.inputButtons.get(i);
                if (i < answer.length()) {
                    btn.setVisibility(View.VISIBLE);
                } else {
                    btn.setVisibility(View.GONE);
                }
                btn.setTag(i + 100);
            }

            try {
                InputStream in = getAssets().open("pics/" + songInfo.strThumb);
                Bitmap bmp = BitmapFactory.decodeStream(in);
                in.close();
                imageView.setImageBitmap(bmp);

                // The filler characters come from this text asset; each filler is one random
                // character of its trimmed content.
                InputStream inStr = getAssets().open("498hanzi.txt");
                String strMix = FileHelper.readStreamAsString(inStr);
                strMix = strMix.trim();

                // The answer's own characters come first, so every one of them has a key; a
                // four-character answer gets 14 fillers to make 18.
                candidates = new ArrayList<String>();
                for (int i = 0; i < answer.length(); i++) {
                    candidates.add(answer.substring(i, i + 1));
                }

                // 18 must match KeyboardAdapter.getCount. Fillers may repeat each other or answer
                // characters.
                while (candidates.size() < 18) {
                    int rand = (int) ((Math.random() * strMix.length())) % strMix.length();
                    candidates.add(strMix.substring(rand, rand + 1));
                }

                // Shuffling hides the answer's position among the keys; it is done before inputs
                // is rebuilt because inputs stores key indexes into this final order.
                candidates = reOrder(candidates);

                // Each slot starts empty (-1); the list length equals the answer length, and
                // firstEmptyInput and the answer checks rely on that.
                inputs = new ArrayList<Integer>();
                for (int i = 0; i < answer.length(); i++) {
                    inputs.add(-1);
                }

            } catch (Throwable e) {
            }
             
            // Redraws the grid with the new labels, since getView reads candidates and inputs
            // directly.
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Plays songInfo's clip from the start in a new player; the old one is released. Load failures
     * are caught and ignored, so a missing clip just leaves the level silent.
     */
    private void playClip() {
        try {
            // The asset is opened before the old player is released, so a missing clip throws here
            // and leaves the current player untouched; openFd works only on assets stored
            // uncompressed.
            AssetFileDescriptor fileDescriptor = getAssets().openFd("songs/" + songInfo.strName + ".mp3");
            mp.release();
            mp = new MediaPlayer();
            mp.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            // setDataSource has taken the range it needs, so the descriptor can be closed before
            // prepare.
            fileDescriptor.close();
            // A synchronous prepare is required before start; the clip is a local asset, and
            // prepare blocks the UI thread until it is ready.
            mp.prepare();
            mp.start();
        } catch (Throwable e) {
        }
    }
    
    /**
     * Walks the slots left to right. A slot needs help when it is empty or holds a character that
     * differs from the answer at that position; h counts such slots. The inner scan stops at the
     * first key with the right character that is unused or sits in another wrong slot, which is
     * then emptied. A key taken out of a wrong slot becomes free again.
     */
    public void showHint() {
        // h counts slots that are empty or wrong in left-to-right order; comparing it with
        // hintCount limits how many such slots one call fills.
        int h = 0;
        for (int i = 0; i < inputs.size(); i++) {
            int index = inputs.get(i).intValue();
            // A slot that already holds the right character is skipped and doesn't count toward h,
            // so a hint always goes to a slot that needs it.
            if (index == -1  || answer.substring(i,i+1).compareTo(candidates.get(index)) != 0) {
                h++;
                for (int j = 0; j < candidates.size(); j++) {
                    // k is the slot that key j currently occupies, or -1; a key sitting in its
                    // correct slot is never taken from it.
                    int k = inputs.indexOf(j);
                    if (k == -1 || answer.substring(k,k+1).compareTo(candidates.get(j)) != 0) {
                        String s = candidates.get(j);
                        if (s.compareTo(answer.substring(i,i+1)) == 0)
                        {
                            // The key leaves its wrong slot k before it moves to slot i. With
                            // answer "AB", empty slot 0 and the key of 'A' in slot 1, slot 1 is
                            // emptied and slot 0 gets that key.
                            if (k != -1) {
                                inputs.set(k, -1);
                                this.inputButtons.get(k).setText("");
                            }
                            inputs.set(i, j);
                            adapter.notifyDataSetChanged();
                            
                            Button btn = this.inputButtons.get(i);
                            btn.setText(candidates.get(j));
                            break;
                        }
                    }
                }
        
                // For a hint (hintCount 1) the walk stops after the first slot it fixes; for a
                // reveal (hintCount 100) h never reaches 100 with nine slots, so every slot is
                // fixed.
                if (h == hintCount) {
                    break;
                }
            }
        }
        
        // Once no slot is empty, the labels are joined in slot order and compared with the answer,
        // which mirrors the check in onClickKey.
        int first = firstEmptyInput();
        if (first == -1) {
            String str1 = "";
            for (int i = 0; i < inputs.size(); i++) {
                int key = inputs.get(i).intValue();
                String s = candidates.get(key);
                str1 += s;
            }
            
            if (str1.compareTo(answer) == 0) {
                // The success dialog waits 300 ms, so the filled slots are seen before it appears.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSucc();
                    }} , 300);
            }
        }
        
        // Reset so that a later call without a new cost being paid fills nothing until hintCount
        // is set again.
        hintCount = 0;
    }
    
    public void onClickHint() {
        SoundManager.sharedManager().playKeyboard();
        
        // Checks the balance before asking; the 50 coins are spent only when the player confirms,
        // and then exactly one slot is fixed.
        if (PointManager.points() >= 50) {
            String msg = "提示一个字符需要50个金币, 您现在有" + PointManager.points() + "个金币，是否解锁?";
            
            Dialog dialog = new AlertDialog.Builder(PlayActivity.this)
            .setMessage(msg)
            .setPositiveButton("解锁", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Spends the coins before showHint, so the balance already drops even if no
                    // matching key is found.
                    PointManager.spendPoints(50);
                    hintCount = 1;
                    showHint();
                }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            })
            .create();
        
            dialog.show();
        } else {
            String msg = "金币不足，提示一个字符需要50个金币，您现在有" + PointManager.points() + "个金币";
            showPay(msg);
        }
    }
    
    public void onClickPass() {
        SoundManager.sharedManager().playKeyboard();
        
        // Same flow as onClickHint, but at 100 coins and with hintCount 100, which makes showHint
        // fill every empty or wrong slot and then show success.
        if (PointManager.points() >= 100) {
            String msg = "解开谜底需要100个金币, 您现在有" + PointManager.points() + "个金币，是否解锁?";
            
            Dialog dialog = new AlertDialog.Builder(PlayActivity.this)
            .setMessage(msg)
            .setPositiveButton("解锁", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    PointManager.spendPoints(100);
                    hintCount = 100;
                    showHint();
                }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            })
            .create();
        
            dialog.show();
        } else {
            String msg = "金币不足，提示一个字符需要100个金币，您现在有" + PointManager.points() + "个金币";
            showPay(msg);
        }
    }
    
    /**
     * Asks for help through the share manager; the positive button sends to one friend and the
     * negative button posts to the wider feed.
     */
    public void onClickShare() {
        String msg = "向微信好友求助";
        
        Dialog dialog = new AlertDialog.Builder(PlayActivity.this)
        .setMessage(msg)
        .setPositiveButton("某个好友", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // The link carries the singer and the answer itself as query values, so the
                // recipient can see the solution.
                String url = "http://203.0.113.10/guesssong/share.php?" + 
                        "singer=" + songInfo.strSinger
                        + "&name=" + songInfo.strAnswer;
                // The boolean picks the share target: false for one friend here, true for the feed
                // in the other button.
                WeixinManager.sharedManager().sendWebRequestToWeixin(false, url);
            }
        })
        
        .setNegativeButton("朋友圈", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                String url = "http://203.0.113.10/guesssong/share.php?" + 
                        "singer=" + songInfo.strSinger
                            + "&name=" + songInfo.strAnswer;
                WeixinManager.sharedManager().sendWebRequestToWeixin(true, url);
            }
        })
        
        .create();
    
        dialog.show();
    }
    
    /**
     * Fills the progress label from the stored song value and the coin label from PointManager.
     */
    private void updateTopBar() {
        int solved = UserDefaults.standardUserDefaults().intForKey("song", 0);
        totalLabel.setText("已猜对 " + solved + " 首歌曲");
        coinLabel.setText(""+PointManager.points());
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the removal in onPause, so a coin change made while a dialog or another
        // activity is on top updates the label once this activity is back in front.
        NotificationCenter.defaultCenter().addObserver("gold_changed", mUpdateObserver);
        MobclickAgent.onResume(this);
        OffersManager.setUserName(this, "user name");
        // Asks the offer wall for its balance; the listener set next receives the result.
        OffersManager.getPoints(this);
        OffersManager.setPointsUpdateListener(this, new PointsUpdateListener() {

            @Override
            public void onPointsUpdateSuccess(final int totalPoints) {
                Log.d("", "onPointsUpdate:" + totalPoints);

                runOnUiThread(new Runnable() {
                    public void run() {
                        // Coins earned on the offer wall are moved into PointManager and then
                        // subtracted on the wall, so the same points are not added twice. For
                        // example, 30 offer points add 30 coins and reset the wall's balance to 0.
                        if(totalPoints > 0) {
                            PointManager.awardPoints(totalPoints);
                            OffersManager.subPoints(PlayActivity.this, totalPoints);
                        }
                    }
                });
            }

            @Override
            public void onPointsUpdateFailed(String error) {

                Log.d("", "onPointsUpdateFailed:" + error);

                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removed here so the observer doesn't update views while the activity is paused.
        NotificationCenter.defaultCenter().removeObserver("gold_changed", mUpdateObserver);
        MobclickAgent.onPause(this);
        // Stops the clip when the screen is left; it doesn't restart by itself on return, and
        // tapping the picture plays it again.
        if (mp.isPlaying()) {
            mp.stop();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Grid of 18 keys; position is the index into candidates.
     */
    private class KeyboardAdapter extends BaseAdapter {

        Activity mActivity;
        public KeyboardAdapter(Activity activity) {
            mActivity = activity;
        }

        /**
         * Fixed at 18 to match the number of keys loadData builds.
         */
        public int getCount() {
            return 18;
        }

        public Object getItem(int position) {
            // Items are just positions; the labels come from candidates inside getView.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches the button lookup; a reused view's tag holds its holder, while the button's own
         * tag holds its key index.
         */
        private class ViewHolder
        {
            public Button button;
            public FrameLayout gridroot;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            ViewHolder holder;
            // A recycled view is reused only when its tag is a holder, so inflating is skipped for
            // views this adapter made.
            if ((view != null) && (view.getTag() instanceof ViewHolder)) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = mActivity.getLayoutInflater().inflate(R.layout.input_keyboard_item, null);
                holder = new ViewHolder();
                holder.button = (Button) view.findViewById(R.id.btn_key);
                holder.gridroot = (FrameLayout) view;
                view.setTag(holder);
            }
            
            // keys already placed in the answer slots are shown empty
            if (inputs.contains(position)) {
                holder.button.setText("");
            } else if (position < candidates.size()) {
                String text = candidates.get(position);
                holder.button.setText(text); 
            }
            
            // The listener and tag are set again on every bind, because a recycled button may now
            // stand for another key position.
            holder.button.setTag(position);
            holder.button.setOnClickListener(new OnClickListener(){
 
                @Override
                public void onClick(View v) {
                    Integer keyIndex = (Integer) v.getTag();
                    onClickKey(keyIndex.intValue());
                }});


            return view;
        }
    }

    /**
     * Returns the lowest empty slot index, or -1 when every slot holds a key or there are no
     * slots.
     */
    private int firstEmptyInput() {
        for (int i = 0; i < inputs.size(); i++) {
            int n = inputs.get(i).intValue();
            if (n == -1) {
                return i;
            }
        }
        
        return -1;
    }

    /**
     * True when the key index already sits in some slot; it scans all slots because a key has no
     * record of where it was placed.
     */
    private boolean isKeyUsed(int index) {
        for (int i = 0; i < inputs.size(); i++) {
            int inputValue = inputs.get(i).intValue();
            if (index == inputValue) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Places a tapped key into the first empty slot and, once all slots are filled, checks the
     * answer.
     */
    public void onClickKey(int index) {
        SoundManager.sharedManager().playKeyboard();
        
        // A used key is blank in the grid but can still be tapped; this check makes that tap do
        // nothing.
        if (isKeyUsed(index)) {
            return;
        }

        // When every slot is full, a key tap does nothing; the player must first tap a slot to
        // empty it through onClickInput.
        int first = firstEmptyInput();
        if (first != -1) {
            inputs.set(first, index);

            Button btn = this.inputButtons.get(first);
            String text = candidates.get(index);
            btn.setText(text);
            // Refreshes the grid so the placed key now shows blank.
            adapter.notifyDataSetChanged();

            // The check runs only when this key filled the last empty slot; joining the labels in
            // slot order makes "ABC" from slots holding A, B, C.
            first = firstEmptyInput();
            if (first == -1) {
                String str1 = "";
                for (int i = 0; i < inputs.size(); i++) {
                    int key = inputs.get(i).intValue();
                    String s = candidates.get(key);
                    str1 += s;
                }

                if (str1.compareTo(answer) == 0) {
                    showSucc();
                } else {
                    Toast.makeText(this, "亲，猜错了,再试试", Toast.LENGTH_LONG).show();
                    // A wrong full answer keeps its slots; after a toast, the slot text flashes
                    // red and black over the next 800 ms through color1 to color4.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            color1();
                        }} , 200);
                }
            }
        }
    }

    /**
     * Stops the clip, pays 20 coins once per loaded level and offers the next level.
     */
    private void showSucc() {
        // Can be reached twice for one level, directly from onClickKey or delayed from showHint,
        // and each call shows a new dialog.
        if (mp.isPlaying()) {
            mp.stop();
        }
        
        // An interstitial is requested on every fourth level: indexes 3, 7, 11 and so on.
        if (songIndex % 4 == 3) {
            showChaping();
        }
        
        SoundManager.sharedManager().playCoin();
        
        // The message is chosen before rewarded is set, so only the first success of a load
        // mentions and pays the 20 coins.
        if (!rewarded) {
            PointManager.awardPoints(20);
        }

        String msg = rewarded ? "猜对了。" : "猜对了，奖励您20金币。";
        rewarded = true;
        
        Dialog dialog = new AlertDialog.Builder(PlayActivity.this)
        .setMessage(msg)
        .setPositiveButton("下一关", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                nextLevel();
            }
        })
        .create();
    
        dialog.show();
    }

    public void showChaping() {
        showAD();
    }
    
    /**
     * Moves to the next song if one exists; otherwise the player stays on the last level and gets
     * a toast.
     */
    public void nextLevel() {
        SoundManager.sharedManager().playButton();
        // The rating prompt is skipped while the remote review flag is on.
        if (!RemoteManager.sharedManager().inReview()) {
            RateManager.sharedManager().updateRate(this);
        }
        
        updateTopBar();
        
        hintCount = 0;
        // With 10 songs and songIndex 9, 10 > 10 is false, so the final toast is shown instead of
        // loading.
        if (DataManager.sharedManager().allSongs.size() > songIndex+1) {
            

            loadData(songIndex+1);
        } else {
            Toast.makeText(this, "恭喜你，全部通关啦", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * First of four steps: each sets every slot's text color and schedules the next after 200 ms,
     * so the colors run red, black, red and end black.
     */
    public void color1() {
        SoundManager.sharedManager().playWrong();
        for (int i = 0; i < this.inputButtons.size(); i++) {
            Button btn = this.inputButtons.get(i);
            btn.setTextColor(Color.RED);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                color2();
            }} , 200);
    }

    public void color2() {
        for (int i = 0; i < this.inputButtons.size(); i++) {
            Button btn = this.inputButtons.get(i);
            btn.setTextColor(Color.BLACK);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                color3();
            }} , 200);
    }

    public void color3() {
        for (int i = 0; i < this.inputButtons.size(); i++) {
            Button btn = this.inputButtons.get(i);
            btn.setTextColor(Color.RED);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                color4();
            }} , 200);
    }

    /**
     * Last step: leaves the slots in black and schedules nothing further.
     */
    public void color4() {
        for (int i = 0; i < this.inputButtons.size(); i++) {
            Button btn = this.inputButtons.get(i);
            btn.setTextColor(Color.BLACK);
        }
    }

    /**
     * Empties a filled slot when tapped; its key becomes usable again because isKeyUsed no longer
     * finds it.
     */
    public void onClickInput(int pos) {
        SoundManager.sharedManager().playKeyboard();
        
        Button btn = this.inputButtons.get(pos);
        int n = inputs.get(pos).intValue();
        // An already empty slot only plays the sound; the grid refresh shows the freed key's label
        // again.
        if (n >= 0) {
            inputs.set(pos, -1);
            btn.setText("");
            adapter.notifyDataSetChanged();
        }
    }
    
    

}
