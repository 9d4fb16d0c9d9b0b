/*
 * Keeps every level's settings in one shared instance, created on the first getInstance call. Each
 * Level holds its type, level number, sound, record and a list of Items with source and
 * destination points. The static loadSettings must run before saving, because it stores the
 * Context used for file access. saveSettings writes mLevels back with the same JSON keys that
 * loadSettings reads, so the two formats must change together. getLevelSetting looks up a loaded
 * level by its number and type.
 */
package com.cytano.kidapps.global.kidsgamecore.game;

import android.content.Context;
import android.graphics.Point;

import com.cytano.kidapps.global.utils.statistics.FlurryHelper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of per-level settings. Settings are written to a private file named like the
 * bundled asset, and read from that file once it exists, else from the asset.
 */
public class GameSettings {

	/**
	 * One level's entry, identified by the pair of type and level number rather than by its
	 * position in the list.
	 */
	public class Level {
		/**
		 * compareTo orders items by ascending id: ids 3 and 7 give -4, so the item with id 3 sorts
		 * first.
		 */
		public class Item implements Comparable<Item> {
			public Point destination;
			public Point source;
			public int id;
			public Integer record;
			public String soundName;
			public float sourceZoom;

			@Override
			public int compareTo(Item another) {
				return this.id-another.id;
			}

		}
		public Integer type;
		public Integer level;
		public String sound;
		public Integer record;
		public ArrayList<Item> items;
	}

	/**
	 * Replaced by a new list on every successful read, so references taken earlier still point to
	 * the previous list.
	 */
	public ArrayList<Level> mLevels;
	private Context mContext;
	/**
	 * The same name is used both for the bundled asset and for the private file in app storage.
	 */
	private final String FILE_NAME = "levelsSettings.json";
	private static GameSettings _instance;

	private GameSettings() {
		mLevels = new ArrayList<GameSettings.Level>();
	}

	/**
	 * Serializes the levels in list order. If a JSONException occurs for one level, that level is
	 * left out of the array and the rest are still written.
	 */
	public String getStringJson() {
		JSONArray arr = new JSONArray();
		for (int i = 0; i < mLevels.size(); i++) {

			Level lvl = mLevels.get(i);
			JSONObject jsonlvl = new JSONObject();

			try {
				jsonlvl.put("level", lvl.level);
				jsonlvl.put("record", lvl.record);
				jsonlvl.put("sound", lvl.sound);
				jsonlvl.put("type", lvl.type);

				JSONArray jsonItems = new JSONArray();
				for (int j = 0; j < lvl.items.size(); j++) {
					Level.Item item = lvl.items.get(j);
					JSONObject jsonItem = new JSONObject();
					jsonItem.put("destinationX", item.destination.x);
					jsonItem.put("destinationY", item.destination.y);
					jsonItem.put("sourceX", item.source.x);
					jsonItem.put("sourceY", item.source.y);
					jsonItem.put("sourceZoom", item.sourceZoom);
					jsonItem.put("id", item.id);
					jsonItem.put("soundName", item.soundName);
					jsonItem.put("record", item.record);
					jsonItems.put(jsonItem);
				}
				jsonlvl.put("items", jsonItems);
				arr.put(jsonlvl);

			} catch (JSONException e) {
				FlurryHelper.addError(GameSettings.class.getName()
						+ "::getStringJson()", e.getMessage(), e);
			}
		}
		return arr.toString();
	}

