/*
 * Tracks a two-step sequence that turns on a developer mode, and logs with timestamps which named
 * steps happened. All state is static and shared through the single INSTANCE. Calling
 * stepToDeveloperModeByContry before stepToDeveloperModeByPushingSettings enables the mode.
 * Pushing settings without that first step calls reset instead. Each step name is logged at most
 * once, into a list capped at four maps.
 */
package com.lanritia;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class DeveloperModeUtils {
    private static String developerCountryCode = "BA";
    private static ArrayList<HashMap<String, String>> timeSteps = new ArrayList<>();
    private static boolean developerModeEnabled;
    public static final DeveloperModeUtils INSTANCE = new DeveloperModeUtils();

    private static final Set<String> steps = new HashSet<>();
    private static int stepToDeveloperMode;

    private DeveloperModeUtils() {
    }

    public final String getDeveloperCountryCode() {
        return developerCountryCode;
    }

    public final boolean getDeveloperModeEnabled() {
        return developerModeEnabled;
    }

    public final ArrayList<HashMap<String, String>> getTimeSteps() {
        return timeSteps;
    }

    public final void reset() {
        stepToDeveloperMode = 0;
        // A log already holding four entries is kept, so a full log survives resets. With fewer
        // entries, the seen-set and the log are emptied together so they stay in step.
        if (timeSteps.size() < 4) {
            steps.clear();
            timeSteps.clear();
        }
    }

    public final void setDeveloperCountryCode(String developerCountryCode) {
        DeveloperModeUtils.developerCountryCode = developerCountryCode;
    }

    public final void setDeveloperModeEnabled(boolean developerModeEnabled) {
        DeveloperModeUtils.developerModeEnabled = developerModeEnabled;
    }

    public final void setTimeSteps(ArrayList<HashMap<String, String>> timeSteps) {
        DeveloperModeUtils.timeSteps = timeSteps;
    }

    public final void stepToDeveloperModeByContry() {
        stepToDeveloperMode = 1;
    }

    public final void stepToDeveloperModeByPushingSettings() {
        if (stepToDeveloperMode == 1) {
            // Nothing here or in reset clears this flag; only setDeveloperModeEnabled turns it
            // off.
            developerModeEnabled = true;
            addElement("settingsPressed");
        } else {
            reset();
        }
    }

    public final void testRoomEnabled() {
        addElement("testRoomEnabled");
    }

    // Records each step once, with its timestamp, keeping at most four entries.
    private final void addElement(String step) {
        if (steps.contains(step)) {
            return;
        }
        // The name is marked seen even when the log is full, so that step is never logged later.
        steps.add(step);
        HashMap<String, String> hashMap = new HashMap<>();
        String date = new Date().toString();
        hashMap.put(step, date);
        if (timeSteps.size() < 4) {
            timeSteps.add(hashMap);
        }
    }

    public final void addEndPressForCountryItem() {
        addElement("countryTouchUp");
    }

    public final void addStartPushPressForCountryItem() {
        addElement("countryTouchDown");
    }
}
