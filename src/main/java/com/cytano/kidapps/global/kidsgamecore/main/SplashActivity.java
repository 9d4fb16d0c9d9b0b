/*
 * Plays a splash video from the app's assets while a background thread fills the image and sound
 * caches, then opens the next activity, sometimes after an interstitial ad. onCreate starts the
 * IntentLauncher loader, prepares the video surface, may start a purchase refresh, reads the
 * first-launch flag and may start an ad load. Four latches link the threads: mMediaReady (video
 * size known), mSplashVideo (video over), mLatch (purchase refresh done) and mInterstitialAd
 * (loader done). The loader sets isEnd when caching succeeds. The next activity is opened by the
 * loader when no ad latch exists, and otherwise by the ad callbacks once isEnd is true.
 */
package com.cytano.kidapps.global.kidsgamecore.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.cytano.kidapps.global.kidsgamecore.dialog.AlertMessageDialog;
import com.cytano.kidapps.global.kidsgamecore.dialog.SettingsDialog;
import com.cytano.kidapps.global.kidsgamecore.dialog.VoiceRecorderDialog;
import com.cytano.kidapps.global.kidsgamecore.game.GameLogic;
import com.cytano.kidapps.global.kidsgamecore.game.GameSettings;
import com.cytano.kidapps.global.kidsgamecore.mainmenu.MainScreenActivity;
import com.cytano.kidapps.global.kidsgamecore.secondmenu.SecondMenuScreenActivity;
import com.cytano.kidapps.global.kidsgamecore.slidermenu.SliderMenuActivity;
import com.cytano.kidapps.global.kidsgamecore.smallslider.SmallSliderMenuActivity;
import com.cytano.kidapps.global.utils.AdvHelper;
import com.cytano.kidapps.global.utils.LogUtils;
import com.cytano.kidapps.global.utils.NotificationsUtils;
import com.cytano.kidapps.global.utils.configuration.ConfigurationAPP;
import com.cytano.kidapps.global.utils.interfaces.IAdvHelper;
import com.cytano.kidapps.global.utils.interfaces.IBaseActivity;
import com.cytano.kidapps.global.utils.interfaces.IPurchaseDialog;
import com.cytano.kidapps.global.utils.interfaces.IPurchaseHelper;
import com.cytano.kidapps.global.utils.interfaces.PurchaseSKU;
import com.cytano.kidapps.global.utils.manager.BitmapHelper;
import com.cytano.kidapps.global.utils.manager.CacheUtil;
import com.cytano.kidapps.global.utils.manager.SettingsHelper;
import com.cytano.kidapps.global.utils.manager.SoundsGameHelper;
import com.cytano.kidapps.global.utils.manager.SoundsManager;
import com.cytano.kidapps.global.utils.purchases.activity.PurchaseActivity;
import com.cytano.kidapps.global.utils.statistics.FlurryHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The activity is itself the listener for every MediaPlayer event and the SurfaceHolder callback,
 * so all player and surface events arrive as methods of this class.
 */