	/**
	 * Reads the saved private file, or the bundled asset before anything was saved. mLevels is
	 * replaced only when the file was read. A parse error part-way leaves the levels parsed so far.
	 */
	private void loadSettings() {
		try {
			// Once saveSettings has created the private file, the bundled asset is no longer read.
			String json = mContext.getFileStreamPath(FILE_NAME).exists() ? this.readFile()
					: this.readFileFromAsset();
			// Null means reading failed and the error was already reported, so the current mLevels
			// stays untouched.
			if (json != null) {
				JSONArray jArr = new JSONArray(json);
				mLevels = new ArrayList<GameSettings.Level>();
				for (int i = 0; i < jArr.length(); i++) {

					Level lvl = new Level();
					JSONObject jlvl = jArr.getJSONObject(i);
					lvl.level = jlvl.getInt("level");
					lvl.record = jlvl.getInt("record");
					lvl.sound = jlvl.getString("sound");
					lvl.type = jlvl.getInt("type");
					lvl.items = new ArrayList<GameSettings.Level.Item>();

					JSONArray jItems = jlvl.getJSONArray("items");
					for (int j = 0; j < jItems.length(); j++) {
						// Item is an inner class of Level, so each one has to be created through
						// its level instance.
						Level.Item item = lvl.new Item();
						JSONObject jItem = jItems.getJSONObject(j);
						item.destination = new Point();
						item.destination.x = jItem.getInt("destinationX");
						item.destination.y = jItem.getInt("destinationY");
						item.source = new Point();
						item.source.x = jItem.getInt("sourceX");
						item.source.y = jItem.getInt("sourceY");
						// The JSON number is read as a double and narrowed to float to match the
						// field.
						item.sourceZoom = (float) jItem.getDouble("sourceZoom");
						item.id = jItem.getInt("id");
						item.soundName = jItem.getString("soundName");
						item.record = jItem.getInt("record");
						lvl.items.add(item);

					}
					mLevels.add(lvl);
				}

			}
		} catch (JSONException e) {
			FlurryHelper.addError(
					GameSettings.class.getName() + "::loadSettings()",
					e.getMessage(), e);
		}

	}

	/**
	 * Returns the asset's whole text, or null if opening or reading it throws an IOException.
	 */
	private String readFileFromAsset() {
		String result = null;
		try {
			BufferedReader in = new BufferedReader(
					new InputStreamReader(mContext.getAssets().open(
							FILE_NAME), "UTF-8"));

			// do reading, usually loop until end of file reading
			StringBuilder fileContents = new StringBuilder();
			String line = null;
			// readLine removes line breaks and the lines are joined directly; JSON still parses
			// because raw line breaks can only occur as whitespace between tokens.
			while ((line = in.readLine()) != null) {
				fileContents.append(line);
			}
			in.close();
			result = fileContents.toString();

		} catch (IOException e) {
			FlurryHelper.addError(
					GameSettings.class.getName() + "::readFileFromAsset()",
					e.getMessage(), e);
		}

		return result;
	}

	private String readFile() {
		String result = null;
		try {
			StringBuilder fileContents = new StringBuilder();

			FileInputStream inputStream = mContext.openFileInput(FILE_NAME);

			// No charset is given, so the platform default decodes the file; saveToFile encodes
			// with the default as well.
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			// do reading, usually loop until end of file reading
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				fileContents.append(line);
			}
			result = fileContents.toString();
			bufferedReader.close();
		} catch (IOException e) {

			FlurryHelper
					.addError(GameSettings.class.getName() + "::readFile()",
							e.getMessage(), e);
		}
		return result;
	}

	/**
	 * MODE_PRIVATE replaces any earlier contents. Failures are reported rather than thrown, so
	 * callers cannot tell whether the save worked.
	 */
	private void saveToFile(String data) {
		try {
			FileOutputStream outputStream = mContext.openFileOutput(FILE_NAME,
					Context.MODE_PRIVATE);
			outputStream.write(data.getBytes());
			outputStream.close();
		} catch (Exception e) {
			FlurryHelper.addError(GameSettings.class.getName()
					+ "::saveToFile()", e.getMessage(), e);
		}

	}

	public void saveSettings() {
		saveToFile(getStringJson());

	}

	/**
	 * Stores the context only and loads nothing, leaving mLevels as it was.
	 */
	public static void setContext(Context context) {
		GameSettings.getInstance().mContext = context;
	}

	/**
	 * Can be called again to re-read from disk, replacing the list when the read succeeds.
	 */
	public static void loadSettings(Context context) {
		GameSettings.getInstance().mContext = context;
		GameSettings.getInstance().loadSettings();
	}

	public static GameSettings getInstance() {
		if (_instance == null) {
			_instance = new GameSettings();

		}
		return _instance;

	}

	/**
	 * Returns the first entry whose level and type both match, or null when none matches or
	 * nothing has been loaded yet.
	 */
	public Level getLevelSetting(int level, int type) {
		Level lvl = null;
		for (int i = 0; i < mLevels.size(); i++) {

			if (mLevels.get(i).level == level && mLevels.get(i).type == type) {
				lvl = mLevels.get(i);
				break;
			}
		}

		return lvl;
	}
}
