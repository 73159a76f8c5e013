/*
 * Runs a portrait arcade game in which a plane steered left and right must pass through gaps in
 * horizontal obstacle bands that scroll down the screen, scoring a point for each star it touches.
 * LoadElements builds resources in stages keyed by the percentage it receives, and until
 * getLoadingPercent() reports 100, Step does nothing and Draw shows only the loading bar. After
 * that, Step advances the logic and Draw renders, and both dispatch on the int state (MENU,
 * PLANEMENU, GAMEPLAY, RESTART, GAMEOVER). onTouch and BackPressed move between states through
 * MainMenu, PlaneMenu, StartGame and GameOver. A crash sets game_over, and the run ends with
 * GameOver, which submits the score and unlocks achievements through LeaderboardManager.
 */
package com.jalmetro.axierunslp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.StaticLayout;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.google.android.gms.ads.MobileAds;
import com.jalmetro.nudge.AdvertHelper;
import com.jalmetro.nudge.Animator;
import com.jalmetro.nudge.Audio;
import com.jalmetro.nudge.BillingHelper;
import com.jalmetro.nudge.Callback;
import com.jalmetro.nudge.Instance;
import com.jalmetro.nudge.LeaderboardManager;
import com.jalmetro.nudge.LoadingBar;
import com.jalmetro.nudge.MessageManager;
import com.jalmetro.nudge.Rate;
import com.jalmetro.nudge.Screen;
import com.jalmetro.nudge.Share;
import com.jalmetro.nudge.SingleScore;
import com.jalmetro.nudge.Sprite;
import com.jalmetro.nudge.Text;
import com.jalmetro.nudge.Timer;

