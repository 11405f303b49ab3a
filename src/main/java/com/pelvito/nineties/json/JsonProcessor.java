package com.pelvito.nineties.json;

import android.content.Context;
import android.util.Log;

import com.pelvito.nineties.data.ConfigData;
import com.pelvito.nineties.data.InitialSizeData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the game config and the size table from assets.
 */
public class JsonProcessor {

    private static final String TAG = "JsonProcessor";
    private static final String CONFIG_FILE = "config.json";
    private static final String SIZES_FILE = "sizes.json";

    /**
     * Loads the levels, their hints and allowNegative into ConfigData.
     */
    public static void readConfig(Context context) {
        JSONObject config = readAsset(context, CONFIG_FILE);
        try {
            JSONArray levels = config.getJSONArray("levels");
            ArrayList<String> labels = new ArrayList<String>();
            ArrayList<ArrayList<String>> hints = new ArrayList<ArrayList<String>>();
            for (int i = 0; i < levels.length(); i++) {
                JSONObject level = levels.getJSONObject(i);
                labels.add(level.getString("label"));
                JSONArray levelHints = level.getJSONArray("hints");
                ArrayList<String> hintList = new ArrayList<String>();
                for (int j = 0; j < levelHints.length(); j++) {
                    hintList.add(levelHints.getString(j));
                }
                hints.add(hintList);
            }
            ConfigData.set(labels, hints, config.getBoolean("allowNegative"));
            Log.d(TAG, "config loaded: " + labels.size() + " levels");
        } catch (JSONException e) {
            throw new IllegalStateException("Bad " + CONFIG_FILE, e);
        }
    }

    /**
     * Reads the row `name` of the size table.
     */
    public static InitialSizeData readSize(Context context, String name) {
        try {
            JSONObject row = readAsset(context, SIZES_FILE).getJSONObject(name);
            return new InitialSizeData(row.getInt("wordButtonSize"), row.getInt("poolButtonSize"),
                    row.getInt("extraspace"), row.getInt("extraspaceWord"),
                    (float) row.getDouble("wordTextSize"), (float) row.getDouble("poolTextSize"));
        } catch (JSONException e) {
            throw new IllegalStateException("Bad " + SIZES_FILE + " row " + name, e);
        }
    }

    private static JSONObject readAsset(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + fileName, e);
        }
    }
}
