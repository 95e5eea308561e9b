/*
 * Holds in-memory game and account state in one lazily created shared instance. This covers pot
 * and video counters, lottery state, daily cash, per-day amounts, daily task progress,
 * withdrawals, and the user profile with its invitees. The nested types are inner, non-static
 * classes, so each is created through an AppDataStore instance. All fields are public, with no
 * setters or validation.
 */
package app.data;

import java.util.ArrayList;

public class AppDataStore {


    /**
     * Public and non-final, so it can also be replaced or cleared directly; getInstance creates a
     * new store only when it is null.
     */
    public static AppDataStore instance;
    public static AppDataStore getInstance() {
        if(instance == null){
            instance = new AppDataStore();
        }
        return instance;
    }

    public int potClaimedToday;

    /**
     * Created together with the store, so lottery, dayTask and userData are non-null unless
     * reassigned.
     */
    public Lottery lottery = new Lottery();
    public int videosLeftToday = 0;
    public int potClaimableToday = 0;

    public double dailyCashAmount = 0.0d;

    /**
     * Starts empty, and its DayAmount entries can only be created through a store instance.
     */
    public ArrayList<DayAmount> dayAmounts = new ArrayList<>();

    /**
     * Amounts and ratios are kept as strings, so they are shown as received with no numeric
     * checks.
     */
    public class DayAmount {
        public String label;
        public String amount; //帐采金额
        public String ratio;  //帐采占比

        /**
         * Prints only amount and ratio, under the labels DayGetAmount and bili; label is left out.
         */
        @Override
        public String toString() {
            return "DayGetAmount{" +
                    "amount='" + amount + '\'' +
                    ", bili='" + ratio + '\'' +
                    '}';
        }
    }

    public DayTaskData dayTask = new DayTaskData();
    public class DayTaskData {
        public int watchVideoAlready;
        public int watchVideoTotal;
        public boolean dayLogin;
        public boolean levelRewardReady;
        public boolean videoRewardReady;
        public int downloadAppAlready;
        public int downloadAppTotal;
        public int playgameCustomspassAlready;
        public int playgameCustomspassTotal;

        /**
         * levelRewardReady and videoRewardReady are not printed.
         */
        @Override
        public String toString() {
            return "DayTaskData{" +
                    "watchVideoAlready=" + watchVideoAlready +
                    ", watchVideoTotal=" + watchVideoTotal +
                    ", dayLogin=" + dayLogin +
                    ", downloadAppAlready=" + downloadAppAlready +
                    ", downloadAppTotal=" + downloadAppTotal +
                    ", playgameCustomspassAlready=" + playgameCustomspassAlready +
                    ", playgameCustomspassTotal=" + playgameCustomspassTotal +
                    '}';
        }
    }


    public ArrayList<WithdrawData> withdrawList = new ArrayList<>();
    public class WithdrawData {
        public String amount; //金额
        public int redPacket;
        public String status;
        public String tradeNo;

        @Override
        public String toString() {
            // Output uses the name DWData and shows redPacket as redArch; tradeNo is left out.
            return "DWData{" +
                    "amount='" + amount + '\'' +
                    ", redArch=" + redPacket +
                    ", status='" + status + '\'' +
                    '}';
        }
    }

    public UserData userData = new UserData();
    public class UserData {
        public String loginType;
        public String openid;
        public String invitationCode;
        public String inviter;
        public String nickname;
        public String avatarUrl;
        public String inviterAmount;
        public int redPacket;
        public String amount;
        public int dayRedPacket;
        public int savingPot;
        public String inviterUrl;
        public String cashOutTotal;
        public String canCashOutTotal;
        public String alreadyCashOutTotal;
        public String createTime;
        public String imei;
        public String androidId;
        //邀请子集
        public ArrayList<InviterChild> inviterList = new ArrayList<>();

        /**
         * Only a subset is printed: nickname, avatarUrl, inviterUrl, the cash-out totals and
         * inviterList are left out, and redPacket and dayRedPacket appear as redArch and
         * dayRedArch.
         */
        @Override
        public String toString() {
            // android_id、create_time、imei、openid 在输出中固定为 null
            return "UserData{" +
                    "invitationCode='" + invitationCode + '\'' +
                    ", amount=" + amount +
                    ", android_id='" + null + '\'' +
                    ", create_time='" + null + '\'' +
                    ", dayRedArch=" + dayRedPacket +
                    ", imei='" + null + '\'' +
                    ", inviter='" + inviter + '\'' +
                    ", inviterAmount=" + inviterAmount +
                    ", login_type='" + loginType + '\'' +
                    ", openid='" + null + '\'' +
                    ", redArch=" + redPacket +
                    ", savingPot=" + savingPot +
                    '}';
        }
    }

    /**
     * A plain holder with no toString; both counters start at 0.
     */
    public class Lottery {
        public int remaining;
        public int prizeLevel;
    }

    public class InviterChild {
        public String name; //姓名
        public String headerUrl; //头像URL
        public long inviteTime; //邀请时间
        public String cashOutTotal; //累计提现

        /**
         * Labels the fields in snake_case, for example header_url for headerUrl.
         */
        @Override
        public String toString() {
            return "InviterChild{" +
                    "name='" + name + '\'' +
                    ", header_url='" + headerUrl + '\'' +
                    ", invite_time=" + inviteTime +
                    ", cash_out_total='" + cashOutTotal + '\'' +
                    '}';
        }
    }

}
