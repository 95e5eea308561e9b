/*
 * Contract for ad loaders: a readiness check, and loading by slot id with or without a reward
 * callback.
 */
package app.ad;

public interface AdLoader {
    boolean isReady();

    void loadAd(String slotId);

    void loadAdWithCallback(String slotId, RewardCallback rewardCallback);
}