public class MainGame extends Screen
 {
	/**
	 * Values for the inherited state field; Step, Draw, onTouch and BackPressed each branch on
	 * them.
	 */
	final int MENU = 1;
	final int GAMEPLAY = 2;
	final int GAMEOVER = 3;
	final int RESTART = 4;
	final int PLANEMENU = 5;

	/**
	 * Counts Step calls while game_over is true and is reset to 0 while it is false. When it
	 * passes 20, GameOver runs, so the frozen crash scene stays visible for 21 frames.
	 */
	int gameover_counter = 0;
	boolean game_over = false;
	long gameStartTime = 0;

	int score = 0;
	int best_score = 0;

	// Main Font
	Typeface mainFont;
	Typeface seconderyFont;
	SingleScore ScoreManager;
	Audio audio;
	LoadingBar loadingBar;

	int sound_button,  sound_levelloose, sound_reject, sound_star;

	Sprite background;
	Sprite sound_on_sprite;
	Sprite sound_off_sprite;
	Sprite star;
	Instance btn_play;
	Instance btn_no;
	Instance btn_yes;
	Instance btn_left;
	Instance btn_right;
	/**
	 * One selectable plane per entry of Plane.PLANE_IMG_REFERENCE, filled in loading stage 30.
	 * Index 1 unlocks at a best score of 10 and index 2 at 100; the other indexes are always
	 * available.
	 */
	Instance[] plane_btn = new Instance[Plane.PLANE_IMG_REFERENCE.length];
	Instance btn_leaderboard;
	Instance btn_achievments;
	Instance btn_like;
	Instance btn_sound;
	Instance btn_exit;
	Instance btn_buy_ads;
	Instance btn_restart;
	Instance btn_share;

	// Resources
	Plane plane;

	/**
	 * Screen y of the top of the first obstacle band; band i spans y_offset + i*obstacleHeight
	 * down to the next band. Step adds 4% of the screen height per frame, so on a 1920 px screen
	 * the bands move down 76.8 px each Step.
	 */
	float y_offset = 100;

	/**
	 * Half the width of each gap, as a fraction of screen width. A gap centred at 0.5 leaves the
	 * span 0.325 to 0.675 of the width open, which is 35% of the screen. The star sprite is also
	 * sized to this fraction of the width.
	 */
	float halfHoleSize = 0.175f;
	/**
	 * Set in Start to 20% of the screen height. totalObstacleHeight is that height times the
	 * number of rows, so five rows on a 1920 px screen give 384 px per band and 1920 px in all.
	 */
	int obstacleHeight = 0;
	int totalObstacleHeight = 0;
	/**
	 * One flag per Configuration.STARS entry, so a collected star is neither drawn nor scored
	 * again. All flags are cleared when the band stack wraps around and in StartGame.
	 */
	boolean[] starPopped = new boolean[Configuration.STARS.length];


	// Text Painters
	Paint Title_Paint = new Paint();
	Paint gameover_Paint = new Paint();
	Paint Instruction_Paint = new Paint();
	Paint subTitle_Paint = new Paint();
	Paint menu_background_Paint = new Paint();
	Paint restart_Paint = new Paint();
	Paint score_Paint = new Paint();
	Paint top_score_Paint = new Paint();
	Paint your_score_Paint = new Paint();
	Paint game_over_win_overlay_Paint = new Paint();
	Paint obstacle_Paint = new Paint();
	Paint buttonPaint = new Paint();
	
	//Timers
	Timer timerLike = new Timer();

	LeaderboardManager leaderboardmanager;

	Screen screen;
	MessageManager messageManager = new MessageManager();


	Share sharer = new Share();
	
	BillingHelper billingHelper;
	 
	/**
	 * Sets state to MENU before Start runs, so initButtons leaves the play button at full scale.
	 * It also creates the leaderboard manager, which the lifecycle callbacks and score methods
	 * below rely on.
	 */
	public void onCreate(Bundle savedInstanceState)
	 {
		 setDebugMode(false);
		 try
		 {
			 Thread.sleep(2000);
		 } catch (InterruptedException e) {
			 e.printStackTrace();
		 }
		 setTheme(R.style.AppTheme);

	 	super.onCreate(savedInstanceState);

	 	screen = this;
	 	
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Mobile ads are initialised only when the admob_app_id resource is non-empty.
		if(getResources().getString(R.string.admob_app_id).length()>0){
			MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
		}

		leaderboardmanager = new LeaderboardManager(this,getResources().getString(R.string.app_id),new String[]{
				getResources().getString(R.string.leaderboard_id),
		},getResources().getString(R.string.google_Play_signed_in_successfully) , getResources().getString(R.string.google_Play_signed_in_error));

	 	
	 	state = MENU;
	 	
	 	ScoreManager = new SingleScore(screen);

	 }

	 /**
	  * Builds the text paints, the loading bar, the buttons and the obstacle sizes from the
	  * current screen size. Step and Draw use obstacleHeight and totalObstacleHeight only after
	  * loading reaches 100, so setting them last here is enough.
	  */
	 @Override public void Start()
	 {
		 super.Start();

		 mainFont = Typeface.createFromAsset(getAssets(),"CarterOne-Regular.ttf");
		 seconderyFont = Typeface.createFromAsset(getAssets(),"CarterOne-Regular.ttf");

		 Title_Paint.setTextSize((int)getResources().getDimension(R.dimen.title));
		 Title_Paint.setTextScaleX(1.2f);
		 Title_Paint.setAntiAlias(true);
		 Title_Paint.setColor(getColorRef(R.color.color_title));
		 Title_Paint.setTypeface(mainFont);

		 subTitle_Paint.setTextSize((int)getResources().getDimension(R.dimen.subtitle));
		 subTitle_Paint.setAntiAlias(true);
		 subTitle_Paint.setColor(getColorRef(R.color.color_title));
		 subTitle_Paint.setTypeface(mainFont);

		 gameover_Paint.setTextSize((int)getResources().getDimension(R.dimen.game_over_title));
		 gameover_Paint.setAntiAlias(true);
		 gameover_Paint.setColor(getColorRef(R.color.color_game_over_title));
		 gameover_Paint.setTypeface(mainFont);

		 Instruction_Paint.setTextSize((int)getResources().getDimension(R.dimen.instruction));
		 Instruction_Paint.setAntiAlias(true);
		 Instruction_Paint.setColor(getColorRef(R.color.color_instructions));
		 Instruction_Paint.setTypeface(mainFont);

		score_Paint.setTextSize((int)getResources().getDimension(R.dimen.score));
		score_Paint.setTextScaleX(1.2f);
		score_Paint.setAntiAlias(true);
		score_Paint.setColor(getColorRef(R.color.color_title));
		score_Paint.setTypeface(mainFont);

		 top_score_Paint.setTextSize((int)getResources().getDimension(R.dimen.top_score));
		 top_score_Paint.setTextScaleX(1.2f);
		 top_score_Paint.setAntiAlias(true);
		 top_score_Paint.setColor(getColorRef(R.color.color_title));
		 top_score_Paint.setTypeface(mainFont);

		 your_score_Paint.setTextSize((int)getResources().getDimension(R.dimen.your_score));
		 your_score_Paint.setAntiAlias(true);
		 your_score_Paint.setColor(getColorRef(R.color.color_your_score));
		 your_score_Paint.setTypeface(mainFont);

		 restart_Paint.setTextSize((int)getResources().getDimension(R.dimen.yes_no));
		 restart_Paint.setAntiAlias(true);
		 restart_Paint.setColor(getColorRef(R.color.color_restart_text));
		 restart_Paint.setTypeface(mainFont);

		 obstacle_Paint.setAntiAlias(true);
		 obstacle_Paint.setColor(getColorRef(R.color.color_obstacles));

		menu_background_Paint.setColor(getColorRef(R.color.color_trans_white_background));
		menu_background_Paint.setAntiAlias(true);

		game_over_win_overlay_Paint.setColor(getColorRef(R.color.color_game_over_overlay));
		game_over_win_overlay_Paint.setAntiAlias(true);

		// An alpha of 80 out of 255 dims the locked plane buttons when Draw passes this paint to
		// them.
		buttonPaint.setAlpha(80);

		// The bar is 70% of the screen width, centred horizontally at half the screen height.
		// LoadElements sets its progress after each stage.
		loadingBar = new LoadingBar(this,getColorRef(R.color.color_scorebar_background),getColorRef(R.color.color_scorebar_foreground),getColorRef(R.color.color_scorebar_overlay),0,0);
		loadingBar.setWidth((int)(ScreenWidth()*0.7f));
		loadingBar.x = ScreenWidth()/2;
		loadingBar.y = ScreenHeight()*0.5f ;



		initButtons();

		// If Start runs while the plane menu is showing, the best score is read again so the lock
		// state of the planes is current.
		if(state == PLANEMENU){
			PlaneMenu();
		}

		obstacleHeight = (int)(ScreenHeight()*0.2f);
		totalObstacleHeight = Configuration.OBSTACLES.length*obstacleHeight;
	 }

	/**
	 * Creates every button and places it relative to the screen size. Sound, exit and restart are
	 * placed using btn_leaderboard's width, so the leaderboard button must be created before them.
	 * The play button is centred through its 0.5 anchor.
	 */
	public void initButtons(){

		Sprite sprite = new Sprite(BitmapFactory.decodeResource(getResources() , R.drawable.play),ScreenWidth()*0.5f);

		btn_play = new Instance(sprite,ScreenWidth()/2,ScreenHeight()/2,this,false);
		btn_play.setAnchor(0.5f,0.5f);
		// Outside MENU the play button starts at scale 0; MainMenu animates its scale when the
		// menu is shown.
		if(state != MENU){
			btn_play.setScale(0);
		}


		sprite = new Sprite(BitmapFactory.decodeResource(getResources() , R.drawable.highscore),ScreenWidth()*0.07f);
		sprite.addBackground(1, getColorRef(R.color.color_buttons),ScreenWidth()/8,ScreenWidth()/4);
		btn_leaderboard = new Instance(sprite,0,0,this,false);
		btn_leaderboard.y = ScreenHeight()- btn_leaderboard.getHeight()*1.0f;
		btn_leaderboard.x = ScreenWidth()/2 - btn_leaderboard.getWidth()*1.1f;

		sprite = new Sprite(BitmapFactory.decodeResource(getResources() , R.drawable.achievments),ScreenWidth()*0.05f);
		sprite.addBackground(1, getColorRef(R.color.color_buttons),ScreenWidth()/8,ScreenWidth()/4);
		btn_achievments = new Instance(sprite,0,0,this,false);
		btn_achievments.y = ScreenHeight()- btn_achievments.getHeight()*1.0f;
		btn_achievments.x = ScreenWidth()/2 + btn_achievments.getWidth()*0.1f;


		// btn_sound starts with the "on" sprite. onTouch swaps between the two sprites according
		// to the value returned by audio.toggleMasterMute().
		sound_off_sprite =  new Sprite(BitmapFactory.decodeResource(getResources() , R.drawable.sound_off),ScreenWidth()*0.2f);
		sound_on_sprite =  new Sprite(BitmapFactory.decodeResource(getResources() , R.drawable.sound_on),ScreenWidth()*0.2f);

		sound_on_sprite.addBackground(1, getColorRef(R.color.transparent),ScreenWidth()/5,ScreenWidth()/5);

		btn_sound = new Instance(sound_on_sprite,0,0,this,false);
		btn_sound.y = ScreenHeight()- btn_sound.getHeight()*1.2f;
		btn_sound.x = ScreenWidth()/2 - btn_leaderboard.getWidth()/2 - btn_sound.getWidth()*1.5f;

		sprite =  new Sprite(BitmapFactory.decodeResource(getResources() , R.drawable.exit),ScreenWidth()*0.2f);
		sprite.addBackground(1, getColorRef(android.R.color.transparent),ScreenWidth()/5,ScreenWidth()/5);
		btn_exit = new Instance(sprite,0,0,this,false);
		btn_exit.y = ScreenHeight()- btn_exit.getHeight()*1.2f;
		// Exit sits to the right of centre, mirroring the sound button on the left. The restart
		// button below uses the same formula, so it takes this slot on the game-over screen.
		btn_exit.x = ScreenWidth()/2 + btn_leaderboard.getWidth()/2 + btn_sound.getWidth()*0.5f;

		// The Yes and No sprites are rendered from string resources at the yes_no size and appear
		// only on the RESTART overlay, at 55% of the screen height.
		Sprite spriteYes = new Sprite(getResources().getString(R.string.Yes),(int)(getResources().getDimension(R.dimen.yes_no)),mainFont,getResources().getColor(R.color.color_restart_text));
		btn_yes = new Instance(spriteYes,0,0,this,false);
		btn_yes.y = ScreenHeight()*0.55f;
		btn_yes.x = ScreenWidth()/2 - btn_yes.getWidth()*2;

		Sprite spriteNo = new Sprite(getResources().getString(R.string.No),(int)(getResources().getDimension(R.dimen.yes_no)),mainFont,getResources().getColor(R.color.color_restart_text));
		btn_no = new Instance(spriteNo,0,0,this,false);
		btn_no.y = ScreenHeight()*0.55f;
		btn_no.x = ScreenWidth()/2 + btn_no.getWidth();



		sprite =  new Sprite(BitmapFactory.decodeResource(getResources() , R.drawable.replay),ScreenWidth()*0.16f);
		sprite.addBackground(1, getColorRef(R.color.transparent),ScreenWidth()/5,ScreenWidth()/5);
		btn_restart = new Instance(sprite,0,0,this,false);
		btn_restart.y = ScreenHeight()- btn_restart.getHeight()*1.2f;
		btn_restart.x = ScreenWidth()/2 + btn_leaderboard.getWidth()/2 + btn_restart.getWidth()*0.5f;

		sprite =  new Sprite(BitmapFactory.decodeResource(getResources() , R.drawable.share),ScreenWidth()*0.3f);
		btn_share = new Instance(sprite,0,0,this,false);
		btn_share.y = ScreenHeight()*0.68f + btn_share.getHeight()/2;
		btn_share.x = ScreenWidth()/2 -btn_share.getWidth()/2;
		
		// With a top anchor and y set to minus its height, the like button starts just above the
		// screen. GameOver puts it back there and later animates it down to y 0.
		sprite =  new Sprite(BitmapFactory.decodeResource(getResources() , R.drawable.like),ScreenWidth()*0.3f);
		btn_like = new Instance(sprite,0,0,this,false);
		btn_like.x = ScreenWidth()/2;
		btn_like.setAnchor(0.5f,0);
		btn_like.y = -btn_like.getHeight();

		if("".length()>1){
			sprite =  new Sprite(BitmapFactory.decodeResource(getResources() ,R.drawable.no_ads),ScreenWidth()*0.08f);
			sprite.addBackground(1, getColorRef(R.color.color_buttons),ScreenWidth()/5,ScreenWidth()/5);
			btn_buy_ads = new Instance(sprite,ScreenWidth()*0.50f,0,this,false);
			btn_buy_ads.y = ScreenHeight()-  btn_achievments.getHeight() - btn_buy_ads.getHeight()*0.5f;
			btn_buy_ads.setAnchor(0.5f,0.5f);

		}

		// The left and right steering buttons sit at 20% and 80% of the width near the bottom and
		// are anchored at their centres.
		sprite = new Sprite(BitmapFactory.decodeResource(getResources(),R.drawable.right),ScreenWidth()*0.2f);
		btn_right = new Instance(sprite,0,0,this,false);
		btn_right.y = ScreenHeight()-btn_right.getHeight()*0.7f ;
		btn_right.x = ScreenWidth()*0.8f ;
		btn_right.setAnchor(0.5f,0.5f);

		sprite = new Sprite(BitmapFactory.decodeResource(getResources(),R.drawable.left),ScreenWidth()*0.2f);
		btn_left = new Instance(sprite,0,0,this,false);
		btn_left.y = ScreenHeight()-btn_left.getHeight()*0.7f ;
		btn_left.x = ScreenWidth()*0.2f ;
		btn_left.setAnchor(0.5f,0.5f);


	}

	/**
	 * Loads the music and the four effects. The ids returned by audio.sp.load are kept in the
	 * sound_* fields and later passed to playSoundFX.
	 */
	public void initAudio(){
		audio = new Audio(screen,R.raw.music);
		sound_button = audio.sp.load(activity, R.raw.button, 1);
		sound_reject = audio.sp.load(activity, R.raw.reject, 1);
		sound_levelloose = audio.sp.load(activity, R.raw.levelloose, 1);
		sound_star = audio.sp.load(activity, R.raw.star, 1);

	}

	/**
	 * Each call handles one stage and returns the next one: 0 goes to 30, then 50, then 80, then
	 * 100. Any other value falls through default and is returned unchanged, so 100 stays 100. The
	 * loading bar always shows the returned value.
	 */
	@Override
	public int LoadElements(int percentage) {

		switch(percentage){
			case 0:
				initAudio();
				initAds("","ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				percentage = 30;
				break;

			case 30:
				star = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.star), halfHoleSize*ScreenWidth());
				star.setAnchor(0.5f,0.5f);
				// generateSprites must run before Plane.plane_sprite is read for the plane and for
				// the selection buttons. The plane starts centred at 70% of the screen height.
				Plane.generateSprites(screen);
				plane = new Plane(screen, ScreenWidth()*0.5f, ScreenHeight()*0.7f,0);

				for(int i = 0 ;i<plane_btn.length;i++){
					// The buttons are stacked down from mid-screen, 1.5 times the first sprite's
					// height apart. With a sprite 200 px high they sit at 0.5H, 0.5H+300 and
					// 0.5H+600.
					plane_btn[i] = new Instance(Plane.plane_sprite[i],ScreenWidth()*0.5f,ScreenHeight()*0.5f+Plane.plane_sprite[0].getHeight()*i*1.5f,this,false);
				}

				percentage  = 50;
				break;

			case 50:
				background = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.background), ScreenWidth());
				percentage = 80;
				break;

			case 80:
				if("".length()>1){
					billingHelper = new BillingHelper(activity, new BillingHelper.RefreshListener() {
						@Override
						public void onRefresh(boolean premium, Inventory inventory) {
						}
					}, new IabHelper.OnIabPurchaseFinishedListener() { // On purchase
						@Override
						public void onIabPurchaseFinished(IabResult result, Purchase info) {
							System.out.println("Purchase successful " + result);
						}

					}, new IabHelper.OnConsumeFinishedListener() {
						@Override
						public void onConsumeFinished(Purchase purchase, IabResult result) {

						}
					},"");
					billingHelper.SKU_PREMIUM = "your_premium_upgrade_sku_here";
				}
				
				
				percentage = 100;
				break;

			default:

				break;

		}
		
		loadingBar.setProgress(percentage);
		return percentage;
	}

	 /**
	  * Step is synchronized, like onTouch, BackPressed and GameOver, so touch handling and frame
	  * updates take the same lock before they read or change state.
	  */
	 @Override synchronized public void Step()
	 {
		super.Step();

		if(getLoadingPercent()==100){
			
			if("".length()>1){
				if(advertHelper.isBannerShown() && billingHelper.isPremium()){
					advertHelper.hideBanner();
				}
			}

			btn_play.Update();
			
			if("".length()>1){
				if(!billingHelper.isPremium()){
					btn_buy_ads.Update();
				}
			}
			
			if(state == MENU){
				btn_leaderboard.Update();
				btn_achievments.Update();
				btn_sound.Update();
				btn_exit.Update();
			}else if(state == GAMEPLAY) {

				messageManager.update();

				if(game_over){
					gameover_counter++;
				}else{
					gameover_counter = 0;
				}

				if(gameover_counter > 20 ){
					GameOver();
				}

				// While game_over is set, nothing moves, so the crash frame stays frozen until the
				// counter triggers GameOver.
				if(!game_over){

					btn_left.Update();
					btn_right.Update();
					plane.Update();


					// Flying past either screen edge ends the run in the same way as hitting an
					// obstacle.
					if (plane.x > ScreenWidth() || plane.x < 0){
						startGameOverCountDown();
					}

					y_offset += 0.04f*ScreenHeight();

					// Once the top band has scrolled to the bottom, every band is off screen. The
					// stack is then placed so that its last band ends at y 0, and all stars come
					// back.
					if(y_offset>=ScreenHeight()){

						y_offset = -totalObstacleHeight;
						for(int i = 0;i<Configuration.STARS.length;i++){
							starPopped[i ] = false;
						}

					}

					//Check star collision
					for(int i = 0;i<Configuration.STARS.length;i++){

						// The star box is centred at STARS[i][0] times the width, and vertically
						// in the middle of row OBSTACLES.length - STARS[i][1], so the second value
						// counts rows from the bottom starting at 1. With 5 rows, a value of 1
						// means row 4, at 4*h + y_offset + h/2. Draw uses the same formula and
						// must stay in step with it.
						if( !starPopped[i] && plane.CollidedWith((int)(Configuration.STARS[i][0]*ScreenWidth()-star.getWidth()/2),
								(int)( (Configuration.OBSTACLES.length-Configuration.STARS[i][1])*obstacleHeight + y_offset + obstacleHeight/2 -star.getHeight()/2),
								star.getWidth(),star.getHeight(),false) ){
							score ++;
							starPopped[i ] = true;
							audio.playSoundFX(sound_star);
						}
					}

					//Check Collision with obstacles
					boolean collision = false;
					for(int i = 0;i<Configuration.OBSTACLES.length;i++){
						float[] obstacle = Configuration.OBSTACLES[i];

						if(plane.CollidedWith(0,(int)(obstacleHeight*i + y_offset),(int)(ScreenWidth()*(obstacle[0] - halfHoleSize)),obstacleHeight, false)){
							collision = true;
						}

						for(int j = 1;j<obstacle.length;j++){
							if((int)(ScreenWidth()*(obstacle[j] - halfHoleSize) - ScreenWidth()*(obstacle[j-1] + halfHoleSize)  )>0){
								if(plane.CollidedWith((int)( ScreenWidth()*(obstacle[j-1]+halfHoleSize) ),(int)(obstacleHeight*i + y_offset),(int)( ScreenWidth()*(obstacle[j] - halfHoleSize) - ScreenWidth()*(obstacle[j-1] + halfHoleSize) ),obstacleHeight,false)){
									collision = true;
								}
							}
						}

						if(plane.CollidedWith((int)( ScreenWidth()*(obstacle[obstacle.length-1] + halfHoleSize) ),(int)(obstacleHeight*i + y_offset),(int) (ScreenWidth() - ScreenWidth()*(obstacle[obstacle.length-1] + halfHoleSize) ),obstacleHeight,false)){
							collision = true;
						}

						// On the first row that collides, the countdown starts and Step returns,
						// so later rows are not checked. Because game_over is now set, this runs
						// only once per run.
						if(collision){
							startGameOverCountDown();
							return;

						}
					}
				}
			}else if(state == PLANEMENU){
				for(int i = 0 ;i<plane_btn.length;i++){
					plane_btn[i].Update();
				}
			}else if(state == RESTART){
				btn_share.Update();
			}else if(state == GAMEOVER){

				// timerLike is advanced only here, in the GAMEOVER state, and it drives the
				// delayed slide-in of the like button.
				btn_restart.Update();
				btn_share.Update();
				btn_leaderboard.Update();
				btn_achievments.Update();
				btn_sound.Update();
				btn_like.Update();
				timerLike.update();
			}

		}
	}

	 /**
	  * Back leaves the app from the menu and returns to the menu from the plane menu and the
	  * game-over screen. During play it toggles the RESTART confirmation and stops or restarts the
	  * music. While in RESTART, Step does not advance gameover_counter.
	  */
	 @Override synchronized public void BackPressed()
	{
		if(state == MENU){
			Exit();
		}else if(state == PLANEMENU){
			MainMenu();
		}else if(state == GAMEPLAY){
			state = RESTART;
			audio.StopMusic();
		}else if(state == RESTART){
			state = GAMEPLAY;
			audio.PlayMusic();
		}else if(state == GAMEOVER){
			MainMenu();
			wait_dont_show_adbanner_now = false;
		}
	}

	 /**
	  * Only the buttons of the current state receive the event. Each expandOnTouch listener runs
	  * its action from onReady.
	  */
	 @Override synchronized public void onTouch(float x, float y, MotionEvent event)
	{

		if(state == MENU){
			if("".length()>1){
				if(!billingHelper.isPremium()){
					btn_buy_ads.expandOnTouch(event, new Animator.AnimationReadyListener() {
						@Override
						public void onReady() {
							audio.playSoundFX(sound_button);
							billingHelper.purchasePremium();
						}
					});
				}
			}

			btn_play.expandOnTouch(event, new Animator.AnimationReadyListener() {
				@Override
				public void onReady() {
					audio.playSoundFX(sound_button);
					// PlaneMenu is opened only when rateWithCounter returns false; otherwise that
					// tap does not leave the menu.
					if(!Rate.rateWithCounter(activity , 5,getResources().getString(R.string.rate_title),getResources().getString(R.string.rate_text),getResources().getString(R.string.unable_to_reach_market),getResources().getString(R.string.Alert_accept),getResources().getString(R.string.Alert_cancel)))
					{
						PlaneMenu();
					}
				}
			});

			btn_sound.expandOnTouch(event, new Animator.AnimationReadyListener() {
				@Override
				public void onReady() {
					if(audio.toggleMasterMute()){
						btn_sound.sprite = sound_off_sprite;
					}else{
						btn_sound.sprite = sound_on_sprite;
					}
				}
			});

			// The leaderboard and achievement buttons respond only when app_id is non-empty, the
			// same condition Draw uses to show them.
			if(getResources().getString(R.string.app_id).length()>0){
				btn_leaderboard.expandOnTouch(event, new Animator.AnimationReadyListener() {
					@Override
					public void onReady() {
						audio.playSoundFX(sound_button);
						leaderboardmanager.OpenLeaderboard(getResources().getString(R.string.leaderboard_id));
					}
				});

				btn_achievments.expandOnTouch(event, new Animator.AnimationReadyListener() {
					@Override
					public void onReady() {
						audio.playSoundFX(sound_button);
						leaderboardmanager.OpenAchievements();
					}
				});
			}

			btn_exit.expandOnTouch(event, new Animator.AnimationReadyListener() {
				@Override
				public void onReady() {
					Exit();
				}
			});

		}else if(state == PLANEMENU){
			for(int i = 0 ;i<plane_btn.length;i++){
			    // A separate final copy is needed because the anonymous listener cannot capture
			    // the changing loop variable i.
			    final int i_const = i;

				plane_btn[i].expandOnTouch(event, new Animator.AnimationReadyListener() {
					@Override public void onReady() {
						// A tap on a locked plane plays the reject sound and stays in the menu.
						// The thresholds of 10 and 100 match the dimming in Draw and the fighter
						// and stealth achievements in GameOver.
						if(i_const==1){
							if(best_score>=10){
								audio.playSoundFX(sound_button);
								plane.setPlaneType(i_const);
								StartGame();
							}else{
								audio.playSoundFX(sound_reject);
							}
						}else if(i_const==2){
							if(best_score>=100){
								audio.playSoundFX(sound_button);
								plane.setPlaneType(i_const);
								StartGame();
							}else{
								audio.playSoundFX(sound_reject);
							}
						}else{
							audio.playSoundFX(sound_button);
							plane.setPlaneType(i_const);
							StartGame();
						}
					}
				});
			}
		}else if(state == GAMEPLAY){
			
			
			
			if(!game_over){
				
				// The finish listeners reset horizontal speed to 0, while isTouched sets it to
				// plus or minus 1% of the width whenever the button is touched. On a 1080 px
				// screen that is 10.8 px per step.
				btn_right.expandOnTouch(event, new Animator.AnimationReadyListener() {
					@Override public void onReady() {
						plane.speedx = 0;
					}
				});

				btn_left.expandOnTouch(event, new Animator.AnimationReadyListener() {
					@Override public void onReady() {
						plane.speedx = 0;
					}
				});

				if (btn_left.isTouched(event))
				{
					plane.speedx = -0.01f*ScreenWidth();
				}

				if (btn_right.isTouched(event))
				{
					plane.speedx = 0.01f*ScreenWidth();
				}
			}
		}else if(state == RESTART){

			btn_share.expandOnTouch(event, new Animator.AnimationReadyListener() {
				@Override public void onReady() {
					audio.playSoundFX(sound_button);

					share();
				}
			});

			// No returns to the run and restarts the music. Yes abandons the run, goes to the main
			// menu and clears wait_dont_show_adbanner_now.
			btn_no.highlightOnTouch(event, getColorRef(R.color.color_restart_text_highlight), new Animator.AnimationReadyListener() {
				@Override
				public void onReady() {
					audio.playSoundFX(sound_button);
					state = GAMEPLAY;
					audio.PlayMusic();
				}
			});

			btn_yes.highlightOnTouch(event, getColorRef(R.color.color_restart_text_highlight), new Animator.AnimationReadyListener() {
				@Override
				public void onReady() {
					audio.playSoundFX(sound_button);
					MainMenu();
					wait_dont_show_adbanner_now = false;
				}
			});


		}else if(state == GAMEOVER){
			btn_like.expandOnTouch(event, new Animator.AnimationReadyListener() {
				@Override public void onReady() {
					openFacebookPage(activity, getResources().getString(R.string.facebook_page_name),
							getResources().getString(R.string.facebook_page_id),
							getResources().getString(R.string.unable_to_reach_page));
				}
			});

			if(getResources().getString(R.string.app_id).length()>0){
				btn_leaderboard.expandOnTouch(event, new Animator.AnimationReadyListener() {
					@Override
					public void onReady() {
						audio.playSoundFX(sound_button);
						leaderboardmanager.OpenLeaderboard(getResources().getString(R.string.leaderboard_id));
					}
				});

				btn_achievments.expandOnTouch(event, new Animator.AnimationReadyListener() {
					@Override
					public void onReady() {
						audio.playSoundFX(sound_button);
						leaderboardmanager.OpenAchievements();
					}
				});
			}


			btn_restart.expandOnTouch(event, new Animator.AnimationReadyListener() {
				@Override
				public void onReady() {
					StartGame();
					audio.playSoundFX(sound_button);
				}
			});

			btn_share.expandOnTouch(event, new Animator.AnimationReadyListener() {
				@Override public void onReady() {
					audio.playSoundFX(sound_button);

					share();
				}
			});

			btn_sound.expandOnTouch(event, new Animator.AnimationReadyListener() {
				@Override
				public void onReady() {
					if(audio.toggleMasterMute()){
						btn_sound.sprite = sound_off_sprite;
					}else{
						btn_sound.sprite = sound_on_sprite;
					}
				}
			});
		}
		
	 }

	 /**
	  * The top score is read before switching state, so the plane locks reflect the latest
	  * submitted score.
	  */
	 public void PlaneMenu()
	 {
		 best_score = leaderboardmanager.getTopScore(getResources().getString(R.string.leaderboard_id));
		 state = PLANEMENU;
	 }

	/**
	 * Growing btn_play back is needed because initButtons may have left it at scale 0.
	 */
	public void MainMenu ()
	{
		state = MENU;
		btn_play.animateScale(100,20);
	}

	 /**
	  * Resets the stars, the plane motion and the messages, then starts music and play with score
	  * 0. wait_dont_show_adbanner_now stays true until the run ends.
	  */
	 public void StartGame()
	{
		 for(int i = 0;i<Configuration.STARS.length;i++){
			 starPopped[i ] = false;
		 }
		// The stack's last band ends at mid-screen, above the plane at 70% height. With H = 1920
		// and a total of 1920, y_offset is -960.
		y_offset = ScreenHeight()*0.5f - totalObstacleHeight;

		plane.speedx  = 0;
		plane.accelerationx  = 0;
		plane.x  = ScreenWidth()*0.5f;

		messageManager.removeAllMessages();

		wait_dont_show_adbanner_now = true;

		best_score = leaderboardmanager.getTopScore(getResources().getString(R.string.leaderboard_id));
		audio.PlayMusic();
		game_over = false;
		state = GAMEPLAY;
		score = 0;

		gameStartTime = SystemClock.elapsedRealtime();
		
	}

	 /**
	  * Stops the music, submits the score, rereads the top score and unlocks every achievement
	  * whose threshold it reaches. A best score of 120 unlocks the 10, 50, 75 and 100
	  * achievements. The like button is reset above the screen and slides in after the timer
	  * delay.
	  */
	 synchronized public void GameOver()
	{
		audio.StopMusic();

		leaderboardmanager.updateScore(score,true,getResources().getString(R.string.leaderboard_id));

		best_score = leaderboardmanager.getTopScore(getResources().getString(R.string.leaderboard_id));


		if(best_score >= 10){
			leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_fighter_jet));
		}

		if(best_score >= 50){
			leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_score_50));
		}

		if(best_score >= 75){
			leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_score_75));
		}

		if(best_score >= 100){
			leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_stealth_jet));
		}

		if(best_score >= 200){
			leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_score_200));
		}

		if(best_score >= 1000){
			leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_score_1000));
		}

		btn_like.y = -btn_like.getHeight();
		timerLike.delay(2000, new Callback() {
			@Override
			public void onReady(Object param) {
				btn_like.animatePosition(ScreenWidth()/2,0,20,null);
			}
		});

		state = GAMEOVER;
		wait_dont_show_adbanner_now = false;
	}

	 /**
	  * Sets game_over so that Step freezes the scene and starts counting toward GameOver, plays
	  * the loss sound and counts one play toward an interstitial.
	  */
	 public void startGameOverCountDown(){
		if("".length()>1){
			if(!billingHelper.isPremium()){
				loadInterstitial();
			}
		}else{
			loadInterstitial();
		}

		game_over = true;
		audio.playSoundFX(sound_levelloose);
	}

	/**
	 * ad_counter rises once per lost run, and on every third loss an interstitial opens and the
	 * counter resets to 0. Closing the ad calls GameOver.
	 */
	public void loadInterstitial(){
		ad_counter++;

		if(ad_counter>=3){
			advertHelper.openInterstitialAd(new AdvertHelper.InterstitialListener() {
				@Override
				public void onClosed() {
					GameOver();
				}

				@Override
				public void onNotLoaded() {

				}
			});
			ad_counter = 0;
		}
	}

	/**
	 * Renders the current scene into an offscreen bitmap the size of the screen. state is set to
	 * GAMEPLAY only for the Draw call, so the RESTART and GAMEOVER overlays are left out, and is
	 * then restored.
	 */
	public void share(){

        Bitmap b = Bitmap.createBitmap( ScreenWidth(), ScreenHeight(),Bitmap.Config.ARGB_8888);
        Canvas bigCanvas = new Canvas();
        bigCanvas.setBitmap(b);

        int state_saved = this.state;
        this.state = GAMEPLAY;
        Draw( bigCanvas );
        this.state = state_saved;

        Share.share_screenshot(this,b);
    }

	/**
	 * getPackageInfo throws when the named package is not installed. In that case the web page URL
	 * built from pageName is used instead of the app URI built from pageId. If no activity can
	 * open the intent, errorMessage is shown as a long toast.
	 */
	public static void openFacebookPage(Activity activity,String pageName, String pageId, String errorMessage) {
		Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
		String facebookUrl = "";
		try {
			activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			facebookUrl = "fb://page/" + pageId;
		} catch (Exception e) {
			facebookUrl = "https://www.facebook.com/" + pageName;
		}

		facebookIntent.setData(Uri.parse(facebookUrl));
		try {
			activity.startActivity(facebookIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	 /**
	  * Until loading reaches 100, only the background colour and the loading bar are drawn,
	  * because sprites such as background and plane do not exist yet. After that, the background
	  * sprite is drawn first and the current state's content is drawn over it.
	  */
	 @Override public void Draw(Canvas canvas)
	 {
		 if(getLoadingPercent() ==100)
		 {
			 Rect bounds = new Rect();
			 canvas.drawColor(getColorRef(R.color.color_background));
			 background.draw(canvas,0,0);
			
			if(state == MENU)
			{
				canvas.drawText (getResources().getString(R.string.Title), ScreenWidth()/2 - Title_Paint.measureText(getResources().getString(R.string.Title))/2.0f,ScreenHeight()*0.15f - cameraY, Title_Paint);
				Title_Paint.getTextBounds(getResources().getString(R.string.Title), 0, getResources().getString(R.string.Title).length(), bounds);
				// The subtitle's y is derived from the title's measured bounds, so it sits two
				// title heights below 10% of the screen height.
				canvas.drawText (getResources().getString(R.string.Subtitle), ScreenWidth()/2 - subTitle_Paint.measureText(getResources().getString(R.string.Subtitle))/2.0f,ScreenHeight()*0.1f + bounds.height()*2 - cameraY, subTitle_Paint);
				
				btn_play.draw(canvas);
				if (getResources().getString(R.string.app_id).length() > 0) {
					btn_leaderboard.draw(canvas);
				}
				if (getResources().getString(R.string.app_id).length()>0) {
					btn_achievments.draw(canvas);
				}
				btn_sound.draw(canvas);
				btn_exit.draw(canvas);
				if("".length()>1){
					if(!billingHelper.isPremium()) {
						btn_buy_ads.draw(canvas);
					}
				}

				
				
			}else if(state == PLANEMENU){
				Text.drawText(canvas,gameover_Paint, getResources().getString(R.string.SelectPlane), 0,ScreenHeight()*0.1f ,ScreenWidth(),0.7f, Text.ALIGN_CENTER);
				// Locked planes get their unlock hint in the middle 40% column, starting half a
				// button height above the button's y.
				if(best_score<10){
					Text.drawText(canvas,Instruction_Paint, getResources().getString(R.string.Plane2_info), ScreenWidth()*0.30f,plane_btn[1].y - plane_btn[1].getHeight()*0.5f ,ScreenWidth()*0.40f,0.7f, Text.ALIGN_CENTER);
				}
				if(best_score<100){

					Text.drawText(canvas,Instruction_Paint, getResources().getString(R.string.Plane3_info), ScreenWidth()*0.30f,plane_btn[2].y - plane_btn[2].getHeight()*0.5f ,ScreenWidth()*0.40f,0.7f, Text.ALIGN_CENTER);
				}
				for(int i = 0 ;i<plane_btn.length;i++) {
					if(i==1){
						if(best_score>=10){
							plane_btn[i].draw(canvas);
						}else{
							plane_btn[i].draw(canvas,buttonPaint);
						}
					}else if(i==2){
						if(best_score>=100){
							plane_btn[i].draw(canvas);
						}else{
							plane_btn[i].draw(canvas,buttonPaint);
						}
					}else {
						plane_btn[i].draw(canvas);
					}
				}
			}else if(state == GAMEPLAY || state == RESTART || state == GAMEOVER){

				// The rectangles drawn here are the same ones Step tests for collisions, computed
				// from the same gap centres and halfHoleSize; a change in one must be made in the
				// other.
				for (int i = 0; i < Configuration.OBSTACLES.length; i++) {
					float[] obstacle = Configuration.OBSTACLES[i];

					canvas.drawRect(0,
							y_offset + i * obstacleHeight,
							(obstacle[0] - halfHoleSize) * ScreenWidth(),
							y_offset + (i + 1)*obstacleHeight,
							obstacle_Paint);



					for (int j = 1; j < obstacle.length; j++) {
						if ((int) (ScreenWidth() * (obstacle[j] - halfHoleSize) - ScreenWidth() * (obstacle[j - 1] + halfHoleSize)) > 0) {

								canvas.drawRect(ScreenWidth() * (obstacle[j - 1] + halfHoleSize),
										obstacleHeight * i + y_offset,
										ScreenWidth() * (obstacle[j] - halfHoleSize),
										y_offset + obstacleHeight * (i + 1),
										obstacle_Paint
								);
						}
					}
					canvas.drawRect(ScreenWidth() * (obstacle[obstacle.length - 1] + halfHoleSize),
							i * obstacleHeight  + y_offset,
							ScreenWidth(),
							 y_offset + (i + 1) * obstacleHeight,
							obstacle_Paint);

				}

				for (int i = 0; i < Configuration.STARS.length; i++) {
					if(!starPopped[i]){

						star.draw(canvas,Configuration.STARS[i][0]*ScreenWidth(),
								(Configuration.OBSTACLES.length-Configuration.STARS[i][1])*obstacleHeight + y_offset + obstacleHeight/2
						);
					}
				}

				// The live score is hidden on the game-over screen because the overlay shows it
				// larger.
				if(state !=GAMEOVER) {
					Text.drawText(canvas, score_Paint, score + "", 0, ScreenHeight() * 0.15f, ScreenWidth(), Text.ALIGN_CENTER);
				}

				plane.draw(canvas);
				btn_left.draw(canvas);
				btn_right.draw(canvas);

				messageManager.draw(canvas);

				if(state == RESTART)
				{

					canvas.drawRect(0, 0, ScreenWidth(), ScreenHeight(), menu_background_Paint);
					canvas.drawText (getResources().getString(R.string.exit_question), ScreenWidth()/2 - restart_Paint.measureText(getResources().getString(R.string.exit_question))/2.0f, ScreenHeight()*0.45f, restart_Paint);
					btn_no.draw(canvas);
					btn_yes.draw(canvas);

					btn_share.draw(canvas);

				}

				if(state == GAMEOVER)
				{


					canvas.drawRect(0, 0, ScreenWidth(), ScreenHeight(), game_over_win_overlay_Paint);

					Text.drawText(canvas,gameover_Paint, getResources().getString(R.string.game_over_loose), 0,0.1f*ScreenHeight() ,ScreenWidth(),0.7f, Text.ALIGN_CENTER);


					Text.drawText(canvas,your_score_Paint, getResources().getString(R.string.your_score), 0,0.45f*ScreenHeight(),ScreenWidth(), Text.ALIGN_CENTER);

					StaticLayout scoreLayout = Text.drawText(canvas,score_Paint, score + "", 0,ScreenHeight() * 0.5f,ScreenWidth(), Text.ALIGN_CENTER);



					// The top-score line is placed directly below the score, using the height of
					// the layout returned for the score text.
					Text.drawText(canvas,top_score_Paint, '(' + getResources().getString(R.string.top) + best_score + ')', 0, ScreenHeight() * 0.5f + scoreLayout.getHeight() ,ScreenWidth(), Text.ALIGN_CENTER);


					btn_restart.draw(canvas);

					if (getResources().getString(R.string.app_id).length() > 0) {
						btn_leaderboard.draw(canvas);
					}
					if (getResources().getString(R.string.app_id).length() > 0) {
						btn_achievments.draw(canvas);
					}

					btn_share.draw(canvas);

					btn_like.draw(canvas);

					btn_sound.draw(canvas);
				}
			}

		}else{
			canvas.drawColor(getResources().getColor(R.color.color_background));
			loadingBar.draw(canvas);
		}

		 super.Draw(canvas);
	 }

	 /**
	  * Results go to the leaderboard manager and, when it was created, to the billing helper.
	  */
	 @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        leaderboardmanager.onActivityResult(requestCode, resultCode, data);

	        if(billingHelper!=null){
	        	billingHelper.onActivityResult(requestCode, resultCode, data);
		    }
	 }

	 /**
	  * Music resumes only during active play; in RESTART it stays stopped until No or Back resumes
	  * the run.
	  */
	 @Override protected void onResume()
	 {
		 super.onResume();

		 if(state == GAMEPLAY){
			 audio.unPauseMusic();
		 }
	 }
		 
	 @Override protected void onSaveInstanceState(Bundle savedInstanceState)
	 {
	    super.onSaveInstanceState(savedInstanceState);
	 }

	 /**
	  * audio is created in loading stage 0, so it can still be null if the activity pauses before
	  * loading starts.
	  */
	 @Override public void onPause()
	 {
		 if(audio!=null){
			 audio.PauseMusic();
		 }
		 super.onPause();
	 }

	@Override public void onDestroy()
	{
		if(audio!=null){
			audio.StopMusic();
		}
		super.onDestroy();

		if(billingHelper!=null){
			billingHelper.onDestroy();
		}
	}

	 /**
	  * onStart and onStop forward the lifecycle to the leaderboard manager after the base class
	  * has handled it.
	  */
	 @Override protected void onStart()
	 {
		 super.onStart();
		 leaderboardmanager.onStart();

	 }

	 @Override protected void onStop()
	 {
		 super.onStop();
		 leaderboardmanager.onStop();
	 }



	 @Override
	 public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	 {
	 }

 }
