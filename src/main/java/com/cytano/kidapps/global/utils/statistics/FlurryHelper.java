/*
 * Routes analytics calls to Flurry through static methods. Release builds send sessions and events
 * to FlurryAgent, while debug builds (ConfigurationAPP.IS_DEBUG()) skip FlurryAgent in every
 * method except setCountPage and setMode. Event names come from getEventString, which joins a
 * screen, an event and an optional object taken from the constants declared here. onStart and
 * onStop bracket a session. Each start/end pair opens and closes a timed event under one name, so
 * the end call must rebuild exactly the same string. A static flag shared by the splash methods
 * decides whether the splash-termination event is sent.
 */
package com.cytano.kidapps.global.utils.statistics;

import android.content.Context;

import com.cytano.kidapps.global.utils.LogUtils;
import com.cytano.kidapps.global.utils.configuration.ConfigurationAPP;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;

public class FlurryHelper {

	private static final String TAG = "FlurryHelper";

	//List of Screens
	public static final String SCREEN_SPLASH = "Splash";
	public static final String SCREEN_MAIN = "Main";
	public static final String SCREEN_GAME_TYPES = "Game Types";
	public static final String SCREEN_SLIDER_BOARDERS = "Slider Boarders";
	public static final String SCREEN_SMALL_BOARDERS = "Small Boarders";
	public static final String SCREEN_SETTINGS_POPUP = "Settings PopUp";
	public static final String SCREEN_GAME = "Game";
	public static final String SCREEN_INTERSTITIAL = "Interstitial";
	public static final String SCREEN_PURCHASES = "InApp Purchases";
	public static final String SCREEN_VOICE_RECORDING_POPUP = "Voice Recording PopUp";

	//Objects
	public static final String OBJECT_CLICK_BUTTON = "Button";
	public static final String OBJECT_CLICK_BOARD = "Board";

	//List of Button Event_Names
	public static final String BUTTON_MUSICS_OFF = "Music ON/OFF";
	public static final String BUTTON_SOUNDS_OFF = "Sounds ON/OFF";
	public static final String BUTTON_VOICE_RECORDER_OFF = "Voice Recorder ON/OFF";
	public static final String BUTTON_SWITCH_VOICE_SOUNDS = "Switch Voices-Sounds";
	public static final String BUTTON_ALL_APPS = "All Apps";
	public static final String BUTTON_RATING = "Rate Me";
	public static final String BUTTON_BACK = "Back";
	public static final String BUTTON_SETTINGS = "Settings";
	public static final String BUTTON_SCREEN_SETTINGS = "Go to Screen Settings";
	public static final String BUTTON_SHARING_EMAIL = "Sharing Email";
	public static final String BUTTON_EMAIL_SHARING = "Email Sharing";
	public static final String BUTTON_SHARING = "Sharing";
	public static final String BUTTON_RECORD_VOICE = "Record Voice";
	public static final String BUTTON_PLAY_VOICE = "Play Voice";
	public static final String BUTTON_CLEAR_VOICES = "Clear Voices";
	public static final String BUTTON_FACEBOOK = "Facebook Like";
	public static final String BUTTON_VOICE_RECORDER = "Voice Recorder";
	public static final String BUTTON_PURCHASE_40_BOARDS_VOICE_RECORDER = "40 Boards+Recorder";
	public static final String BUTTON_PURCHASE_REMOVE_ADS = "Remove Ads";
	public static final String BUTTON_PURCHASE_40_BOARDS = "40 Boards";
	public static final String BUTTON_PURCHASE_FACEBOOK = "Facebook";

	public static final String PURCHASE_40_BOARDS_VOICE_RECORDER = "40 Boards+Recorder";
	public static final String PURCHASE_REMOVE_ADS = "Remove Ads";
	public static final String PURCHASE_40_BOARDS = "40 Boards";
	public static final String PURCHASE_FACEBOOK = "Facebook";

	public static final String ACTION_ON = "ON";
	public static final String ACTION_OFF = "OFF";

	public static final String ACTION_SEND_SHARED_EMAIL = "Send Shared Email";

	//List of Events Names
	public static final String EVENT_CLICK = "Clicked";
	public static final String EVENT_SHOW = "Showed";
	public static final String EVENT_CLOSED = "Closed";
	public static final String EVENT_PURCHASE = "Purchased";

	//List of Parameters Names
	public static final String PARAM_ACTION = "Action";

