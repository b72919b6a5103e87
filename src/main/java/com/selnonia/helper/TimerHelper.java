/*
 * Wraps Android's CountDownTimer to count down or up, in milliseconds or whole intervals, with an
 * optional start delay, pause and resume, and lifecycle binding. Builder collects the settings,
 * and create() builds the helper, which creates the main and delay timers on the UI thread and, if
 * asked, registers itself as a lifecycle observer. startDelayed then starts them, also on the UI
 * thread. Ticks, pauses and resumes share the elapsedTime and pausedTime fields, and each event
 * reaches the TimerListener, which must be set before any callback or pause.
 */
package com.selnonia.helper;

import android.os.CountDownTimer;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.welderex.wear.TimerListener;

import java.util.concurrent.TimeUnit;

public class TimerHelper implements DefaultLifecycleObserver {
	private FragmentActivity activity;
	private CountDownTimer countDownTimer;
	private CountDownTimer delayTimer;

	private boolean countUp;
	private long duration;
	private long interval;
	private long delay;
	/**
	 * Milliseconds of the full duration used so far; 0 means not yet ticked or finished.
	 */
	private long elapsedTime;
	/**
	 * The value of elapsedTime at the last pause, added back into count-up values after a resume.
	 */
	private long pausedTime = 0;
	private TimeUnit unit;
	private TimerListener listener;
	private boolean bindLifecycle;

	protected TimerHelper(
		boolean countUp,
		long duration,
		long interval,
		TimeUnit unit,
		long delay,
		boolean bindLifecycle,
		FragmentActivity activity
	) {
		this.activity = activity;

		this.countUp = countUp;
		this.duration = duration;
		this.interval = interval;
		this.delay = delay;
		this.unit = unit;
		this.bindLifecycle = bindLifecycle;

		// Converts to milliseconds and also multiplies duration by interval: duration 120 with
		// interval 1 becomes 120000 ms, with an interval of 1000 ms.
		if (unit == TimeUnit.SECONDS) {
			this.duration *= interval * 1000;
			this.interval *= 1000;
			this.delay *= 1000;
		}

		// runOnUiThread runs init at once on the UI thread, and otherwise posts it; startDelayed
		// posts to the same queue, so it still runs after init.
		activity.runOnUiThread(() -> init(bindLifecycle, activity));
	}

	/**
	 * 创建计时器
	 *
	 * @param durationUntilFinished 计时总时长
	 * @param tickInterval          计时周期
	 */
	private void createCountDown(long durationUntilFinished, long tickInterval) {
		countDownTimer = new CountDownTimer(durationUntilFinished, tickInterval) {
			@Override
			public void onFinish() {
				// Resetting both makes a later resume do nothing.
				elapsedTime = 0;
				pausedTime = 0;
				listener.timeFinish();
			}

			@Override
			public void onTick(long l) {
				// elapsedTime is measured against the full duration, so it includes time elapsed
				// before any earlier pause.
				elapsedTime = duration - l;

				if (unit == TimeUnit.SECONDS) {
					if (countUp) {
						if (pausedTime == 0) {
							// The first tick comes with nearly the whole time left: 120000/1000 -
							// 119500/1000 - 1 = 120 - 119 - 1 = 0.
							listener.time(durationUntilFinished / tickInterval - l / tickInterval - 1);
						} else {
							// After a resume, durationUntilFinished is only the time that was
							// left, so pausedTime/tickInterval adds back the intervals counted
							// earlier.
							listener.time(durationUntilFinished / tickInterval - l / tickInterval + pausedTime / tickInterval);
						}
					} else {
						// Counting down reports whole intervals left, rounded down.
						listener.time(l / tickInterval);
					}
				} else {
					if (countUp) {
						// Milliseconds used in this run plus those used before the pause.
						listener.time(durationUntilFinished - l + pausedTime);
					} else {
						listener.time(l);
					}
				}
			}
		};
	}

