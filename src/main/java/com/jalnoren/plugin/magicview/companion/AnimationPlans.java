/*
 * Reads the JSON asset once, when the singleton is first asked for, keeps the parsed object and
 * copies the festival dates into a map. Each getter looks a clip array up by key, either under
 * "plans" or under its own top-level group, and converts it with toBeans. Two getters add rules:
 * the suggest-app plan depends on RecommendAppManager, and the app-info plan is lengthened from
 * AppInfoAudioManager's duration.
 */
package com.jalnoren.plugin.magicview.companion;

import com.jalnoren.app.App;
import com.jalnoren.plugin.magicview.common.MagicViewSVGAAnimationBean;
import com.jalnoren.plugin.magicview.companion.audio.AppInfoAudioManager;
import com.jalnoren.plugin.magicview.littlefriends.recommendapp.RecommendAppManager;
import com.ralbetec.jalnoren.base.proxy.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The companion's clip plans and the birthday and festival dates, read from the asset
 * magicview/animation_plans.json. Each call gives a new list; a missing plan gives an empty one.
 */
public class AnimationPlans {
    private static final String PLANS_ASSET = "magicview/animation_plans.json";
    /**
     * Built on the first getInstance call and kept for the life of the process.
     */
    private static AnimationPlans instance;

    /**
     * Frames per second used to turn the intro audio duration into frames; public and mutable, so
     * a change affects later getAppInfoAnimations calls.
     */
    public static int fps = 24;

    /**
     * Starts as an empty object, so if reading fails every getter still works on an empty
     * document.
     */
    private JSONObject data = new JSONObject();
    private final Map<String, Integer> festivalDates = new HashMap<>();