	//List of Global Events Names
	public static final String GLOBAL_TERMINATED_APP_ON_SPLASHSCREEN = "Terminated the APP on Splash Screen";
	public static final String GLOBAL_EVENT_USING_APP = "Global Using APP Time";
	public static final String GLOBAL_EVENT_LOADING_IMAGES = "Loading Images Time";
	public static final String GAME_TERMINATED = "Terminated Level";
	public static final String LEVEL_PLAYED = "Played Level";

	/**
	 * Nothing here resets this flag, so once setFinishSplashScreen runs,
	 * setUnnormalTerminatedSplashScreen stays a no-op for the rest of the process.
	 */
	private static Boolean isNormalFinishedSplashScreen = false;

	public static void setFinishSplashScreen(){
		isNormalFinishedSplashScreen = true;
	}

	/**
	 * Sends the termination event only while the splash has not been marked finished. It is logged
	 * as timed, and this class has no matching end call for it.
	 */
	public static void setUnnormalTerminatedSplashScreen(){
		if(!isNormalFinishedSplashScreen){
			if(!ConfigurationAPP.IS_DEBUG()){
				FlurryAgent.logEvent(GLOBAL_TERMINATED_APP_ON_SPLASHSCREEN, true);
			}
		}
	}

	/**
	 * Starts a session keyed by ConfigurationAPP.FLURRY_KEY(). In debug builds no session starts,
	 * so the logEvent calls elsewhere are skipped there too.
	 */
	public static void onStart(Context context){
		if(!ConfigurationAPP.IS_DEBUG()){

			FlurryAgent.onStartSession(context, ConfigurationAPP.FLURRY_KEY());	
		}
	}

	public static void onStop(Context context){

		if(!ConfigurationAPP.IS_DEBUG()){
			FlurryAgent.onEndSession(context);
		}

	}


	/**
	 * Opens the app-usage timed event. The debug log line is written in every build; only the
	 * Flurry call is gated.
	 */
	public static void startUsingTheApp(){
		LogUtils.LOGD(TAG, GLOBAL_EVENT_USING_APP+"--START");
		if(!ConfigurationAPP.IS_DEBUG()){
			FlurryAgent.logEvent(GLOBAL_EVENT_USING_APP, true);	
		}
		
	}
	
	/**
	 * Closes the timed event opened by startUsingTheApp, matched by the shared
	 * GLOBAL_EVENT_USING_APP name.
	 */
	public static void endUsingTheApp(){
		LogUtils.LOGD(TAG, GLOBAL_EVENT_USING_APP+"--END");
		if(!ConfigurationAPP.IS_DEBUG()){
			FlurryAgent.endTimedEvent(GLOBAL_EVENT_USING_APP);	
		}
		
	}
	
	public static void startLoadingImages(){
		LogUtils.LOGD(TAG, GLOBAL_EVENT_LOADING_IMAGES+"--START");
		if(!ConfigurationAPP.IS_DEBUG()){
			FlurryAgent.logEvent(GLOBAL_EVENT_LOADING_IMAGES, true);	
		}
		
	}

	public static void endLoadingImages(){
		LogUtils.LOGD(TAG, GLOBAL_EVENT_LOADING_IMAGES+"--END");
		if(!ConfigurationAPP.IS_DEBUG()){
			FlurryAgent.endTimedEvent(GLOBAL_EVENT_LOADING_IMAGES);	
		}
		
	}
		
	/**
	 * Rebuilds the name with a null object, so it matches only an event started through addLog
	 * without an object or with EVENT_SHOW/EVENT_CLOSED. For EVENT_CLICK the name ends in
	 * "Object:null", since String.format prints null as "null".
	 */
	public static void endEvent(String screen, String eventName){
		
		String event = getEventString(screen, eventName, null);
		
		LogUtils.LOGD(TAG, event+"--END");
		if(!ConfigurationAPP.IS_DEBUG()){
			FlurryAgent.endTimedEvent(event);
		}
	}
	
