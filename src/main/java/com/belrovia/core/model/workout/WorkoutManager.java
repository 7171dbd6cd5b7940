/*
 * Runs a workout as a list of exercise entries, and gives each entry a demo phase followed by an
 * exercise phase. The shared instance reads the master exercise definitions and the instruction
 * texts from internal storage once, when it is built. startWorkout must run before the step
 * methods, because they use the workout, handler and level it stores. Each step cancels the
 * running exercise in ExerciseManager, updates the demo flag and remaining time in
 * WorkoutStateManager, and starts the next phase on the stored handler. One reusable MediaPlayer
 * plays instruction audio, and TextToSpeech reports its setup through onInit.
 */
package com.belrovia.core.model.workout;

import static com.belrovia.core.constant.ApplicationSpecificConstants.ARSHADS_VERSION;
import static com.belrovia.core.util.ContextUtil.getApplicationContext;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import com.belrovia.R;
import com.belrovia.core.model.exercise.Exercise;
import com.belrovia.core.model.exercise.ExerciseBuilder;
import com.belrovia.core.model.exercise.ExerciseManager;
import com.belrovia.core.util.ContextUtil;
import com.belrovia.core.util.DebugUtil;
import com.belrovia.core.util.SoundPoolPlayer;
import com.belrovia.preference.Preferences;
import com.belrovia.utils.FileAccess;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutManager implements TextToSpeech.OnInitListener {

    /**
     * Created lazily by getInstance and cleared by resetWorkoutManager.
     */
    private static WorkoutManager instance;
    private JSONArray currentWorkout; //exercise entries of the workout, each with its count and interval
    /**
     * Master exercise definitions keyed by exercise name; stays null if the file cannot be parsed.
     */
    private JSONObject possibleExercises;
    /**
     * Index into currentWorkout; the demo flag in WorkoutStateManager says which phase of this
     * entry is running.
     */
    private int currentExerciseIndex = 0;
    private Handler workoutUIImageHandler;
    private TextToSpeech tts;
    private int workoutLevel;
    /**
     * Instruction audio player, swapped out by StopCurrentlyPlayingAudioAndResetSource and the
     * placeholder branch, and released by ReleaseMediaPlayer.
     */
    private MediaPlayer mp;
    /**
     * Instruction content keyed by exercise name; each value is read either as an array or as a
     * string by the getters below.
     */
    private JSONObject instructionJsonObject;

    public WorkoutManager() {
        // The engine binds asynchronously, so the language and speech rate can only be set later,
        // in onInit.
        this.tts = new TextToSpeech(getApplicationContext(), this, "com.google.android.tts");
        try {
            mp = new MediaPlayer();

            // If this first parse throws, the instructions file is never read and
            // instructionJsonObject stays null, which the instruction getters check for.
            String exercisesJsonAsString = FileAccess.ReadFileOnInternalStorage(getApplicationContext(), "master-exercises.json");
            possibleExercises = new JSONObject(exercisesJsonAsString);

            String instructionJSONString = FileAccess.ReadFileOnInternalStorage(getApplicationContext(), "exercise_instructions.json");
            instructionJsonObject = new JSONObject(instructionJSONString);

        } catch (JSONException e) {
            Log.e(getClass().getName() + "#WorkoutManager", "Error parsing JSON", e);
        }
    }

    public static WorkoutManager getInstance() {
        if (instance == null) {
            instance = new WorkoutManager();
        }
        return instance;
    }

    public static void resetWorkoutManager() {
        // The old engine is shut down, as the next getInstance binds a new one.
        if (instance != null && instance.tts != null) {
            instance.tts.shutdown();
        }
        instance = null;
    }

    public void ReleaseMediaPlayer() {
        // A playing player is stopped first; a player in any other state is released as it is.
        if (mp != null && mp.isPlaying()) {
            mp.stop();
            mp.reset();
            mp.release();
        } else if (mp != null) {
            mp.release();
        }
    }

    /**
     * Resets the index to 0 and stores the handler and level for later steps, then starts entry 0
     * in demo mode. The summed time of all entries becomes both the total and the initial
     * remaining time; for example, entries of 30000 and 45000 ms set both to 75000.
     */
    public void startWorkout(JSONArray currentWorkout, Handler uiHandler, int selectedLevel) {

        this.currentWorkout = currentWorkout;
        currentExerciseIndex = 0;
        workoutUIImageHandler = uiHandler;
        workoutLevel = selectedLevel;

        Exercise exercise = extractExercise(0);
        WorkoutStateManager.getInstance().setDemo(true);
        ExerciseManager.getInstance().startExerciseDemo(exercise, uiHandler, selectedLevel);

        int totalWorkoutTimeMillis = determineTotalWorkoutMillis();
        WorkoutStateManager.getInstance().setTotalWorkoutMillis(totalWorkoutTimeMillis);
        WorkoutStateManager.getInstance().setWorkoutMillisRemaining(totalWorkoutTimeMillis);
    }

    /**
     * Combines an entry's count and interval with the master definition for its name. The interval
     * is read as a double and truncated, so 2.7 becomes 2. Any failure is logged and null is
     * returned.
     */
    private Exercise extractExercise(int index) {
        try {
            JSONObject nextExerciseJson = currentWorkout.getJSONObject(index);
            int numberOfExerciseReps = nextExerciseJson.getInt("count");
            int intervalBetweenExerciseReps = (int) nextExerciseJson.getDouble("interval");
            String exerciseName = getExerciseName(nextExerciseJson);
            JSONObject nextExerciseJsonFromMasterExercises = getExerciseJson(exerciseName);
            return ExerciseBuilder.getInstance().buildExercise(exerciseName,
                    nextExerciseJsonFromMasterExercises, numberOfExerciseReps,
                    intervalBetweenExerciseReps);

        } catch (Exception e) {
            if (ARSHADS_VERSION) {
                DebugUtil.postAlertError("Error parsing exercise json of index:" + index + " in a workout file");
            }
            Log.e(getClass().getName() + "#extractExercise", "Error parsing exercise in workout file", e);
        }
        return null;
    }

    /**
     * Rebuilds every entry's Exercise just to add up their total times.
     */
    private int determineTotalWorkoutMillis() {
        int timeMillis = 0;
        for (int h = 0; h < currentWorkout.length(); h++) {
            Exercise exercise = extractExercise(h);
            timeMillis += exercise.getTotalExerciseTimeMillis();

        }
        return timeMillis;
    }

    /**
     * Counts from the current entry onward, the current one included; at index 1 of entries
     * lasting 30000, 45000 and 20000 ms this gives 65000.
     */
    private int determineRemainingWorkoutMillis() {
        int timeMillis = 0;
        for (int h = currentExerciseIndex; h < currentWorkout.length(); h++) {
            Exercise exercise = extractExercise(h);
            timeMillis += exercise.getTotalExerciseTimeMillis();

        }
        return timeMillis;
    }

    /**
     * An entry names its exercise under "exercise", or else "exercises"; if neither key exists,
     * getString throws JSONException to the caller.
     */
    private String getExerciseName(JSONObject nextExerciseJson) throws JSONException {
        String exerciseName;
        if (nextExerciseJson.has("exercise")) {
            exerciseName = nextExerciseJson.getString("exercise");
        } else {
            exerciseName = nextExerciseJson.getString("exercises");
        }
        return exerciseName;
    }

    /**
     * Looks one entry ahead and keeps the default text when there is none; at index 2 of three
     * entries the next index is 3, which is not below 3, so "See Your Result" is returned.
     */
    public String getNextExerciseName() {

        String NextExerciseName = "See Your Result";
        int NextExerciseIndex = currentExerciseIndex + 1;
        try {
            if (NextExerciseIndex < currentWorkout.length()) {
                JSONObject nextexerciseJson = currentWorkout.getJSONObject(NextExerciseIndex);
                NextExerciseName = extractExerciseTitle(getExerciseName(nextexerciseJson));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NextExerciseName;
    }

    /**
     * Returns an empty string on the first entry or when the lookup fails.
     */
    public String getPreviousExerciseName() {
        String PreviousExerciseName = "";
        int previousExerciseIndex = currentExerciseIndex - 1;
        if (previousExerciseIndex < 0)
            return PreviousExerciseName;
        try {
            JSONObject previousExerciseJson = currentWorkout.getJSONObject(previousExerciseIndex);
            PreviousExerciseName = extractExerciseTitle(getExerciseName(previousExerciseJson));
        } catch (JSONException e) {
            // no previous title available; keep the empty name
        }
        return PreviousExerciseName;
    }

    /**
     * Reads and parses the titles file on every call. If the parse fails, exerciseTitles stays
     * null and the lookup throws into the second catch, and a missing key ends the same way; both
     * cases return null.
     */
    private String extractExerciseTitle(String exerciseName) {
        String exerciseJsonAsString = FileAccess.ReadFileOnInternalStorage(getApplicationContext(), "exercise_titles.json");
        JSONObject exerciseTitles = null;
        try {
            exerciseTitles = new JSONObject(exerciseJsonAsString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            return exerciseTitles.getString(exerciseName);
        } catch (Exception e) {
            Log.e(getClass().getName() + "#extractExerciseTitle", "Error extracting exercise title", e);
        }

        return null;
    }

    private JSONObject getExerciseJson(String exerciseName) throws JSONException {
        return possibleExercises.getJSONObject(exerciseName);
    }

    /**
     * When advancing, a demo phase moves to the exercise phase of the same entry, and an exercise
     * phase moves the index on to the next entry's demo. Begin and end sounds play only when voice
     * is off and the step is not going back.
     */
    public void nextExercise(boolean isPrevious) {
        ExerciseManager.getInstance().cancelExercise();
        StopCurrentlyPlayingAudioAndResetSource();

        if (WorkoutStateManager.getInstance().isDemo()) {
            if (!isPrevious && !new Preferences(getApplicationContext()).isVoice()) {
                SoundPoolPlayer.getInstance().playEndSound();
            }
        } else {
            if (!isPrevious && !new Preferences(getApplicationContext()).isVoice()) {
                SoundPoolPlayer.getInstance().playBeginSound();
            }
            currentExerciseIndex++;
        }
        // Past the last entry it reports completion, without flipping the phase or loading any
        // audio.
        if (currentExerciseIndex >= currentWorkout.length()) {
            sendCompletedWorkoutMessage();
            return;
        }

        // Runs before the phase flips. Leaving a demo loads the audio for this entry's exercise
        // phase, while leaving an exercise phase only clears the prepared listener.
        PlayAudioFileBasedonExercise(false);

        WorkoutStateManager.getInstance().setDemo(!WorkoutStateManager.getInstance().isDemo());
        Log.i("current index", "" + currentExerciseIndex);
        Exercise exercise = extractExercise(currentExerciseIndex);

        // Remaining time is recomputed only when a demo starts, and then covers this entry and
        // every later one.
        if (WorkoutStateManager.getInstance().isDemo()) {
            WorkoutStateManager.getInstance().setWorkoutMillisRemaining(determineRemainingWorkoutMillis());
            ExerciseManager.getInstance().startExerciseDemo(exercise, workoutUIImageHandler, workoutLevel);
        } else {
            ExerciseManager.getInstance().startExercise(exercise, workoutUIImageHandler);
        }
    }

    /**
     * A playing player is stopped and reset in place; any other player is released and replaced
     * with a fresh one.
     */
    private void StopCurrentlyPlayingAudioAndResetSource() {
        try {
            // An idle player is released and replaced rather than reset, so the next setDataSource
            // always acts on a player with no source.
            if (mp != null && mp.isPlaying()) {
                mp.stop();
                mp.reset();
            } else {
                if (mp != null) {
                    mp.release();
                }
                mp = new MediaPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses only while playing, so a later PlayInstruction resumes from the same position.
     */
    public void PauseInstruction() {
        if (mp != null && mp.isPlaying()) {
            mp.pause();
        }
    }

    /**
     * Starts or resumes only when instructions are enabled; an exception from a player in the
     * wrong state is caught and printed.
     */
    public void PlayInstruction() {
        try {
            if (mp != null && new Preferences(getApplicationContext()).isInstructionEnabled()) {
                mp.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void PlayAudioFileBasedonExercise(boolean isPrevious) {

        if (new Preferences(getApplicationContext()).isInstructionEnabled()) {
            try {
                JSONObject nextExerciseJson = currentWorkout.getJSONObject(currentExerciseIndex);
                String exerciseName = getExerciseName(nextExerciseJson);

                String audioFilePath = ContextUtil.getApplicationContext().getFilesDir() + "/Power20Prenatal/Main/audios/" + exerciseName + "_en.mp3";
                String audioFileUrl = "file://" + getApplicationContext().getFilesDir() + "/Power20Prenatal/Main/audios/" + exerciseName + "_en.mp3";

                if (new File(audioFilePath).exists()) {

                    if (WorkoutStateManager.getInstance().isDemo() || isPrevious) {
                        mp.setDataSource(getApplicationContext(), Uri.parse(audioFileUrl));
                        mp.prepare();
                        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                WorkoutManager.this.mp.start();
                            }
                        });
                    } else {
                        mp.setOnPreparedListener(null);
                    }

                } else {
                    //audio not found
                    if (WorkoutStateManager.getInstance().isDemo() || isPrevious) {
                        // When the audio is missing, only admin users hear a placeholder;
                        // MediaPlayer.create returns it already prepared, after the old player is
                        // released.
                        if (new Preferences(getApplicationContext()).isAdminUser()) {
                            mp.release();
                            mp = MediaPlayer.create(getApplicationContext(), R.raw.no_instructions);
                            mp.start();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public String getCurrentExerciseName() {

        String currentExerciseName = null;
        try {
            JSONObject nextExerciseJson = currentWorkout.getJSONObject(currentExerciseIndex);
            currentExerciseName = getExerciseName(nextExerciseJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return currentExerciseName;
    }

    /**
     * Returns true only when instructions are loaded and the current exercise has no entry among
     * them. It returns false when an entry exists, when nothing was loaded, or when the lookup
     * throws.
     */
    public boolean getCurrentInstruction() {

        if (instructionJsonObject != null) {
            try {
                JSONObject nextExerciseJson = currentWorkout.getJSONObject(currentExerciseIndex);
                String exerciseName = getExerciseName(nextExerciseJson);

                if (!instructionJsonObject.has(exerciseName)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Array form of the current exercise's instructions; null when it is absent, unloaded or
     * unreadable.
     */
    public JSONArray getCurrentInstructionArray() {

        if (instructionJsonObject != null) {
            try {
                JSONObject nextExerciseJson = currentWorkout.getJSONObject(currentExerciseIndex);
                String exerciseName = getExerciseName(nextExerciseJson);

                if (instructionJsonObject.has(exerciseName)) {
                    return instructionJsonObject.getJSONArray(exerciseName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * String form of the same lookup; with the same null cases.
     */
    public String getCurrentInstructionString() {

        if (instructionJsonObject != null) {
            try {
                JSONObject nextExerciseJson = currentWorkout.getJSONObject(currentExerciseIndex);
                String exerciseName = getExerciseName(nextExerciseJson);

                if (instructionJsonObject.has(exerciseName)) {
                    return instructionJsonObject.getString(exerciseName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
    /**
     * Within the first 1000 ms of a phase it steps back. From the exercise phase of entry 2 the
     * index drops to 1, and nextExercise(true) raises it again and starts entry 2's demo. From
     * entry 2's demo it lands on entry 1's exercise phase. Otherwise, or on the first demo, the
     * current phase restarts, and an exercise phase also reloads its audio.
     */
    public void previousExercise() {
        int totalExerciseMillis = WorkoutStateManager.getInstance().getTotalExerciseMillis();
        int exerciseMillisRemaining = WorkoutStateManager.getInstance().getExerciseMillisRemaining();
        int timeElapsed = totalExerciseMillis - exerciseMillisRemaining;
        Log.i("time elasped", "" + timeElapsed);
        boolean isDemo = WorkoutStateManager.getInstance().isDemo();
        ExerciseManager.getInstance().cancelExercise();
        if (timeElapsed < 1000 && !(currentExerciseIndex == 0 && isDemo)) {
            currentExerciseIndex--;
            nextExercise(true);
        } else {
            Exercise exercise = extractExercise(currentExerciseIndex);
            if (isDemo) {
                ExerciseManager.getInstance().startExerciseDemo(exercise, workoutUIImageHandler, workoutLevel);
            } else {
                ExerciseManager.getInstance().startExercise(exercise, workoutUIImageHandler);
                StopCurrentlyPlayingAudioAndResetSource();
                PlayAudioFileBasedonExercise(true);
            }
        }
    }

    /**
     * Message 3 tells the UI handler that the workout is complete.
     */
    private void sendCompletedWorkoutMessage() {
        workoutUIImageHandler.sendEmptyMessage(3);
    }

    /**
     * Replaces the workout without resetting the index or the phase.
     */
    public void setCurrentWorkout(JSONArray currentWorkout) {
        this.currentWorkout = currentWorkout;
    }

    public void setWorkoutUIImageHandler(Handler workoutUIImageHandler) {
        this.workoutUIImageHandler = workoutUIImageHandler;
    }

    /**
     * On success it sets US English and warns by toast if that language is missing or unsupported.
     * The 0.8 speech rate is set whatever that result was, and a failed init shows its own toast.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = this.tts.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getApplicationContext(), "Language not supported",
                        Toast.LENGTH_SHORT).show();
            }
            this.tts.setSpeechRate(0.8f);
        } else {
            Toast.makeText(getApplicationContext(), "Init failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops any speech in progress but keeps the engine, which only resetWorkoutManager shuts
     * down.
     */
    public void stopTts() {
        if (this.tts != null) {
            this.tts.stop();
        }
    }
}
