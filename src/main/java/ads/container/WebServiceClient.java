/*
 * Takes download, get and post requests from host message listeners, wraps each in a DownloadTask
 * and runs it on a thread pool, then answers the caller with a JSON summary. While the endpoint is
 * null or empty, submitted tasks are held in a list and replayed once setEndpoint supplies a
 * non-empty value. onComplete is both the task callback and the reply path when the pool rejects a
 * task.
 */
package ads.container;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class WebServiceClient implements DownloadTask.Callback
{
	public BlockingQueue<Runnable> taskQueue;
	public ThreadPoolExecutor executor;
	public LinkedList<DownloadTask> pendingTasks;
	public String endpoint;

	public WebServiceClient()
	{
		taskQueue = new LinkedBlockingQueue<Runnable>();
		// The queue is unbounded, so extra tasks wait in it instead of starting threads beyond the
		// core size; the core size set through setThreadCount is what limits concurrency.
		executor = new ThreadPoolExecutor(4, 16, 60, TimeUnit.SECONDS, taskQueue);
		pendingTasks = new LinkedList<DownloadTask>();
		// The launch server, which the "adcolony.launch.url" setting can point elsewhere (configure).
		endpoint = AdColonyController.LAUNCH_URL;
	}

	@Override
	public void onComplete(DownloadTask task, Responder request, Map<String, List<String>> responseHeaders)
	{
		JSONObject json = JsonUtils.newObject();
		JsonUtils.putString(json, "url", task.url);
		JsonUtils.putBoolean(json, "success", task.success);
		JsonUtils.putInt(json, "status", task.responseCode);
		JsonUtils.putString(json, "body", task.responseBody);
		JsonUtils.putInt(json, "size", task.totalBytesRead);

		if (responseHeaders != null) {
			JSONObject headers = JsonUtils.newObject();
			for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
				// strip the surrounding brackets of the list's string form
				String value = entry.getValue().toString();
				// A list such as [a, b] becomes "a, b", so several values for one header are
				// joined with a comma and space.
				value = value.substring(1, value.length() - 1);
				// Entries with a null key are dropped, since a JSON field needs a name.
				if (entry.getKey() != null) {
					JsonUtils.putString(headers, entry.getKey(), value);
				}
			}
			JsonUtils.putObject(json, "headers", headers);
		}

		request.createReply2(json).send();
	}

	public int getThreadCount()
	{
		return executor.getCorePoolSize();
	}

	public void setThreadCount(int nThreads)
	{
		executor.setCorePoolSize(nThreads);
	}

	public void submit(DownloadTask task)
	{
		if (endpoint == null || endpoint.equals("")) {
			// held until an endpoint is set
			pendingTasks.push(task);
		} else {
			try {
				executor.execute(task);
			} catch (RejectedExecutionException e) {
				Log2.LogBuilder logBuilder = new Log2.LogBuilder();
				logBuilder.append("RejectedExecutionException: ThreadPoolExecutor unable to ");
				logBuilder.append("execute download for url " + task.url);
				logBuilder.log(Log2.ERROR);
				// With null headers, the reply carries only the task's own fields, but the caller
				// still gets an answer.
				onComplete(task, task.getRequest(), null);
			}
		}
	}

	public void registerServices()
	{
		AppHost.addListener("WebServices.download", new CallHandler() {
			@Override
			public void onMessage(Responder request)
			{
				// All three messages take this same path; this class does not tell them apart.
				submit(new DownloadTask(request, WebServiceClient.this));
			}
		});

		AppHost.addListener("WebServices.get", new CallHandler() {
			@Override
			public void onMessage(Responder request)
			{
				submit(new DownloadTask(request, WebServiceClient.this));
			}
		});

		AppHost.addListener("WebServices.post", new CallHandler() {
			@Override
			public void onMessage(Responder request)
			{
				submit(new DownloadTask(request, WebServiceClient.this));
			}
		});
	}

	public void setEndpoint(String endpoint)
	{
		this.endpoint = endpoint;

		// Each replayed task goes back through submit, which now reaches the executor because the
		// endpoint is non-empty.
		while (endpoint != null && !endpoint.equals("") && !pendingTasks.isEmpty()) {
			DownloadTask task = pendingTasks.removeLast();
			submit(task);
		}
	}
}