	/**
	 * 创建延迟计时计时器
	 *
	 * @param durationUntilFinished 计时总时长
	 * @param tickInterval          计时周期
	 */
	private void createDelayTimer(long durationUntilFinished, long tickInterval) {
		delayTimer = new CountDownTimer(durationUntilFinished, tickInterval) {
			@Override
			public void onFinish() {
				// Clearing delay allows pause and cancel from here on, since both throw while it
				// is non-zero.
				delay = 0;
				countDownTimer.start();
			}

			@Override
			public void onTick(long l) {

			}
		};
	}

	private void init(boolean bindLifecycle, FragmentActivity activity) {
		if (bindLifecycle) {
			activity.getLifecycle().addObserver(this);
		}

		createCountDown(duration, interval);
		createDelayTimer(duration, interval);
	}

	private void startTimers() {
		// Builder has no delay setter, so a helper built through it always has delay 0 and starts
		// the main timer directly.
		if (delay != 0) {
			delayTimer.start();
		} else {
			countDownTimer.start();
		}
	}

	private void startOnUiThread() {
		activity.runOnUiThread(() -> startTimers());
	}

	public void cancel() {
		if (delay != 0) {
			throw new RuntimeException("延时计时阶段暂不支持取消倒计时");
		}

		countDownTimer.cancel();
	}

	@Override
	public void onDestroy(LifecycleOwner owner) {
		// Cancels both timers so no callback reaches the listener after the activity is gone.
		countDownTimer.cancel();
		delayTimer.cancel();
		activity = null;
	}

	@Override
	public void onPause(LifecycleOwner owner) {
		pause();
	}

	@Override
	public void onResume(LifecycleOwner owner) {
		resume();
	}

	@Override
	public void onStop(LifecycleOwner owner) {
		// onPause and onStop both pause; the second call saves the same elapsedTime again.
		pause();
	}

	public void resume() {
		// A cancelled CountDownTimer cannot carry on, so a new one is built for what remains; e.g.
		// 120000 - 45000 = 75000 ms.
		if (elapsedTime != 0) {
			createCountDown(duration - elapsedTime, interval);
			countDownTimer.start();
			listener.resume();
		}
	}

	public void setListener(TimerListener listener) {
		this.listener = listener;
	}


	public void pause() {
		if (delay != 0) {
			throw new RuntimeException("延时计时阶段暂不支持暂停倒计时");
		}

		// Saved before cancelling so the count-up offset survives the pause.
		pausedTime = elapsedTime;
		listener.stop();
		countDownTimer.cancel();
		delayTimer.cancel();
	}

	public static class Builder {
		private TimerHelper timerHelper;

		private boolean countUp = false;
		/**
		 * When no duration is set, the timer runs for Integer.MAX_VALUE milliseconds.
		 */
		private long duration = Integer.MAX_VALUE;
		private long interval = 0;
		private long delay = 0;
		private TimeUnit unit = TimeUnit.MILLISECONDS;
		private TimerListener listener;
		private boolean bindLifecycle = true;

		/**
		 * listener is passed on only when set. Timer callbacks call it without a null check, so
		 * set it before create.
		 */
		public Builder create(FragmentActivity activity) {
			timerHelper = new TimerHelper(countUp, duration, interval, unit, delay, bindLifecycle, activity);

			if (listener != null) {
				timerHelper.setListener(listener);
			}

			return this;
		}

		public void cancel() {
			if (timerHelper != null) {
				timerHelper.cancel();
			}
		}

		public Builder setInterval(long interval) {
			this.interval = interval;
			return this;
		}

		public Builder setBindLifecycle(boolean bindLifecycle) {
			this.bindLifecycle = bindLifecycle;
			return this;
		}

		public Builder setDuration(long duration) {
			this.duration = duration;
			return this;
		}

		public Builder setTimeUnit(TimeUnit unit) {
			this.unit = unit;
			return this;
		}

		public Builder setListener(TimerListener listener) {
			this.listener = listener;
			return this;
		}

		public void pause() {
			if (timerHelper != null) {
				timerHelper.pause();
			}
		}

		/**
		 * Does nothing before create has been called.
		 */
		public void startDelayed() {
			if (timerHelper != null) {
				timerHelper.startOnUiThread();
			}
		}
	}
}
