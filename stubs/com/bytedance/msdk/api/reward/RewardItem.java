// Stand-in for the GroMore ad SDK (not served by any registry):
// the reward granted for watching a rewarded video.
package com.bytedance.msdk.api.reward;

public class RewardItem {
    private final boolean verified;
    private final int amount;
    private final String rewardName;

    public RewardItem(boolean verified, int amount, String rewardName) {
        this.verified = verified;
        this.amount = amount;
        this.rewardName = rewardName;
    }

    public boolean rewardVerify() {
        return verified;
    }

    public int getAmount() {
        return amount;
    }

    public String getRewardName() {
        return rewardName;
    }
}
