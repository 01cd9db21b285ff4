/*
 * Stand-in for the TwoStageRate app-store rating prompt, which no registry serves. The app store is
 * not here, so the setters only chain and the prompt never shows.
 */
package com.morsebyte.shailesh.twostagerating;

import android.content.Context;

public class TwoStageRate {

    public static TwoStageRate with(Context context) {
        return new TwoStageRate();
    }

    public TwoStageRate setInstallDays(int days) {
        return this;
    }

    public TwoStageRate setLaunchTimes(int times) {
        return this;
    }

    public TwoStageRate setEventsTimes(int times) {
        return this;
    }

    public TwoStageRate resetOnDismiss(boolean reset) {
        return this;
    }

    public TwoStageRate resetOnFeedBackDeclined(boolean reset) {
        return this;
    }

    public TwoStageRate resetOnRatingDeclined(boolean reset) {
        return this;
    }

    public TwoStageRate setShowAppIcon(boolean show) {
        return this;
    }

    public void showIfMeetsConditions() {
    }
}