    private AnimationPlans() {
        try (InputStream in = App.get().getAssets().open(PLANS_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end and never 0 for a non-empty buffer, so the loop stops
            // only at the end.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            data = new JSONObject(out.toString("UTF-8"));
            JSONObject dates = data.optJSONObject("festivalDates");
            if (dates != null) {
                for (Iterator<String> it = dates.keys(); it.hasNext(); ) {
                    String date = it.next();
                    // A date whose value is not a number is stored as 0, which getHoliday also
                    // returns for no festival.
                    festivalDates.put(date, dates.optInt(date));
                }
            }
        } catch (Exception e) {
            LogUtil.e("AnimationPlans", "plans not read: " + e);
        }
    }

    /**
     * synchronized, so concurrent first calls create one instance; the asset is read on whichever
     * thread calls first.
     */
    public static synchronized AnimationPlans getInstance() {
        if (instance == null) {
            instance = new AnimationPlans();
        }
        return instance;
    }

    /**
     * @return the birthday as "MM-dd", or "" when none is listed
     */
    public String getBirthday() {
        return data.optString("birthday");
    }

    /**
     * @return festival codes by "MM-dd"
     */
    public Map<String, Integer> getFestivalDates() {
        return festivalDates;
    }

    /**
     * Null gives an empty list; a clip's name, desc and sound default to empty strings and start
     * and end to 0 when absent.
     */
    private static List<MagicViewSVGAAnimationBean> toBeans(JSONArray clips) {
        List<MagicViewSVGAAnimationBean> list = new ArrayList<>();
        if (clips == null) {
            return list;
        }
        for (int i = 0; i < clips.length(); i++) {
            JSONObject clip = clips.optJSONObject(i);
            list.add(new MagicViewSVGAAnimationBean(clip.optString("name"), clip.optString("desc"),
                    clip.optInt("start"), clip.optInt("end"), clip.optString("sound")));

        }
        return list;
    }

    /**
     * Clips listed by key under the top-level "plans" object.
     */
    private List<MagicViewSVGAAnimationBean> plan(String name) {
        JSONObject plans = data.optJSONObject("plans");
        return toBeans(plans == null ? null : plans.optJSONArray(name));
    }

    /**
     * Clips from a separate top-level group keyed by name; a null name or a missing group gives an
     * empty list.
     */
    private List<MagicViewSVGAAnimationBean> namedPlan(String group, String name) {
        JSONObject plans = data.optJSONObject(group);
        return toBeans(plans == null || name == null ? null : plans.optJSONArray(name));
    }

    public List<MagicViewSVGAAnimationBean> getIdleAnimations() {
        return plan("idle");
    }

    public List<MagicViewSVGAAnimationBean> getClickAnimations() {
        return plan("click");
    }

    public List<MagicViewSVGAAnimationBean> getAdvertChangeAnimations() {
        return plan("advertChange");
    }

    public List<MagicViewSVGAAnimationBean> getCustomModeAnimations() {
        return plan("customMode");
    }

    public List<MagicViewSVGAAnimationBean> getBusLoadAnimations() {
        return plan("busLoad");
    }

    public List<MagicViewSVGAAnimationBean> getOpeningAnimations() {
        return plan("opening");
    }

    public List<MagicViewSVGAAnimationBean> getBusToPadAnimations() {
        return plan("busToPad");
    }

    public List<MagicViewSVGAAnimationBean> getBusToPadSecondAnimations() {
        return plan("busToPadSecond");
    }

    public List<MagicViewSVGAAnimationBean> getCustomAnimations(String animationName) {
        return namedPlan("custom", animationName);
    }

    /**
     * Empty while there is no recommended app, so no "13gift" clip is queued without one.
     */
    public List<MagicViewSVGAAnimationBean> getSuggestAppAnimations() {
        if (RecommendAppManager.getInstance().getRecommendApp() == null) {
            return new ArrayList<>();
        }
        return plan("suggestApp");
    }

    public List<MagicViewSVGAAnimationBean> getPutInGiftAnimations(String animationName) {
        return namedPlan("putInGift", animationName);
    }

    public List<MagicViewSVGAAnimationBean> getAwardAnimations() {
        return plan("award");
    }

    public List<MagicViewSVGAAnimationBean> getNewUserAnimations() {
        return plan("newUser");
    }

    /**
     * The first clip talks with the intro audio; it repeats, without sound, until the clips cover
     * the audio's duration at the movie's frame rate.
     */
    public List<MagicViewSVGAAnimationBean> getAppInfoAnimations() {
        List<MagicViewSVGAAnimationBean> list = plan("appInfo");
        if (list.isEmpty()) {
            return list;
        }
        MagicViewSVGAAnimationBean talk = list.get(0);
        // Inclusive range: frames 10 to 33 give 24.
        int length = talk.endFrame - talk.startFrame + 1;
        int frames = (int) (AppInfoAudioManager.getInstance().getDuration() * fps);
        // With that 24-frame clip and a duration of 3.5 at 24 fps, frames is 84; copies are added
        // at covered 24, 48 and 72 and the loop stops at 96, so the talk plays four times. Copies
        // go to index 1, ahead of the rest of the plan, and carry no sound.
        for (int covered = length; covered < frames; covered += length) {
            list.add(1, new MagicViewSVGAAnimationBean(talk.animationName, talk.animationDesc,
                    talk.startFrame, talk.endFrame, ""));
        }
        return list;
    }

    public List<MagicViewSVGAAnimationBean> getBirthdayAnimations() {
        return plan("birthday");
    }

    /**
     * Festival codes are looked up by their decimal text, so code 3 reads the "3" array under
     * "festival".
     */
    public List<MagicViewSVGAAnimationBean> getFestivalAnimations(int holiday) {
        return namedPlan("festival", String.valueOf(holiday));
    }

    public List<MagicViewSVGAAnimationBean> getExceedThreeDayAnimations() {
        return plan("exceedThreeDay");
    }

    public List<MagicViewSVGAAnimationBean> getWithinThreeDayAnimations() {
        return plan("withinThreeDay");
    }

    public List<MagicViewSVGAAnimationBean> getMorningAnimations() {
        return plan("morning");
    }

    public List<MagicViewSVGAAnimationBean> getNoonAnimations() {
        return plan("noon");
    }

    public List<MagicViewSVGAAnimationBean> getOtherTimeAnimations() {
        return plan("otherTime");
    }
}
