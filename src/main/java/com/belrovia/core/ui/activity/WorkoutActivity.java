/*
 * Full-screen workout player that shows each exercise's frame image, title and prompt while the
 * singleton managers drive timing, audio and exercise order. onCreate loads the exercise list from
 * today_workout.json and hands it to WorkoutManager together with workoutImageHandler; from then
 * on, progress arrives only as handler messages: a new frame to show, a demo text flash, or the
 * end of the workout. A tap toggles between a visible toolbar and the title/prompt text, and
 * ToolbarFadeTimer hides the toolbar again. onResume and onPause hold and release a wake lock and
 * pause audio, and onDestroy recycles the bitmaps and resets the managers for the next session.
 */
package com.belrovia.core.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrovia.R;
import com.belrovia.common.IntentConstants;
import com.belrovia.core.model.exercise.ExerciseManager;
import com.belrovia.core.model.workout.WorkoutManager;
import com.belrovia.core.model.workout.WorkoutStateManager;
import com.belrovia.core.store.WhiteLabelDirectory;
import com.belrovia.core.thread.ToolbarFadeTimer;
import com.belrovia.core.ui.FlashAnimation;
import com.belrovia.core.ui.view.CroppedSidesImageView;
import com.belrovia.core.util.ContextUtil;
import com.belrovia.core.util.ImageResolutionUtil;
import com.belrovia.core.util.SoundPoolPlayer;
import com.belrovia.core.util.StringUtil;
import com.belrovia.network.response.workout.Workouts;
import com.belrovia.preference.Preferences;
import com.belrovia.ui.admin.publishpopup.ReadytoPublishFragment;
import com.belrovia.ui.admin.workoutlist.AdminWorkoutListActivity;
import com.belrovia.ui.dashboard.DashboardActivity;
import com.belrovia.ui.soundoption_landscape.InstructionActivity;
import com.belrovia.ui.soundoption_landscape.SoundOptionLanscape;
import com.belrovia.ui.workout_success.WorkoutSuccessActivity;
import com.belrovia.utils.FileAccess;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkoutActivity extends CustomActivity {
    private static final int WORKOUT_REG_INTERVAL = 5 * 60000;
    public TextView exerciseTitle;
    /**
     * Receives progress from WorkoutManager: what 1 carries IMAGE_FILE_NAME (and optionally
     * EXERCISE_PROMPT) for a new frame, what 3 ends the workout, and what 6 carries
     * STRING_RESOURCE_ID for the flashing demo text; other codes are ignored.
     */
    private Handler workoutImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    String imageFileName = msg.getData().getString("IMAGE_FILE_NAME");

                    // Frames are PNGs in the app's internal files directory, e.g. a name of
                    // "squat" resolves to <filesDir>/Power20Prenatal/Main/images/squat.png.
                    String pathName = getFilesDir() + "/Power20Prenatal/Main/images/" + imageFileName + ".png";

                    Log.d("=====>path", pathName);


                    InputStream isFrame = null;

                    // The options are built from the first frame only, so every later frame is
                    // decoded against that first frame's bitmap.
                    if (frameBitmapOptions == null) {
                        setupBitmapFactoryOptions(pathName);
                    }

                    // Read the file contents into an InputStream.
                    try {
                        // If opening the stream fails, isFrame stays null; decoding a null stream
                        // yields a null bitmap and the not-available branch below handles it.
                        isFrame = WhiteLabelDirectory.getInstance().getFile(pathName);
                    } catch (Exception e) {
                        Log.e(getClass().getName() + "#handleMessage", "Error getting workout frame asset input stream from assets folder", e);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                        // Hands the previous frame's bitmap to the decoder for reuse, so
                        // consecutive frames avoid a fresh allocation; the reuse only works while
                        // frames stay compatible in size with that bitmap.
                        frameBitmapOptions.inBitmap = workoutImageBitmap;

                        // FRAME IMAGE
                        try {
                            workoutImageBitmap = BitmapFactory.decodeStream(isFrame, null, frameBitmapOptions);
                        } catch (Exception e) {
                            // A failed decode leaves no bitmap, so the next frame gets no inBitmap
                            // and allocates its own.
                            workoutImageBitmap = null;
                            Log.e(getClass().getName() + "#handleMessage", "Error while processing workout background and frame bitmaps", e);
                        }
                    } else {
                        // FRAME IMAGE
                        try {
                            workoutImageBitmap = BitmapFactory.decodeStream(isFrame);
                        } catch (Exception e) {
                            workoutImageBitmap = null;
                        }
                    }
                    if (isFrame != null) {
                        isFrame.close();
                    }

                    // Demo mode tints the whole screen with a translucent grey (#AARRGGBB form); a
                    // normal session clears the background.
                    if (WorkoutStateManager.getInstance().isDemo()) {
                        mWorkoutParent.setBackgroundColor(Color.parseColor("#E69B9B9B"));
                    } else {
                        mWorkoutParent.setBackground(null);

                    }

                    if (workoutImageBitmap != null) {
                        workoutImage.setVisibility(View.VISIBLE);
                        tvImageNotAvailable.setVisibility(View.GONE);
                        workoutImage.setImageBitmap(workoutImageBitmap);
                        tvImageNotAvailable.setVisibility(View.GONE);
                    }else{
                        if (new Preferences(ContextUtil.getApplicationContext()).isAdminUser()){
                            tvImageNotAvailable.setVisibility(View.VISIBLE);
                            workoutImage.setVisibility(View.GONE);
                            tvImageNotAvailable.setText(imageFileName + " not available");
                        }else {
                            workoutImage.setVisibility(View.VISIBLE);
                            tvImageNotAvailable.setVisibility(View.GONE);
                        }


                    }

                    if (msg.getData().containsKey("EXERCISE_PROMPT")) {
                        exercisePrompt.setText(msg.getData().getString("EXERCISE_PROMPT"));
                    }


                    WorkoutManager.getInstance().getCurrentInstruction();

                    new Preferences(ContextUtil.getApplicationContext()).isAdminUser();
                    // Puts the frame image at the back of its parent's z-order so the title,
                    // prompt and toolbar stay drawn over it.
                    moveToBack(workoutImage);

                    // An exercise carrying this placeholder title is shown in red so it stands
                    // out; real titles use the normal dark text colour.
                    if ("Title Missing for this exercise".equalsIgnoreCase(ExerciseManager.getInstance().getCurrentExercise().getExerciseTitle())) {
                        exerciseTitle.setTextColor(Color.parseColor("#FF0000"));
                        exerciseTitle.setText(ExerciseManager.getInstance().getCurrentExercise().getExerciseTitle().toUpperCase());
                    } else {
                        exerciseTitle.setText(ExerciseManager.getInstance().getCurrentExercise().getExerciseTitle().toUpperCase());
                        exerciseTitle.setTextColor(Color.parseColor("#37435f"));
                    }

                } catch (OutOfMemoryError e) {
                    Log.e(getClass().getName() + "#handleMessage", "Out of memory, suggesting a garbage collect.", e);

                    int nextBackgroundDensity = ImageResolutionUtil.getInstance().getNextLowestDensity(workoutBackgroundImage.getCurrentDensity());
                    int nextFrameDensity = ImageResolutionUtil.getInstance().getNextLowestDensity(workoutImage.getCurrentDensity());
                    // Once the lowest density is reached, the frame is not tried again.
                    boolean lower = nextFrameDensity < workoutImage.getCurrentDensity();

                    workoutBackgroundImage.setCurrentDensity(nextBackgroundDensity);
                    workoutImage.setCurrentDensity(nextFrameDensity);

                    // The retry sends a copy, because the message being handled is still owned by
                    // the dispatching looper and cannot be queued again.
                    Message handlerMsg = Message.obtain(msg);

                    if (lower) {
                        workoutImageHandler.sendMessage(handlerMsg);
                    }
                } catch (Exception e) {
                    Log.e(getClass().getName() + "#handleMessage", "Error while processing workout background and frame bitmaps", e);
                }
            } else if (msg.what == 3) {
                showWorkoutDoneScreen();
            } else if (msg.what == 6) {

                int resId = msg.getData().getInt("STRING_RESOURCE_ID");
                // Flashes the given string resource; in demo mode the prompt is then rewritten in
                // its demo form for the current exercise, skipped when no exercise is current.
                flashingDemoText.flash(resId);

                if (WorkoutStateManager.getInstance().isDemo()) {
                    if(ExerciseManager.getInstance().getCurrentExercise()!=null) {
                        exercisePrompt.setText(StringUtil.getWorkoutPrompt(true,
                        ExerciseManager.getInstance().getCurrentExercise(), ContextUtil.getApplicationContext()));
                    }
                }

            }
        }
    };
    private CroppedSidesImageView workoutBackgroundImage;
    private CroppedSidesImageView workoutImage;
    private Bitmap workoutBackgroundImageBitmap;
    /**
     * Last decoded frame; it is both the inBitmap for the next decode and the bitmap recycled in
     * onDestroy.
     */
    private Bitmap workoutImageBitmap;
    private BitmapFactory.Options backgroundBitmapOptions;
    /**
     * Null until the first frame message arrives; setupBitmapFactoryOptions fills it once.
     */
    private BitmapFactory.Options frameBitmapOptions;
    private String workoutFileName;
    private TextView exercisePrompt;
    private TextView exerciseInstruction;
    private FlashAnimation flashingDemoText;
    private int workoutLevel;
    private int workoutCapacity;
    private PowerManager.WakeLock wakeLock;
    private boolean workoutSessionResumed = true;
    private ImageView rewindButton;
    private ImageView pausePlayButton;
    private ImageView fastForwardButton;
    private ImageView backButton;
    private ImageView questionButton;
    private RelativeLayout mOverlayView;
    /**
     * Static, so one flag holds for the class rather than per instance; addToolbarControls sets it
     * back to true on each onCreate, and the static accessors below let code outside the activity
     * read or change it.
     */
    private static boolean toolbarsHidden;
    /**
     * Index 0 is the hidden toolbar container and the rest are its buttons; onCreate relies on
     * this order when it splits the list for ToolbarFadeTimer.
     */
    private ArrayList<View> toolbarViews;
    private boolean activityFinished;
    private RelativeLayout mWorkoutParent;
    private RelativeLayout mWorkoutParentView;
    private ImageView btnSoundOption,btnSoundOptionOne;
    private Workouts workoutpreviewObject;
    private TextView tvImageNotAvailable;
    private boolean isLoggedIn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workout_screen);
        workoutImage = findViewById(R.id.workout_image);
        workoutBackgroundImage = findViewById(R.id.workout_background);
        exercisePrompt = findViewById(R.id.exercise_prompt);
        exerciseTitle = findViewById(R.id.exercise_title);
        mWorkoutParent = findViewById(R.id.workout_parent_view);
        rewindButton = findViewById(R.id.toolbar_button_rewind);
        pausePlayButton = findViewById(R.id.toolbar_button_pause_play);
        fastForwardButton = findViewById(R.id.toolbar_button_fast_forward);
        backButton = findViewById(R.id.toolbar_button_back);
        questionButton = findViewById(R.id.toolbar_button_question);
        mOverlayView = findViewById(R.id.overlay_demo);
        exerciseInstruction = findViewById(R.id.exercise_instruction);
        btnSoundOption = findViewById(R.id.btn_sound_option);
        btnSoundOptionOne = findViewById(R.id.btn_sound_option_one);
        tvImageNotAvailable = findViewById(R.id.tv_image_not_available);

        isLoggedIn = false;

        // Keeping the screen on through the background view holds for as long as this layout is
        // shown, on top of the wake lock taken in onResume.
        workoutBackgroundImage.setKeepScreenOn(true);

        toolbarViews = new ArrayList<View>();
        // Must run before the fade timer is set up, since that call reads toolbarViews by
        // position.
        addToolbarControls();

        ToolbarFadeTimer.getInstance().initializeToolbarFadeTimer(toolbarViews.subList(1, toolbarViews.size()), toolbarViews.get(0), exerciseTitle, exerciseInstruction, exercisePrompt);

        flashingDemoText = new FlashAnimation(findViewById(R.id.workout_flashing_text));

        try {

            // If reading or parsing the file fails, the error is only logged; the workout never
            // starts, so no handler messages arrive and the screen stays without a frame.
            String json = FileAccess.ReadFileOnInternalStorage(this, "today_workout.json");

            JSONObject fileObj = new JSONObject(json);

            JSONArray exercise_list = fileObj.getJSONArray("exercises");

            // Starts at exercise index 0 and gives WorkoutManager this handler, which is the only
            // path by which frames, demo flashes and completion reach the screen.
            WorkoutManager.getInstance().startWorkout(exercise_list, workoutImageHandler, 0);

        } catch (Exception e) {
            Log.e(getClass().getName() + "#WorkoutManager", "Error reading exercise file", e);
        }
        if (new Preferences(ContextUtil.getApplicationContext()).isAdminUser()){
            // The preview workout is kept only for admins, who need it for the publish dialog at
            // the end and for the stage id on leaving.
            workoutpreviewObject = (Workouts) getIntent().getSerializableExtra(IntentConstants.Companion.getWORKOUT_PREVIEW_OBJECT());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the shared sound and media players and resets WorkoutManager, so a later
        // WorkoutActivity starts from a clean state instead of continuing this workout.
        SoundPoolPlayer.getInstance().release();

        if (workoutBackgroundImageBitmap != null) {
            workoutBackgroundImageBitmap.recycle();
        }
        if (workoutImageBitmap != null) {
            workoutImageBitmap.recycle();
        }
        WorkoutManager.getInstance().ReleaseMediaPlayer();
        WorkoutManager.getInstance().resetWorkoutManager();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();

        isLoggedIn = false;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A new wake lock is created and acquired on every resume and released in onPause, so each
        // lock is held only while the activity is in the foreground.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Power20WakeLock");
        wakeLock.acquire();

        // Refreshes the control icons in case the paused state changed while the activity was in
        // the background.
        changeControlButtonColor(WorkoutStateManager.getInstance().isDemo());


        workoutSessionResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        workoutSessionResumed = false;
        // Leaving the foreground pauses the exercise, the instruction audio and the toolbar fade
        // timer together, and stops speech, so nothing keeps playing behind another screen.
        ExerciseManager.getInstance().pauseExercise();
        WorkoutManager.getInstance().PauseInstruction();
        ToolbarFadeTimer.getInstance().cancelTimer();
        // Release is wrapped so that a failure to release is logged rather than crashing the
        // pause.
        try {
            wakeLock.release();
        } catch (Exception e) {
            Log.e(getClass().getName() + "#onPause", "Wakelock threw an exception upon release.", e);
        }
        WorkoutManager.getInstance().stopTts();
    }

    /**
     * Repeatedly brings the first child to the front until the given view is first. Example:
     * children [A, B, C] with current C at index 2 become [B, C, A], then [C, A, B], leaving C at
     * index 0, the back of the drawing order.
     */
    public void moveToBack(View current) {
        ViewGroup parent = ((ViewGroup) current.getParent());
        int index = parent.indexOfChild(current);
        for (int i = 0; i < index; i++) {
            parent.bringChildToFront(parent.getChildAt(0));
        }
    }

    public void back(View v) {

        onBackPressed();
    }

    /**
     * Back never simply finishes: admins return to the workout list for the previewed workout's
     * stage with the activities above it cleared, and other users get a fresh task rooted at the
     * dashboard, flagged as coming from the completion page.
     */
    @Override
    public void onBackPressed() {
        if (new Preferences(ContextUtil.getApplicationContext()).isAdminUser()){
            Intent i = new Intent(this, AdminWorkoutListActivity.class);
            i.putExtra(IntentConstants.Companion.getWORKOUT_STAGE_ID(), workoutpreviewObject.getWorkout_stage_id());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            Intent i = new Intent(this, DashboardActivity.class);
            i.putExtra(IntentConstants.Companion.getISFROMCOMPELETIONPAGE(),true);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }

    /**
     * Toolbar and text are shown as alternatives: showing the toolbar hides the title and prompt
     * and restarts the fade timer, while hiding it shows them again and cancels the timer.
     */
    public void toggleToolbars(View v) {

        if (toolbarsHidden) {
            for (View view : toolbarViews) {
                view.setVisibility(View.VISIBLE);
                ToolbarFadeTimer.getInstance().resetTimer();
            }

            toolbarsHidden = false;
            exerciseTitle.setVisibility(View.GONE);
            exercisePrompt.setVisibility(View.GONE);

        } else {
            for (View view : toolbarViews) {
                view.setVisibility(View.INVISIBLE);
                ToolbarFadeTimer.getInstance().cancelTimer();
            }

            toolbarsHidden = true;
            exerciseTitle.setVisibility(View.VISIBLE);
            exercisePrompt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts in the text-visible state: every toolbar view invisible, toolbarsHidden true, and the
     * title and prompt shown.
     */
    private void addToolbarControls() {
        toolbarViews.add(findViewById(R.id.hidden_toolbar));
        toolbarViews.add(findViewById(R.id.toolbar_button_back));
        toolbarViews.add(findViewById(R.id.toolbar_button_pause_play));
        toolbarViews.add(findViewById(R.id.toolbar_button_fast_forward));
        toolbarViews.add(findViewById(R.id.toolbar_button_rewind));
        toolbarViews.add(findViewById(R.id.btn_sound_option));
        toolbarViews.add(findViewById(R.id.btn_sound_option_one));

        for (View v : toolbarViews) {
            v.setVisibility(View.INVISIBLE);
        }

        toolbarsHidden = true;

        exerciseTitle.setVisibility(View.VISIBLE);
        exercisePrompt.setVisibility(View.VISIBLE);
    }

    /**
     * Reads only the first frame's dimensions (inJustDecodeBounds) and turns off density scaling,
     * so decoded bitmaps keep the file's pixel size and can be reused as inBitmap. Example: a
     * 1024x768 frame gives an ARGB_8888 seed bitmap of 1024*768*4 = 3,145,728 bytes.
     */
    private void setupBitmapFactoryOptions(String pathName) {
        frameBitmapOptions = new BitmapFactory.Options();

        frameBitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, frameBitmapOptions);
        frameBitmapOptions.inJustDecodeBounds = false;
        frameBitmapOptions.inScaled = false;

        // This bitmap becomes inBitmap for the first frame decode. A frame that could not be read
        // has no size, and the first decode then allocates its own bitmap.
        if (frameBitmapOptions.outWidth > 0 && frameBitmapOptions.outHeight > 0) {
            workoutImageBitmap = Bitmap.createBitmap(frameBitmapOptions.outWidth, frameBitmapOptions.outHeight, Bitmap.Config.ARGB_8888);
        }

    }

    /**
     * Guarded by activityFinished so a repeated completion message cannot open the success screen
     * or the publish dialog twice; admins get the publish dialog with the previewed workout under
     * the "workout" key instead of the success screen.
     */
    private void showWorkoutDoneScreen() {
        if (!activityFinished) {
            activityFinished = true;
            if (new Preferences(ContextUtil.getApplicationContext()).isAdminUser()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("workout", workoutpreviewObject);
                ReadytoPublishFragment readytoPublishFragment = new ReadytoPublishFragment();
                readytoPublishFragment.setArguments(bundle);
                readytoPublishFragment.show(getSupportFragmentManager(), "readytoPublishFragment");
            } else {
                Intent launch = new Intent();
                launch.setClass(WorkoutActivity.this, WorkoutSuccessActivity.class);
                startActivity(launch);
            }

        }
    }

    public void showSoundOption(View view) {
        Intent intent = new Intent(WorkoutActivity.this, InstructionActivity.class);
        startActivity(intent);
    }
    public void showSoundOptionOne(View view) {
        Intent intent = new Intent(WorkoutActivity.this, SoundOptionLanscape.class);
        startActivity(intent);
    }

    public void showInstruction(View view) {
    }

// Toolbar Control Callbacks

    public void pausePlayWorkout(View v) {
        // Speech is stopped before toggling so a spoken cue cannot overlap the change; resuming
        // also restarts the toolbar fade and instruction audio, and pausing cancels both.
        SoundPoolPlayer.getInstance().playClickSound();
        WorkoutManager.getInstance().stopTts();
        if (ExerciseManager.getInstance().isPaused()) {
            ExerciseManager.getInstance().resumeExercise();
            ToolbarFadeTimer.getInstance().resetTimer();
            WorkoutManager.getInstance().PlayInstruction();

        } else {
            ExerciseManager.getInstance().pauseExercise();
            ToolbarFadeTimer.getInstance().cancelTimer();
            WorkoutManager.getInstance().PauseInstruction();
        }

        // Called after the state change so the pause/play icon reflects the new paused state.
        changeControlButtonColor(WorkoutStateManager.getInstance().isDemo());
    }

    public void fastForwardWorkout(View v) {
        SoundPoolPlayer.getInstance().playClickSound();
        ToolbarFadeTimer.getInstance().resetTimer();
        // Each skip restarts the toolbar fade so the toolbar stays up while the user keeps
        // tapping.
        WorkoutManager.getInstance().nextExercise(true);
        changeControlButtonColor(WorkoutStateManager.getInstance().isDemo());

    }

    public void rewindWorkout(View v) {
        SoundPoolPlayer.getInstance().playClickSound();
        ToolbarFadeTimer.getInstance().resetTimer();
        WorkoutManager.getInstance().previousExercise();
        changeControlButtonColor(WorkoutStateManager.getInstance().isDemo());
    }

    /**
     * The pause/play button is the only icon that varies: play while the exercise is paused, pause
     * while it runs; every other button always gets the same drawable.
     */
    private void changeControlButtonColor(boolean demo) {
        rewindButton.setImageResource(R.drawable.ic_previous);
        if (ExerciseManager.getInstance().isPaused()) {
            pausePlayButton.setImageResource(R.drawable.ic_play);
        } else {
            pausePlayButton.setImageResource(R.drawable.ic_pause);
        }
        fastForwardButton.setImageResource(R.drawable.ic_next);
        backButton.setImageResource(R.drawable.ic_back);
        questionButton.setImageResource(R.mipmap.ic_launcher);
    }

    /**
     * Static accessors for the class-wide toolbar flag, usable without a reference to the
     * activity.
     */
    public static boolean isToolbarsHidden() {
        return toolbarsHidden;
    }

    public static void setToolbarsHidden(boolean toolbarsHidden) {
        WorkoutActivity.toolbarsHidden = toolbarsHidden;
    }



}
