/*
 * Parses a survey trigger path from JSON into an ordered list of behaviors that should happen, a
 * map of behaviors that should not, and the set of every action either side mentions. fromJson
 * returns null for null input or when no behavior could be parsed, so a non-null result has at
 * least one entry in expectedEvents.
 */
package com.alipay.mobile.rapidsurvey.behavior;

import com.alipay.mobile.columbus.common.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class BehaviorPath {
	public ArrayList<Behavior> expectedBehaviors;
	public HashMap<String, Behavior> unexpectedBehaviors;
	public HashSet<String> expectedEvents;
	public MatchMode matchMode;
	public String questionId;

	public static final String TAG = "[Questionnaire]BehaviorPath";

	public static BehaviorPath fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		HashSet<String> pathEvents = new HashSet<String>();

		// Stays null when expectedPath is missing or empty, so callers must handle a null list
		// even on a non-null path.
		ArrayList<Behavior> expectedBehavior = null;
		JSONArray expectedPath = json.optJSONArray("expectedPath");
		if (expectedPath != null && expectedPath.length() > 0) {
			expectedBehavior = new ArrayList<Behavior>();
			for (int i = 0, len = expectedPath.length(); i < len; i++) {
				try {
					JSONObject jsonBehavior = expectedPath.getJSONObject(i);
					Behavior behavior = Behavior.fromJson(jsonBehavior);
					if (behavior != null) {
						expectedBehavior.add(behavior);
						pathEvents.add(behavior.action);
					}
				} catch (Exception e) {
					// A non-object entry or a parse failure skips only that entry; the rest of the
					// array is still read.
					LogUtil.warn(TAG, e);
				}
			}
		}

		HashMap<String, Behavior> unexpectedBehavior = null;
		JSONArray unexpectedList = json.optJSONArray("unexpectedBehavior");
		if (unexpectedList != null && unexpectedList.length() > 0) {
			unexpectedBehavior = new HashMap<String, Behavior>();
			for (int i = 0, len = unexpectedList.length(); i < len; i++) {
				try {
					JSONObject jsonBehavior = unexpectedList.getJSONObject(i);
					Behavior behavior = Behavior.fromJson(jsonBehavior);
					if (behavior != null) {
						// Keyed by value, so two unexpected behaviors with the same value keep
						// only the later one.
						unexpectedBehavior.put(behavior.value, behavior);
						pathEvents.add(behavior.action);
					}
				} catch (Exception e) {
					LogUtil.warn(TAG, e);
				}
			}
		}

		if (pathEvents.size() == 0) {
			return null;
		}
		BehaviorPath behaviorPath = new BehaviorPath();
		behaviorPath.expectedBehaviors = expectedBehavior;
		behaviorPath.unexpectedBehaviors = unexpectedBehavior;
		behaviorPath.expectedEvents = pathEvents;
		// A missing matchMode reads as an empty string, which fromString turns into fuzzy;
		// questionId is not set here.
		behaviorPath.matchMode = MatchMode.fromString(json.optString("matchMode"));
		return behaviorPath;
	}
}