public class SplashActivity extends Activity implements OnBufferingUpdateListener, OnCompletionListener,
		OnPreparedListener, OnVideoSizeChangedListener, SurfaceHolder.Callback, OnInfoListener, OnErrorListener
{
	/**
	 * Set by firstOpen from a stored preference. It is true only on the launch that first writes
	 * the marker. On that launch loadedCompleted opens the next activity instead of showing an ad,
	 * and the loader does not release the ad latch.
	 */
	public static boolean isFirstOpening;

	private IAdvHelper mAdMobHelper;
	/**
	 * Set in onCreate. The loader's error path casts it back to an Activity to clear the cache.
	 */
	private static Context context;

	private SurfaceHolder mHolder;
	private MediaPlayer mMediaPlayer;
	private int mVideoWidth;
	private int mVideoHeight;
	private SurfaceView mPreview;
	/**
	 * Cleared when the loader starts and set just before it waits for the video. While it is
	 * false, the end of the video shows the progress bar.
	 */
	private Boolean hasFinished = false;
	/**
	 * True between surfaceCreated and surfaceDestroyed. Without it, playSplashVideo and onPrepared
	 * do nothing.
	 */
	private Boolean mIsReadySurface = false;
	/**
	 * Count of one, created in prepareVideoHolder. It is released by onCompletion after a 2 s
	 * pause, or at once by finishVideo. The loader waits at most 15 s on it.
	 */
	private CountDownLatch mSplashVideo;
	/**
	 * Holds the start of the current timing phase. Each phase adds its elapsed milliseconds to
	 * totalLoad and resets this to now.
	 */
	public static long startTime;
	public static long endTempTime;
	public static long endTempTime2;
	/**
	 * Created by preparePurchase or, in Amazon free builds, by onResume, and released by the
	 * purchase helper's callback. When it is null the loader does not wait for a purchase refresh.
	 */
	private CountDownLatch mLatch;
	/**
	 * Created only when an ad is to be loaded. If it is still null when the loader finishes, the
	 * loader opens the next activity itself. Otherwise the ad callbacks wait on it for at most 5 s
	 * at a time.
	 */
	private CountDownLatch mInterstitialAd;
	public static long totalLoad = 0;
	/**
	 * Set when cache setup or saving the cache size fails. The loader then returns early, so isEnd
	 * stays false.
	 */
	private Boolean isBlock = false;
	private Boolean isLoadedInterstitial = false;
	/**
	 * Makes onResume start the interstitial load only on the first resume.
	 */
	private Boolean isSetupedInterstitial = false;

	/**
	 * Released by onVideoSizeChanged once a non-zero size is known. onPrepared's thread waits on
	 * it, so setFixedSize uses the scaled size.
	 */
	private CountDownLatch mMediaReady = new CountDownLatch(1);
	private Boolean isStartedVideo = false;
	private boolean isEnd;

	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryHelper.onStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryHelper.onStop(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	private IBaseActivity baseActivity;

	private IPurchaseDialog mPurchaseDialog;
	private IPurchaseHelper mPurchaseHelper;
	private ProgressBar mProgressBar;
	/**
	 * Target class of every navigation Intent in this class. It is taken from the base in setBase.
	 */
	private Class<?> mNextActivity;

	/**
	 * Must run before onCreate's body. preparePurchase, firstOpen and onResume dereference the
	 * helpers stored here without a null check.
	 */
	public void setBase(IBaseActivity base)
	{
		baseActivity = base;

		mPurchaseHelper = base.getPurchaseHelper();
		mPurchaseDialog = base.getPurchaseDialog();
		mAdMobHelper = base.getAdvHelper();

		mNextActivity = base.getNextActivity();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Resets the timing so the loader's first phase is measured from activity creation.
		startTime = System.currentTimeMillis();
		totalLoad = 0;

		Log.d("COLOR", "oncreate start");

		NotificationsUtils.getInstance(this);

		FlurryHelper.setMode();
		super.onCreate(savedInstanceState);

		context = this;

		// Empties the sound and image caches so the loader refills them from scratch on every
		// splash.
		clearResources();

		// Android requires window features to be requested before content is set, so this has to
		// precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindow().getAttributes().format = PixelFormat.RGBA_8888;

		setContentView(SettingsHelper.getId("R.layout.activity_splash", this));

		mProgressBar = findViewById(SettingsHelper.getId("R.id.progressbar", this));
		mProgressBar.bringToFront();
		mProgressBar.setMax(ConfigurationAPP.SUB_SPLASH() ? 353 : 553);

		// The loader runs in parallel with the rest of onCreate and with video playback. It
		// touches the purchase and video latches only after all caching is done.
		IntentLauncher launcher = new IntentLauncher();
		launcher.start();

		// Creates mSplashVideo and registers the surface callback. Playback starts only when
		// surfaceCreated fires.
		prepareVideoHolder();
		preparePurchase();

		getHashKey();

		FlurryHelper.startLoadingImages();
		FlurryHelper.addLog(FlurryHelper.SCREEN_SPLASH, FlurryHelper.EVENT_SHOW);

		firstOpen();

		// Ads are loaded for free builds outside the Amazon store whose ad-removal item is not
		// bought. For example, a free Google build without the purchase gives true. China mode
		// loads an ad regardless.
		boolean needAdv = !ConfigurationAPP.IS_AMAZON() && ConfigurationAPP.IS_FREE_APP()
				&& !mPurchaseHelper.isBoughtSku(PurchaseSKU.getSkuAdRemoval());

		if (needAdv || ConfigurationAPP.IS_CHINA_MODE())
		{
			// The latch has to exist before the ad callbacks run. If it were left null, the loader
			// would skip the ad and navigate directly.
			mInterstitialAd = new CountDownLatch(1);
			Log.d("splash", "load 1");

			loadInterstitial(SplashActivity.this);
		}

	}

	@Override
	protected void onDestroy()
	{
		new PurchaseActivity().destroyAllImages(SettingsHelper.getId("R.id.splashScreen", this), this);

		super.onDestroy();

		releaseMediaPlayer();

		mPurchaseHelper.OnDestroy();

		FlurryHelper.setUnnormalTerminatedSplashScreen();

	}

	/**
	 * The surface size is set in startVideoPlayback instead, from the scaled video size.
	 */
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height)
	{

	}

	/**
	 * The player needs a live surface for setDisplay, so playback is prepared only once the
	 * surface exists.
	 */
	public void surfaceCreated(SurfaceHolder surfaceholder)
	{
		mIsReadySurface = true;

		playSplashVideo();

	}

	/**
	 * Clearing the flag stops a later onPrepared from starting playback. notifyAll wakes any
	 * thread waiting on this activity's monitor.
	 */
	public void surfaceDestroyed(SurfaceHolder surfaceholder)
	{
		mIsReadySurface = false;
		synchronized (this)
		{
			notifyAll();
		}
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
	{
		Log.d("splash", "onVideoSizeChanged");
		LogUtils.LOGD("MediaPlayer", "onVideoSizeChanged VIDEO SIZE: width:" + width + " height:" + height);

		if (width != 0 && height != 0)
		{
			// Scale the video to the screen width, keeping its aspect ratio
			Point displayXY = BitmapHelper.getScreenSize(this);
			// Example: a screen 1080 px wide and a 540×360 video give scale 2.0, so the surface
			// becomes 1080×720. A zero width or height leaves mMediaReady closed.
			float scale = (float) displayXY.x / (float) width;
			mVideoWidth = (int) (width * scale);
			mVideoHeight = (int) (height * scale);

			Log.d("splash", "mMediaReady.countDown()");
			mMediaReady.countDown();
		}
	}

	/**
	 * The wait for the video size runs on a new thread so the player's callback is not blocked.
	 * Playback is then started back on the UI thread.
	 */
	public void onPrepared(MediaPlayer mediaplayer)
	{
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				if (mIsReadySurface)
				{
					Log.d("splash", "211");
					try
					{
						// Has no timeout: if no non-zero size is ever reported, this thread keeps
						// waiting and playback never starts from here.
						mMediaReady.await();
						Log.d("splash", "215");
					} catch (Exception e)
					{
						Log.d("splash", "217");
						e.printStackTrace();
					}
					Log.d("splash", "221");
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							startVideoPlayback();
						}
					});
				}

			}
		});
		thread.start();

	}

	public void showProgressBar()
	{

		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.bringToFront();

	}

	public void onCompletion(MediaPlayer mediaplayer)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The 2 s pause runs on its own thread and comes before the video latch is
					// released, so the loader's video wait ends no earlier than 2 s after the video
					// finishes.
					Thread.sleep(2000);
				} catch (InterruptedException e)
				{
					FlurryHelper.addError(SplashActivity.class.getName() + " ::onCompletion()", e.getMessage(), e);
				}
				mSplashVideo.countDown();
			}
		}).start();
		// Shows the bar only if the loader has not yet reached its video wait, so the user sees
		// loading continue after the video.
		if (!hasFinished)
		{
			LogUtils.LOGD("Video", "onCompletion 3");
			showProgressBar();
		}
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{

	}

	/**
	 * Runs only for free or China builds whose purchase helper reports that an update is needed.
	 * Otherwise mLatch stays null here.
	 */
	private void preparePurchase()
	{
		if ((ConfigurationAPP.IS_FREE_APP() || ConfigurationAPP.IS_CHINA_MODE()) && mPurchaseHelper.isNeedUpdate())
		{
			mLatch = new CountDownLatch(1);

			mPurchaseHelper.onCreate(this, new Runnable()
			{
				@Override
				public void run()
				{
					mLatch.countDown();
				}

			}, true);
		}
	}

	private void prepareVideoHolder()
	{
		mPreview = findViewById(SettingsHelper.getId("R.id.surface", this));
		mHolder = mPreview.getHolder();
		mHolder.addCallback(this);
		// Push buffers were required for MediaPlayer output on early Android versions and are
		// ignored on later ones.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSplashVideo = new CountDownLatch(1);
	}

	/**
	 * Failure path for the video: it shows the static splash view and frees the player. It
	 * releases mSplashVideo at once, without the 2 s pause, so the loader does not wait the full
	 * 15 s.
	 */
	private void finishVideo()
	{
		findViewById(SettingsHelper.getId("R.id.splashscreen", this)).setVisibility(View.VISIBLE);
		isStartedVideo = true;
		if (mMediaPlayer != null)
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mSplashVideo.countDown();
		if (!hasFinished)
			showProgressBar();

	}

	/**
	 * Any exception, such as a missing asset or an unsupported file, falls through to finishVideo.
	 * prepare() is synchronous; playback itself is started from onPrepared.
	 */
	private void playSplashVideo()
	{
		try
		{
			if (mIsReadySurface)
			{
				// A player from an earlier surface is reset and released before a new one is
				// built, so two players never share the surface.
				if (mMediaPlayer != null)
				{
					mMediaPlayer.reset();
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
				mMediaPlayer = new MediaPlayer();

				mMediaPlayer.setOnInfoListener(this);
				mMediaPlayer.setOnErrorListener(this);

				AssetFileDescriptor file = getAssets().openFd("splash.3gp");
				mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// The descriptor can be closed once setDataSource returns, because the player
				// keeps its own reference.
				file.close();
				mMediaPlayer.setDisplay(mHolder);
				mMediaPlayer.setOnBufferingUpdateListener(SplashActivity.this);
				mMediaPlayer.setOnCompletionListener(SplashActivity.this);
				mMediaPlayer.setOnPreparedListener(SplashActivity.this);
				mMediaPlayer.setOnVideoSizeChangedListener(SplashActivity.this);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.prepare();
			}
		} catch (Exception e)
		{
			finishVideo();
		}
	}

	/**
	 * For each signing certificate of this package, computes its SHA-1 digest ("SHA" names SHA-1
	 * in Java providers), Base64-encodes it and logs it with the package name. Lookup failures are
	 * only reported to the statistics helper.
	 */
	private void getHashKey()
	{
		try
		{
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures)
			{
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String str = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.d("Game", "MY KEY HASH: " + str + " Package:" + getPackageName());
			}

		} catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e)
		{
			FlurryHelper.addError(SplashActivity.class.getName() + " ::getHashKey()", e.getMessage(), e);
		}

	}

	private void clearResources()
	{
		SoundsGameHelper.getInstance().clearAll();
		CacheUtil.getInstance().clearMemCache();
		CacheUtil.clear();
	}

	/**
	 * The null check lets this run more than once, both from onDestroy and from the loader's
	 * UI-thread hop.
	 */
	private void releaseMediaPlayer()
	{
		if (mMediaPlayer != null)
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		SettingsHelper.initConfig(this);

		NotificationsUtils.getInstance(this);

		// Rebinds the purchase helper to this activity on every resume.
		mPurchaseHelper.setActivity(this);

		// Amazon free builds refresh purchases here instead of in preparePurchase. Each resume
		// replaces mLatch, and the loader waits on whichever latch is current when it gets there.
		if (ConfigurationAPP.IS_FREE_APP() && ConfigurationAPP.IS_AMAZON())
		{
			mLatch = new CountDownLatch(1);
			mPurchaseHelper.onResume(new Runnable()
			{
				@Override
				public void run()
				{
					mLatch.countDown();
				}
			}, true);

			if (!isSetupedInterstitial)
			{
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						Log.d("COLOR", "mInterstitialAd = new CountDownLatch(1);");

						mInterstitialAd = new CountDownLatch(1);
						Log.d("splash", "load 2");

						loadInterstitial(SplashActivity.this);
					}
				}).start();

				isSetupedInterstitial = true;
			}
		}

	}

	/**
	 * Applies the scaled size to the surface first. If the player was released meanwhile, for
	 * example by finishVideo, a new one is built and prepared instead of started.
	 */
	private void startVideoPlayback()
	{
		isStartedVideo = true;
		mHolder.setFixedSize(mVideoWidth, mVideoHeight);
		LogUtils.LOGD("MediaPlayer", "VIDEO SIZE: mVideoWidth:" + mVideoWidth + " mVideoHeight:" + mVideoHeight);

		if (mMediaPlayer != null)
			mMediaPlayer.start();
		else
			playSplashVideo();

	}

	/**
	 * Only logs. Codes without a named case are logged as their number. Returning false reports
	 * the event as not handled.
	 */
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{

		String info = "" + what;
		switch (what)
		{
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			info = "MEDIA_INFO_BAD_INTERLEAVING";
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			info = "MEDIA_INFO_BUFFERING_END";
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			info = "MEDIA_INFO_BUFFERING_START";
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			info = "MEDIA_INFO_METADATA_UPDATE";
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			info = "MEDIA_INFO_NOT_SEEKABLE";
			break;
		case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
			info = "MEDIA_INFO_SUBTITLE_TIMED_OUT";
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			info = "MEDIA_INFO_UNKNOWN";
			break;
		case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
			info = "MEDIA_INFO_UNSUPPORTED_SUBTITLE";
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			info = "MEDIA_INFO_VIDEO_RENDERING_START";
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			info = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
			break;
		}

		LogUtils.LOGD("MediaPlayer", "onInfo, what:" + info + " extra:" + extra);

		return false;
	}

	/**
	 * Turns the error codes into names for the log. Any error ends the video path through
	 * finishVideo, so the loader is not held up by a broken video.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		String whatS = "" + what;
		switch (what)
		{
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			whatS = "MEDIA_ERROR_UNKNOWN";
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			whatS = "MEDIA_ERROR_SERVER_DIED";
			break;
		}

		String extraS = "" + extra;
		switch (extra)
		{
		case MediaPlayer.MEDIA_ERROR_IO:
			extraS = "MEDIA_ERROR_IO";
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			extraS = "MEDIA_ERROR_MALFORMED";
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			extraS = "MEDIA_ERROR_TIMED_OUT";
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			extraS = "MEDIA_ERROR_UNSUPPORTED";
			break;
		}

		finishVideo();

		LogUtils.LOGD("MediaPlayer", "onError, what:" + whatS + " extra:" + extraS);

		return false;
	}

	@Override
	public void onBackPressed()
	{
		// Back is ignored on the splash screen
	}

	/**
	 * An empty stored value marks the first launch. That launch hides the banner ad, sets both
	 * first-opening flags and writes the marker with commit, which saves synchronously. Every
	 * later launch clears both flags.
	 */
	private void firstOpen()
	{
		SharedPreferences sharedPref = this.getSharedPreferences(this.getPackageName(),
				Context.MODE_PRIVATE);
		String value = sharedPref.getString("firstOpening2", "");
		if (value.equals(""))
		{

			mAdMobHelper.hideAdView();

			isFirstOpening = true;
			AdvHelper.firstOpening = true;
			SharedPreferences.Editor editor = sharedPref.edit();

			editor.putString("firstOpening2", "not first");
			editor.commit();

		} else
		{
			isFirstOpening = false;
			AdvHelper.firstOpening = false;
		}

		Log.d("myLogs", "isFirstOpening " + isFirstOpening);

	}

	/**
	 * Passes two callbacks to the ad helper. The first waits for the loader, then either shows the
	 * ad or, on a first launch, navigates. The second waits until isEnd and then navigates.
	 * activity is the instance that is started from and finished.
	 */
	public void loadInterstitial(final Activity activity)
	{
		Log.d("splash", " loadInterstitial splash");

		Runnable loadedCompleted = new Runnable()
		{
			@Override
			public void run()
			{

				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// Creates a latch if none exists, so the await below always has one to
						// wait on.
						if (mInterstitialAd == null)
							mInterstitialAd = new CountDownLatch(1);
						try
						{
							Log.d("MAP_GAME", "  mInterstitialAd.await(); loadedCompleted");
							// Waits at most 5 s. Example: if loading takes 8 s, this goes on after
							// 5 s anyway, and navigation is then left to the closed-ad callback,
							// which waits for isEnd.
							mInterstitialAd.await(5, TimeUnit.SECONDS);
							Log.d("MAP_GAME", " GO mInterstitialAd.await(); loadedCompleted");
						} catch (InterruptedException e1)
						{
							e1.printStackTrace();
						}

						SplashActivity.this.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Log.d("MAP_GAME", " runOnUiThread");

								// After the ad is shown, no navigation happens here; the closed-ad
								// callback opens the next activity.
								if (!isFirstOpening)
								{
									Log.d("splash", "show Int");

									mAdMobHelper.showInterstitialAd();
								} else
								{
									if (isEnd)
									{
										long timeTemp = Math.abs(startTime - System.currentTimeMillis());
										totalLoad = totalLoad + timeTemp;
										Log.d("COLOR", "FFS! startActivity " + timeTemp + " total " + totalLoad);
										startTime = System.currentTimeMillis();

										Log.d("intent", "if (isEnd)");

										Intent intent = new Intent(SplashActivity.this, mNextActivity);
										activity.startActivity(intent);
										activity.finish();
										System.gc();
									} else
									{
										// The wait for the loader runs on its own thread, so the screen stays
										// responsive.
										new Thread(new Runnable()
										{
											@Override
											public void run()
											{
												try
												{
													Log.d("MAP_GAME", " closedTheAdvs mInterstitialAd.await()");

													// On a first launch the loader never releases this
													// latch, so each await runs its full 5 s. isEnd is
													// therefore checked every 5 s. Example: if loading
													// ends 1 s into a wait, navigation follows about 4 s
													// later.
													while (!isEnd)
													{
														Log.d("intent", "wait 5 sek");

														mInterstitialAd.await(5, TimeUnit.SECONDS);
													}

													Intent intent = new Intent(SplashActivity.this, mNextActivity);
													activity.startActivity(intent);
													activity.finish();
													System.gc();

													Log.d("MAP_GAME", "GO closedTheAdvs mInterstitialAd.await()");

												} catch (InterruptedException e)
												{
													e.printStackTrace();
												}
											}
										}).start();
									}
								}
							}
						});

					}
				}).start();
			}
		};

		Runnable closedTheAdvs = new Runnable()
		{
			@Override
			public void run()
			{
				Log.d("splash", "closedTheAdvs");

				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// If the loader has already finished, the next activity opens at once.
						// Otherwise isEnd is polled in 5 s steps.
						if (!isEnd)
						{
							try
							{
								Log.d("MAP_GAME", " closedTheAdvs mInterstitialAd.await()");

								while (!isEnd)
								{
									Log.d("intent", "wait 5 sek");

									// After the loader releases the latch, this await returns at
									// once. That only happens after isEnd is set, so the loop then
									// exits.
									mInterstitialAd.await(5, TimeUnit.SECONDS);
								}
								Log.d("MAP_GAME", "GO closedTheAdvs mInterstitialAd.await()");

							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}

						long timeTemp = Math.abs(startTime - System.currentTimeMillis());
						totalLoad = totalLoad + timeTemp;
						Log.d("COLOR", "startActivity " + timeTemp + " total " + totalLoad);
						startTime = System.currentTimeMillis();

						Log.d("intent", "closedTheAdvs");

						Intent intent = new Intent(SplashActivity.this, mNextActivity);
						activity.startActivity(intent);
						activity.finish();
						System.gc();
					}

				}).start();

			}
		};

		mAdMobHelper.loadInterstitialAd(loadedCompleted, closedTheAdvs);
	}

	/**
	 * The loader thread fills the caches in a fixed order, passing the progress bar to each
	 * helper, and logs each phase's time. It then waits for the purchase and video latches and
	 * hands off to the ad path or straight to the next activity. Any exception clears the cache,
	 * shows a terminal alert and ends without navigation.
	 */
	private class IntentLauncher extends Thread
	{
		@Override
		public void run()
		{
			final Activity activity = SplashActivity.this;
			try
			{
				hasFinished = false;

				long timeTemp = Math.abs(startTime - System.currentTimeMillis());
				totalLoad = totalLoad + timeTemp;
				Log.d("COLOR", "start launcher " + timeTemp);
				startTime = System.currentTimeMillis();

				// If the cache cannot be set up, the thread stops here. isEnd stays false and
				// nothing is opened from this thread.
				if (!CacheUtil.getInstance().init(activity))
				{
					isBlock = true;
					return;
				}

				timeTemp = Math.abs(startTime - System.currentTimeMillis());
				totalLoad = totalLoad + timeTemp;
				Log.d("COLOR", "init " + timeTemp);
				startTime = System.currentTimeMillis();

				GameSettings.loadSettings(activity);
				MainScreenActivity.setImageToCache(activity, mProgressBar);
				SecondMenuScreenActivity.setImageToCache(activity, mProgressBar);
				SecondMenuScreenActivity.setImageToMemory(mProgressBar, activity);

				// Views may only be changed on the main thread, so showing the bar is posted
				// there.
				SplashActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						showProgressBar();
					}
				});

				timeTemp = Math.abs(startTime - System.currentTimeMillis());
				totalLoad = totalLoad + timeTemp;
				Log.d("COLOR", "MainScreen, SecondMenu " + timeTemp);
				startTime = System.currentTimeMillis();

				// Purchase dialog images are cached only outside China mode.
				if (!ConfigurationAPP.IS_CHINA_MODE()) mPurchaseDialog.setImageToCache(activity, mProgressBar);
				SettingsDialog.setImageToCache(activity, mProgressBar);
				AlertMessageDialog.setImageToCache(activity, mProgressBar);

				new SoundsManager(SplashActivity.this).loadMainSounds(mProgressBar);

				timeTemp = Math.abs(startTime - System.currentTimeMillis());
				totalLoad = totalLoad + timeTemp;
				Log.d("COLOR", "MainSounds, etc " + timeTemp);
				startTime = System.currentTimeMillis();

				SmallSliderMenuActivity.setImageToCache(activity, mProgressBar, 1);
				SmallSliderMenuActivity.setImageToCache(activity, mProgressBar, 2);

				timeTemp = Math.abs(startTime - System.currentTimeMillis());
				totalLoad = totalLoad + timeTemp;
				Log.d("COLOR", "SmallSliderMenu " + timeTemp);
				startTime = System.currentTimeMillis();

				SliderMenuActivity.setImageToCache(activity, mProgressBar, 1);
				SliderMenuActivity.setImageToCache(activity, mProgressBar, 2);

				timeTemp = Math.abs(startTime - System.currentTimeMillis());
				totalLoad = totalLoad + timeTemp;
				Log.d("COLOR", "SliderMenu " + timeTemp);
				startTime = System.currentTimeMillis();

				// Under SUB_SPLASH only the first 5 levels of each type are cached.
				GameLogic.setImageToCache(activity, mProgressBar, 1, ConfigurationAPP.SUB_SPLASH() ? 5 : GameLogic.LEVELS);
				GameLogic.setImageToCache(activity, mProgressBar, 2, ConfigurationAPP.SUB_SPLASH() ? 5 : GameLogic.LEVELS);

				if (ConfigurationAPP.IS_HAVE_RECORDER())
					VoiceRecorderDialog.setImageToCache(activity, mProgressBar);

				LogUtils.LOGD("Game", "Amount of elements:" + CacheUtil.getInstance().getImageCount());

				// A failed save of the cache size stops the thread the same way a failed init
				// does.
				if (!CacheUtil.getInstance().saveCurrentCacheSize(activity))
				{
					isBlock = true;
					return;
				}
				System.gc();

				FlurryHelper.endLoadingImages();

				if (mLatch != null)
				{
					Log.d("MAP_GAME", "mLatch.await(5, TimeUnit.SECONDS)");
					// Waits at most 5 s for the purchase refresh, then goes on whether it finished
					// or not.
					mLatch.await(5, TimeUnit.SECONDS);
					Log.d("MAP_GAME", " GO mLatch.await(5, TimeUnit.SECONDS)");
				}

				if (mSplashVideo != null)
				{
					// Set before the wait, so a video ending from now on no longer shows the
					// progress bar. The 15 s cap lets loading finish even if the video never
					// reports its end.
					hasFinished = true;
					Log.d("MAP_GAME", "mSplashVideo.await(15, TimeUnit.SECONDS);");
					mSplashVideo.await(15, TimeUnit.SECONDS);// wait for video

					Log.d("MAP_GAME", "GO mSplashVideo.await(15, TimeUnit.SECONDS);");

				}

				// The player belongs to the main thread, which may still be playing it.
				SplashActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						releaseMediaPlayer();
					}
				});
				System.gc();
			} catch (Exception ex)
			{
				CacheUtil.getInstance().clearCacheAll(((Activity) context));
				FlurryHelper.addError(SplashActivity.class.getName() + " ::IntentLauncher::run()", ex.getMessage(), ex);

				CacheUtil.getInstance().terminalAlertMsg(activity);
				return;
			}

			// Set only after every step succeeded. The ad callbacks poll it before navigating.
			isEnd = true;
			FlurryHelper.setFinishSplashScreen();

			Log.d("splash", " mInterstitialAd.countDown();");

			// There are three outcomes. With an ad latch on a later launch, the latch is released
			// on the UI thread and the ad path navigates. With no latch, the next activity opens
			// here. With a latch on a first launch, nothing happens here and loadedCompleted's
			// poll navigates.
			if (mInterstitialAd != null && !isFirstOpening)
			{
				SplashActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						showProgressBar();
						// Sets the bar 3 short of the maximum chosen in onCreate (350 of 353, or
						// 550 of 553).
						mProgressBar.setProgress(ConfigurationAPP.SUB_SPLASH() ? 350 : 550);

						mInterstitialAd.countDown();
					}
				});
			} else if (mInterstitialAd == null)
			{
				Log.d("intent", "mInterstitialAd == null ");

				Intent intent = new Intent(SplashActivity.this, mNextActivity);
				activity.startActivity(intent);
				activity.finish();
				System.gc();

				return;
			}

			if (!isFirstOpening && mInterstitialAd == null)
			{
				long timeTemp = Math.abs(startTime - System.currentTimeMillis());
				totalLoad = totalLoad + timeTemp;
				Log.d("splash", "startActivity " + timeTemp + " total " + totalLoad);
				startTime = System.currentTimeMillis();

				Log.d("intent", "!isFirstOpening && mInterstitialAd == null");

				Intent intent = new Intent(SplashActivity.this, mNextActivity);
				activity.startActivity(intent);
				activity.finish();
				System.gc();

			}
			System.gc();
		}
	}

}
