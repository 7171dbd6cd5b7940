package com.belrovia.core.model.exercise;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a workout: its title, its reps and the seconds each takes, and the frames of its
 * demo (preparation, then demonstration images) and of its exercise phase (the demonstration
 * images once a rep, then the completion images).
 */
public class Exercise {
    public static final int DEMO_FRAME_MILLIS = 1500;
    public static final int COMPLETION_FRAME_MILLIS = 1000;

    private final String name;
    private final String exerciseTitle;
    private final int count;
    private final int interval;
    private final List<String> preparationImages;
    private final List<String> demonstrationImages;
    private final List<String> completionImages;

    public Exercise(String name, String exerciseTitle, int count, int interval, List<String> preparationImages,
                    List<String> demonstrationImages, List<String> completionImages) {
        this.name = name;
        this.exerciseTitle = exerciseTitle;
        this.count = count;
        this.interval = interval;
        this.preparationImages = preparationImages;
        this.demonstrationImages = demonstrationImages;
        this.completionImages = completionImages;
    }

    public String getExerciseTitle() { return exerciseTitle; }

    public int getCount() { return count; }

    public int getInterval() { return interval; }

    /** The demo's frames, each shown for DEMO_FRAME_MILLIS. */
    public List<String> getDemoFrames() {
        List<String> frames = new ArrayList<>(preparationImages);
        frames.addAll(demonstrationImages);
        if (frames.isEmpty()) {
            frames.add(name);
        }
        return frames;
    }

    /** The exercise phase's frames and how long each is shown. */
    public List<Frame> getExerciseFrames() {
        List<Frame> frames = new ArrayList<>();
        List<String> rep = demonstrationImages.isEmpty() ? java.util.Collections.singletonList(name) : demonstrationImages;
        int repMillis = interval * 1000;
        for (int r = 0; r < count; r++) {
            for (int i = 0; i < rep.size(); i++) {
                // The rep's millis are spread over its frames; the last takes what division leaves.
                int millis = i < rep.size() - 1 ? repMillis / rep.size() : repMillis - (repMillis / rep.size()) * (rep.size() - 1);
                frames.add(new Frame(rep.get(i), millis));
            }
        }
        for (String image : completionImages) {
            frames.add(new Frame(image, COMPLETION_FRAME_MILLIS));
        }
        return frames;
    }

    public int getDemoTimeMillis() {
        return getDemoFrames().size() * DEMO_FRAME_MILLIS;
    }

    public int getExerciseTimeMillis() {
        return count * interval * 1000 + completionImages.size() * COMPLETION_FRAME_MILLIS;
    }

    /** Demo and exercise phase together. */
    public int getTotalExerciseTimeMillis() {
        return getDemoTimeMillis() + getExerciseTimeMillis();
    }

    public static class Frame {
        public final String image;
        public final int millis;

        public Frame(String image, int millis) {
            this.image = image;
            this.millis = millis;
        }
    }
}