	/**
	 * Examples: ("Main", "Clicked", "Button") gives "Screen:Main; Event:Clicked; Object:Button".
	 * ("Game", "Showed", anything) gives "Screen:Game; Event:Showed", with the object ignored.
	 * ("InApp Purchases", "Purchased", "Remove Ads") gives "Screen:InApp Purchases;
	 * Event:Purchased; Details: Remove Ads".
	 */
	private static String getEventString(String screen, String eventName, String objectName){
		String event = "Screen:%s; Event:%s; Object:%s";
		// eventName is dereferenced here, so a null event name throws a NullPointerException.
		if(eventName.equals(EVENT_CLICK)){
			event = String.format(event, screen, eventName, objectName);	
		}else if(eventName.equals(EVENT_SHOW) || eventName.equals(EVENT_CLOSED)){
			event = "Screen:%s; Event:%s";
			event = String.format(event, screen, eventName);
		}else{
			// For other events, such as EVENT_PURCHASE, a null object drops the third part
			// entirely instead of printing "null".
			if(objectName == null){
				event = "Screen:%s; Event:%s";
				event = String.format(event, screen, eventName);
			}else{
				event = "Screen:%s; Event:%s; Details: %s";
				event = String.format(event, screen, eventName, objectName);
			}
		}
		return event;
	}

	/**
	 * Logged as timed (true), so a later endEvent with the same screen and event can close it, but
	 * only when the built name matches.
	 */
	public static void addLog(String screen, String eventName, String objectName){
		String event = getEventString(screen, eventName, objectName);
		
		LogUtils.LOGD(TAG, event);
		if(!ConfigurationAPP.IS_DEBUG()){
			FlurryAgent.logEvent(event, true);
		}
	}

	public static void addLog(String screen, String eventName){
		String event = getEventString(screen, eventName, null);
		
		LogUtils.LOGD(TAG, event);
		if(!ConfigurationAPP.IS_DEBUG()){
			FlurryAgent.logEvent(event, true);
		}
	}


	/**
	 * dumpMap walks the map for the debug line, so parameters must be non-null even in release
	 * builds.
	 */
	public static void addLog(String screen, String eventName, String objectName, Map<String, String> parameters){
		String event = getEventString(screen, eventName, objectName);

		LogUtils.LOGD(TAG, event +"; Parrams:" +dumpMap(parameters));
		if(!ConfigurationAPP.IS_DEBUG()){
			FlurryAgent.logEvent(event, parameters, true);
		}

	}

	public static void addLog(String screen, String eventName, Map<String, String> parameters){
		String event = getEventString(screen, eventName, null);
		
		LogUtils.LOGD(TAG, event +"; Parrams:"+dumpMap(parameters));
		if(!ConfigurationAPP.IS_DEBUG()){
			FlurryAgent.logEvent(event, parameters, true);
		}

	}



	/**
	 * Writes only to the local error log and never to Flurry. Null id and message become
	 * placeholder strings, and any exception thrown while logging is swallowed.
	 */
	public static void addError(String errorId, String message, Throwable exception){

		try {
			if(errorId == null){
				errorId = "ERRORID_NULL";
			}

			if(message == null){
				message = "MESSAGE_NULL";
			}

			LogUtils.LOGE(errorId, message, exception);
		} catch (Exception e) {
		}



	}



	/**
	 * Each pair becomes one map entry, and a later pair with the same name overwrites an earlier
	 * one. For example, ("Action","ON"),("Action","OFF") yields {Action=OFF}. No arguments yields
	 * an empty map.
	 */
	public static Map<String, String> getParams(NameValuePair... params){
		Map<String, String> returnValue = new HashMap<String, String>();

		for(int i=0; i < params.length; i++){
			NameValuePair value = params[i];
			returnValue.put(value.getName(), value.getValue());
		}

		return returnValue;

	}



	/**
	 * Entries are joined with no separator, so {Action=ON} gives "Action = ON" and two entries run
	 * together. An empty map gives "". Entry order follows the map's iteration order.
	 */
	private static String dumpMap(Map<String,String> map) {
		String out = "";
		for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> pairs = it.next();
			out += pairs.getKey() + " = " + pairs.getValue();

		} 
		return out;
	} 


	/**
	 * The only Flurry call here not gated by the debug check, so it reaches FlurryAgent in debug
	 * builds too.
	 */
	public static void setCountPage(){
		FlurryAgent.onPageView();
	}

	/**
	 * Debug builds turn off Flurry's own logging and event logging. Release builds instead stop
	 * Flurry from capturing uncaught exceptions.
	 */
	public static void setMode(){
		if (ConfigurationAPP.IS_DEBUG()) {
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.setLogEvents(false);
		}else{
			FlurryAgent.setCaptureUncaughtExceptions(false);
		}
	}


}
