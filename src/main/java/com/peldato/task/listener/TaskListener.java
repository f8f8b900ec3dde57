package com.peldato.task.listener;

import com.peldato.task.Task;

/**
 * <br>	<p>Title:	请求进程监听器</p>
 */
public interface TaskListener<Progress,Result> {
	
	/**begin exec network request
	 * */
	void onTaskBegin();

	/**end network request
	 * @param result 请求结果
	 * **/
	void onTaskEnd(Result result);

	/**cancel exec network request
	 * */
	void onTaskCancelled();

	/**progress change
	 * @param processVal 进度值
	 * **/
	void onProgressUpdate(Progress... processVal);
	
	/**
	 * <li>Payload:网络请求失败
	 * @param failed 失败信息
	 * */
	void onTaskFailed(Task.TaskFailed failed);
	
	void onNeedCheckCode();
}
