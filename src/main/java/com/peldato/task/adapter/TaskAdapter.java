/*
 * Implements every TaskListener callback with an empty body, so a subclass overrides only the
 * callbacks it needs; the Progress and Result type parameters pass straight through to the
 * listener interface.
 */
package com.peldato.task.adapter;

import com.peldato.task.Task;
import com.peldato.task.listener.TaskListener;

/**
 * <br>	<p>Title:	策略适配器</p>
 */
public class TaskAdapter<Progress, Result> implements TaskListener<Progress, Result> {

	@Override
	public void onTaskBegin() {
		
	}

	@Override
	public void onTaskEnd(Result result) {
		
	}

	@Override
	public void onTaskCancelled() {
		
	}

	@Override
	public void onProgressUpdate(Progress... processVal) {
		
	}

	@Override
	public void onTaskFailed(Task.TaskFailed failed) {
		
	}

	@Override
	public void onNeedCheckCode() {
		
	}


}
