/*
 * Persists the lottery counters in the private "lottery" SharedPreferences file. The daily count
 * is stored together with the day it was written, so a read can tell a stale count from today's.
 * Every setter writes synchronously with commit.
 */
package mobi.rennovik.ezweather.widget.common.lottery;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The lottery's counters: today's draws (back to 0 on a new day), all draws, and the lucky draw.
 */
public class LotteryPreferences {
	private static final String NAME = "lottery";
	private static final String LOTTERY_COUNT = "lottery_count";
	private static final String LOTTERY_DAY = "lottery_day";
	private static final String TOTAL_LOTTERY_COUNT = "total_lottery_count";
	private static final String LUCKY_NUM = "lucky_num";

	private SharedPreferences mPreferences;

	public LotteryPreferences(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Locale.US keeps the yyyy-MM-dd string in the same digits on every device, so day strings
	 * written earlier still compare equal.
	 */
	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public int getLotteryCount() {
		// A missing or different stored day reads as 0 without any write. For example, a count of
		// 3 stored under yesterday reads as 0 today.
		if (!today().equals(mPreferences.getString(LOTTERY_DAY, null))) {
			return 0;
		}
		return mPreferences.getInt(LOTTERY_COUNT, 0);
	}

	/**
	 * Stamps today's day next to the count, which is the day getLotteryCount compares against.
	 */
	public void setLotteryCount(int count) {
		mPreferences.edit().putInt(LOTTERY_COUNT, count)
				.putString(LOTTERY_DAY, today()).commit();
	}

	public int getTotalLotteryCount() {
		return mPreferences.getInt(TOTAL_LOTTERY_COUNT, 0);
	}

	public void setTotalLotteryCount(int count) {
		mPreferences.edit().putInt(TOTAL_LOTTERY_COUNT, count).commit();
	}

	public int getLuckyNum() {
		return mPreferences.getInt(LUCKY_NUM, 0);
	}

	public void setLuckyNum(int luckyNum) {
		mPreferences.edit().putInt(LUCKY_NUM, luckyNum).commit();
	}
}
