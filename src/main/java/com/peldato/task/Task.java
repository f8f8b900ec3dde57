/*
 * Runs a background job on a shared thread pool and reports its outcome back on the thread that
 * owns sHandler. executeOnExecutor registers the task in sTasks under mTaskKey, calls onTaskBegin
 * and submits mFuture. The worker inside mFuture calls doInBackground and posts either a result or
 * a failure code as a Message. InternalHandler turns those messages into onTaskEnd, onCancelled,
 * onProgressUpdate or onTaskFailed calls, each forwarded to the TaskListener when one is set.
 * mStatus, mCancelled and mTaskInvoked are written from both threads and decide whether the worker
 * or mFuture.done() posts the outcome.
 */
package com.peldato.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.peldato.exception.NeedCheckCodeException;
import com.peldato.exception.NoneNetworkException;
import com.peldato.task.listener.TaskListener;

import java.util.ArrayDeque;
import java.util.Hashtable;
import java.util.Observable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Task<Params, Progress, Result> extends Observable {
	private static final int CORE_POOL_SIZE = 10;
	private static final int MAXIMUM_POOL_SIZE = 128;
	private static final int KEEP_ALIVE = 1;

	/**
	 * Names threads AsyncTask #1, #2 and so on; the AtomicInteger keeps the numbers unique when
	 * several pool threads are created at once.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	};

	/**
	 * Holds at most 10 waiting jobs: once 10 core threads are busy and 10 jobs wait, the pool
	 * grows toward 128 threads, and past that ThreadPoolExecutor's default policy throws
	 * RejectedExecutionException from execute.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(10);
	/**
	 * Maps a task key to the task currently registered under it; Hashtable throws
	 * NullPointerException on a null key, so mTaskKey must be set before executeOnExecutor puts
	 * the task here.
	 */
	protected static final Hashtable<String, Task> sTasks = new Hashtable<String, Task>();
	protected static final Executor THREAD_POOL_EXECUTOR  = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
	protected static final Executor SERIAL_EXECUTOR = new SerialExecutor();

	/**
	 * volatile so that a setDefaultExecutor call on one thread is seen by execute on another; it
	 * starts as the one-at-a-time SERIAL_EXECUTOR.
	 */
	private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that runs this class's
	 * static initializer, and every listener callback below runs on that thread.
	 */
	private static final InternalHandler sHandler = new InternalHandler();

	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;
	private static final int MESSAGE_POST_FAILED_TIMEOUT = 0x3;
	private static final int MESSAGE_POST_FAILED_NORMAL = 0x4;
	private static final int MESSAGE_POST_NONE_NETWORK = 0x5;
	private static final int MESSAGE_POST_TASK_REPEATED = 0x6;
	private static final int MESSAGE_POST_NEED_CHECK_CODE = 0x7;
	
	
	public enum TaskFailed{
		HTTPTIMEOUT, NORMAL, NONENETWORK, TASKREPEATED;
	}
	
	protected static final int FLAG_CANCLE_ORIGINAL = 0x01;//取消已有相同tasklClass的task
	protected static final int FLAG_KEEP_ORIGINAL = 0x02;//如果有相同的task,则放弃眼前的任务
	protected static final int FLAG_IGNORE_KEY = 0x04;
	
	private final WorkerRunnable<Params, Result> mWorker;
	private final FutureTask<Result> mFuture;
	private volatile Status mStatus = Status.PENDING;
	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
	private int mFlags = FLAG_CANCLE_ORIGINAL;
	
	private TaskListener<Progress,Result> mTaskListener;
	
	String mTaskKey;

	private static class SerialExecutor implements Executor {
		final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
		Runnable mActive;

		@SuppressLint("NewApi")
		public synchronized void execute(final Runnable r) {
			// Wraps each job so that when it ends, by return or by exception, the next queued job
			// goes to THREAD_POOL_EXECUTOR, so jobs run one at a time in FIFO order. For
			// execute(A) then execute(B): A is polled at once because mActive is null, B waits in
			// mTasks, and A's finally polls B.
			mTasks.offer(new Runnable() {
				@Override
				public void run() {
					try {
						r.run();
					} finally {
						scheduleNext();
					}
				}
			});
			// mActive is null only before the first job or after the queue ran dry, so a job
			// starts from here only when nothing is in flight.
			if (mActive == null) {
				scheduleNext();
			}
		}

		/**
		 * Synchronized on the same monitor as execute, so polling and the null check in execute
		 * cannot interleave.
		 */
		protected synchronized void scheduleNext() {
			if ((mActive = mTasks.poll()) != null) {
				THREAD_POOL_EXECUTOR.execute(mActive);
			}
		}
	}

	/**
	 * Indicates the current status of the task.
	 */
	protected enum Status {
		/**
		 * Indicates that the task has not been executed yet.
		 */
		PENDING,
		/**
		 * Indicates that the task is running.
		 */
		RUNNING,
		/**
		 * Indicates that {@link Task#onTaskEnd} has finished.
		 */
		FINISHED,
		/*
		 * 表示任务意外结束
		 */
		UNEXPECTED,
	}

	protected static void init() {
		// Touching sHandler forces the static initializer and binds the handler to the calling
		// thread's Looper; the platform Handler constructor throws if that thread has no Looper.
		sHandler.getLooper();
	}

	protected static void setDefaultExecutor(Executor exec) {
		// Affects only execute(Params...) and execute(Runnable); callers of executeOnExecutor,
		// such as TaskEngine, pass their own executor.
		sDefaultExecutor = exec;
	}

	protected Task() {
		mWorker = new WorkerRunnable<Params, Result>() {
			@Override
			public Result call() throws Exception {
				// Set first, so that mFuture.done() knows the worker itself posts the outcome and
				// does not post it a second time.
				mTaskInvoked.set(true);
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				Result result=null;
				// Each catch below posts a failure code and returns null. postResultException sets
				// mStatus to UNEXPECTED, and that status is what stops done() from posting again.
				try{result = doInBackground(mParams);	
					Log.i("Test", String.valueOf(result));
				} 
				catch(NoneNetworkException e){
					postResultException(MESSAGE_POST_NONE_NETWORK);//网络连接错误异常
					return null;
				}
				catch(NeedCheckCodeException e){
					postResultException(MESSAGE_POST_NEED_CHECK_CODE);//需要重新发送验证码
					return null;
				}
				catch (Exception e) {
					Log.i("error",e.getMessage());
					postResultException(MESSAGE_POST_FAILED_NORMAL);//其它异常
					return null;
				}
				
				// The result is posted here on the worker thread before the FutureTask completes,
				// and the returned value is what get() later yields.
				return postResult(result);
			}
		};
		mFuture = new FutureTask<Result>(mWorker) {
			@Override
			protected void done() {
				// UNEXPECTED means the worker has already posted a failure, so nothing more is
				// sent.
				if(mStatus != Status.UNEXPECTED){//不为意外結束
					Result result = null;
					try {
						// Does not block, because done() runs only after the future has completed.
						result = get();
						// After a normal run mTaskInvoked is true and the worker has already
						// posted, so this posts nothing.
						postResultIfNotInvoked(result);
						
					} catch (InterruptedException e) {
						postResultException(MESSAGE_POST_FAILED_NORMAL);//其它异常
					} 
					catch (ExecutionException e) {
						postResultException(MESSAGE_POST_FAILED_NORMAL);
					} catch (CancellationException e) {
						// If cancelled before call() started, this posts a null result so that
						// finish() runs onCancelled and clears sTasks. If cancelled mid-run,
						// mTaskInvoked is true, so this posts nothing and the still-running worker
						// posts later.
						postResultIfNotInvoked(null);
					}
				}
			}
			
		};
	}

	private void postResultIfNotInvoked(Result result) {
		final boolean wasTaskInvoked = mTaskInvoked.get();
		if (!wasTaskInvoked) {
			postResult(result);
		}
	}
	
	private Result postResult(Result result) {
		// The varargs constructor wraps result in a one-element array even when result is null, so
		// finish() can always read mData[0].
		Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT,
				new AsyncTaskResult<Result>(this, result));
		message.sendToTarget();
		return result;
	}
	
	private void postResultException(int exceptionCode){
		// Set before sending, so that done(), which runs after call() returns, sees UNEXPECTED;
		// the status also feeds the re-execute check in executeOnExecutor.
		mStatus = Status.UNEXPECTED;
		// mData is null for failure messages; InternalHandler reads only mTask for these codes.
		Message message = sHandler.obtainMessage(exceptionCode, new AsyncTaskResult<Progress>(Task.this, (Progress[]) null));
		message.sendToTarget();
	}

	protected final Status getStatus() {
		return mStatus;
	}

	protected abstract Result doInBackground(Params... params) throws Exception;

	protected void onTaskBegin(){
		if (mTaskListener != null){
			mTaskListener.onTaskBegin();
		}
	}
	
	protected void onTaskEnd(Result result){
		if (mTaskListener != null){
			mTaskListener.onTaskEnd(result);
		}
	}
	
	protected void onProgressUpdate(Progress... values) {
		if (mTaskListener != null){
			mTaskListener.onProgressUpdate(values);
		}
	}

	protected void onTaskFailed(TaskFailed fail) {
		if (mTaskListener != null){
			mTaskListener.onTaskFailed(fail);
		}
	}
	
	protected void onNeedCheckCode (TaskFailed fail){
		if (mTaskListener != null){
			mTaskListener.onNeedCheckCode();
		}
	}
	
	protected void onCancelled(Result result) {
		onTaskCancelled();
	}

	protected void onTaskCancelled() {
		if (mTaskListener != null){
			mTaskListener.onTaskCancelled();
		}
	}

	/**
	 * 
	 * @return <tt>true</tt> 已经取消了任务
	 */
	protected final boolean isCancelled() {
		return mCancelled.get();
	}

	/**
	 * 
	 * @param mayInterruptIfRunning
	 *            <tt>true</tt> 中断正在执行的任务.
	 * @see #isCancelled()
	 * @see #onCancelled(Object)
	*/	
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Set before cancelling the future, so even when FutureTask.cancel returns false because
		// the run already ended, a result message still waiting on the handler goes to onCancelled
		// instead of onTaskEnd.
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}
	
	protected final Result get() throws InterruptedException, ExecutionException {
		// Blocks until mFuture completes, and returns null after any caught failure because the
		// worker returns null in those cases.
		return mFuture.get();
	}

	protected final Result get(long timeout, TimeUnit unit) throws InterruptedException,
	ExecutionException, TimeoutException {
		return mFuture.get(timeout, unit);
	}

	/**
	 * 
	 * @param params
	 *            任务的参数
	 * @return 当前的任务(this)
	 * @throws IllegalStateException
	 *             如果任务正在执行或已经执行过了
	 * @see #executeOnExecutor(Executor, Object[]) 	
	 */
	protected final Task<Params, Progress, Result> execute(Params... params) {
		// sDefaultExecutor is the serial queue unless setDefaultExecutor replaced it, so tasks
		// started this way run one after another.
		return executeOnExecutor(sDefaultExecutor, params);
	}
	
	protected final Task<Params, Progress, Result> executeOnExecutor(Executor exec,
			Params... params) {
		// RUNNING and FINISHED throw, and so does a task whose failed run has used up its future.
		// A task rejected as a repeat never ran, so it passes this check.
		if (mStatus != Status.PENDING) {
			switch (mStatus) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task is already running.");
			case UNEXPECTED:
				if (!mFuture.isDone()) {
					break;
				}
			case FINISHED:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task has already been executed "
						+ "(a task can be executed only once)");
			}
		}
		// A repeat is reported through the handler as TASKREPEATED, and the task already running
		// under this key keeps its sTasks entry.
		if (contains(FLAG_KEEP_ORIGINAL) && sTasks.containsKey(mTaskKey)) {//如果非允许相同請求重复发生开启，则判重
			postResultException(MESSAGE_POST_TASK_REPEATED);//多个相同类型的请求已经在执行
		} else {
			// Hashtable.put overwrites any entry already stored under the same key.
			mStatus = Status.RUNNING;sTasks.put(mTaskKey, this);
			// Runs on the calling thread, not on the handler's thread.
			onTaskBegin();
			// Params must be stored before exec.execute, because the worker may start at once on a
			// pool thread.
			mWorker.mParams = params;
			exec.execute(mFuture);
		}
		return this;
	}
	
	protected static void execute(Runnable runnable) {
		// Runs any Runnable on the default executor, sharing its queue with tasks started by
		// execute(Params...).
		sDefaultExecutor.execute(runnable);
	}

	protected final void publishProgress(Progress... values) {
		// Progress published after cancel is dropped, but messages queued before cancel are still
		// delivered.
		if (!isCancelled()) {
			sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
					new AsyncTaskResult<Progress>(this, values)).sendToTarget();
		}
	}

	private void finish(AsyncTaskResult result) {
		// mData[0] is the Result packed by postResult; this runs on the handler's thread.
		Result r = (Result) result.mData[0];
		if (isCancelled()) {
			onCancelled(r);
		} else {
			onTaskEnd(r);
		}
		sTasks.remove(result.mTask.mTaskKey);
		// Set after the callbacks, so a listener calling getStatus() inside onTaskEnd still sees
		// RUNNING.
		mStatus = Status.FINISHED;
	}

	
	protected static Task getRunningTask(String taskKey) {
		// Returns the task registered by executeOnExecutor until finish() or a failure message
		// removes it, and null otherwise.
		return sTasks.get(taskKey);
	}
	protected void setFlags(int flags) {
		mFlags = flags;
	}

	protected void addFlags(int flags) {
		// For example, addFlags(FLAG_KEEP_ORIGINAL) on the default 0x01 gives 0x03, and
		// removeFlags(FLAG_CANCLE_ORIGINAL) then leaves 0x02.
		mFlags |= flags;
	}
	
	protected void removeFlags(int flags) {
		mFlags &= ~flags;
	}
	
	/**
	 * Every bit of flags must be set. Each flag is a bit of its own, so FLAG_IGNORE_KEY (0x04) does
	 * not satisfy contains(FLAG_KEEP_ORIGINAL). The default 0x01 gives 0x01 & 0x02 = 0, so no
	 * duplicate check is made.
	 */
	private boolean contains(int flags) {
		return (mFlags & flags) == flags;
	}

	protected String getTaskKey() {
		return mTaskKey;
	}
	protected void setTaskKey(String taskKey) {
		this.mTaskKey = taskKey;
	}
	protected void setTaskListener(TaskListener<Progress,Result> taskListener){
		this.mTaskListener=taskListener;
	}

	private static class InternalHandler extends Handler {

		
		@SuppressWarnings ({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is always an AsyncTaskResult here, built by postResult, postResultException
			// or publishProgress.
			AsyncTaskResult result = (AsyncTaskResult) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				result.mTask.finish(result);
				break;
			case MESSAGE_POST_PROGRESS:
				result.mTask.onProgressUpdate(result.mData);
				break;
			case MESSAGE_POST_FAILED_TIMEOUT:
				sTasks.remove(result.mTask.mTaskKey);
				result.mTask.onTaskFailed(TaskFailed.HTTPTIMEOUT);
				break;
			case MESSAGE_POST_FAILED_NORMAL:
				// Failure codes clear the key, so that a later task using it is not treated as a
				// repeat.
				sTasks.remove(result.mTask.mTaskKey);
				result.mTask.onTaskFailed(TaskFailed.NORMAL);
				break;
			case MESSAGE_POST_NEED_CHECK_CODE:
				sTasks.remove(result.mTask.mTaskKey);
				result.mTask.onTaskFailed(TaskFailed.TASKREPEATED);
				break;
			case MESSAGE_POST_NONE_NETWORK:
				sTasks.remove(result.mTask.mTaskKey);
				result.mTask.onTaskFailed(TaskFailed.NONENETWORK);
				break;
			case MESSAGE_POST_TASK_REPEATED:
				// No removal here, because the key belongs to the task that was already running,
				// not to this rejected one.
				result.mTask.onTaskFailed(TaskFailed.TASKREPEATED);
				break;
			}
		}
	}

	private static abstract class WorkerRunnable<Params, Result> implements
			Callable<Result> {
		/**
		 * Filled by executeOnExecutor before the future is submitted.
		 */
		Params[] mParams;
	}

	@SuppressWarnings("rawtypes")
	private static class AsyncTaskResult<Data> {
		final Task mTask;
		final Data[] mData;

		AsyncTaskResult(Task task, Data... data) {
			mTask = task;
			mData = data;
		}
	}
}
