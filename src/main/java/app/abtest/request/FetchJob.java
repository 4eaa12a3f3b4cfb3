/*
 * Runs two StrategyTask requests for the same business codes, one for middle (metric) data and one
 * for experiment data, and merges them into a single report to the caller. start resets the shared
 * fields and hands each task to CryptoUtils.fetchGaid with its own ResponseHandler. Each task's
 * ResultCallback stores its data or error on this job and calls onPartDone. onPartDone counts
 * finished parts and decides the outcome after the second part. Once finished is set, later
 * non-failNow calls report nothing.
 */
package app.abtest.request;

import app.abtest.AbTestManager;
import app.abtest.crypto.CryptoUtils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FetchJob {
    public AbTestManager.StrategyCallback callback;
    public Map<String, Object> extraParams;
    public int partsDone;
    public boolean finished;

    public List<String> bizCodes;

    public Map<String, String> metricResults;
    public Map<String, String> experimentResults;

    public int errorCode;
    public Throwable errorCause;

    /**
     * Only the metric task's onError passes failNow. In that case the stored error is reported at
     * once and finished is set, so the experiment part's later arrival is ignored. Otherwise each
     * call counts one part, and the second call decides the result.
     */
    public static void onPartDone(FetchJob job, boolean failNow) {
        if (failNow) {
            job.finished = true;
            job.fail(job.errorCode, job.errorCause);
        }

        if (!job.finished) {
            job.partsDone++;
            if (job.partsDone >= 2) {
                job.finished = true;
                // With neither map set, the job fails with the last stored errorCode and
                // errorCause.
                if (job.metricResults != null || job.experimentResults != null) {
                    // Metric data is required. If it is missing or empty, the job fails with -1
                    // and DataEmptyException even when experiment data arrived.
                    if (job.metricResults != null && job.metricResults.size() > 0) {
                        Map<String, String> results = new HashMap<>();

                        // For each requested code the metric value is put first, and an experiment
                        // value for the same code then replaces it. Codes found in neither map are
                        // dropped. Example: codes [a, b], metric {a: m1, b: m2} and experiment {b:
                        // e2} give {a: m1, b: e2}.
                        if (job.bizCodes != null && job.bizCodes.size() > 0) {
                            for (int i = 0; i < job.bizCodes.size(); i++) {
                                String code = job.bizCodes.get(i);
                                String metricResult = job.metricResults.get(code);
                                if (!TextUtils.isEmpty(metricResult)) {
                                    results.put(code, metricResult);
                                }

                                if (job.experimentResults != null && job.experimentResults.size() > 0) {
                                    String experimentResult = job.experimentResults.get(code);
                                    if (!TextUtils.isEmpty(experimentResult)) {
                                        results.put(code, experimentResult);
                                    }
                                }
                            }
                            // If no requested code had a value in either map, the job fails with
                            // -1 and DataEmptyException.
                            if (results.size() > 0) {
                                job.succeed(results);
                            } else {
                                Exception e = new Exception("DataEmptyException");
                                job.fail(-1, e);
                            }
                        } else {
                            // With no codes requested, every metric entry is taken and experiment
                            // entries overwrite those with equal keys.
                            results.putAll(job.metricResults);
                            if (job.experimentResults != null && job.experimentResults.size() > 0) {
                                results.putAll(job.experimentResults);
                            }

                            job.succeed(results);
                        }
                    } else {
                        Exception e = new Exception("DataEmptyException");
                        job.fail(-1, e);
                    }
                } else {
                    job.fail(job.errorCode, job.errorCause);
                }
            }
        }
    }

    public FetchJob(@NonNull List<String> bizCodes, @NonNull AbTestManager.StrategyCallback callback) {
        this.bizCodes = bizCodes;
        this.callback = callback;
    }

    public FetchJob(@NonNull List<String> bizCodes, @NonNull Map<String, Object> extras,
                    @NonNull AbTestManager.StrategyCallback callback) {
        this.bizCodes = bizCodes;
        this.extraParams = extras;
        this.callback = callback;
    }

    /**
     * Resets the counter, flag and result maps so a reused job counts its two parts afresh. The
     * metric task is handed off before the experiment task. The variable task is reassigned, but
     * each ResponseHandler keeps the task it was built with.
     */
    public void start() {
        finished = false;
        partsDone = 0;

        metricResults = null;
        experimentResults = null;
        if (AbTestManager.getInstance().monitor != null) {
            AbTestManager.getInstance().monitor.onDelicacyRequest();
        }
        StrategyTask task = new StrategyTask(bizCodes, extraParams, new AbTestManager.ResultCallback() {
            @Override
            public void onError(int errorCode, @NonNull Throwable cause, boolean isNetworkError) {
                FetchJob.this.errorCode = errorCode;
                FetchJob.this.errorCause = cause;

                if (AbTestManager.getInstance().monitor != null) {
                    AbTestManager.getInstance().monitor.onDelicacyFinish(false,
                            String.format("%s,%s", errorCode, cause.getMessage()), isNetworkError);
                }
                FetchJob.onPartDone(FetchJob.this, true);
            }

            @Override
            public void onSuccess(@NonNull Map<String, String> data, boolean isNetworkData) {
                FetchJob.this.metricResults = data;

                if (AbTestManager.getInstance().monitor != null) {
                    AbTestManager.getInstance().monitor.onDelicacyFinish(true, null, isNetworkData);
                }
                FetchJob.onPartDone(FetchJob.this, false);
            }
        });
        CryptoUtils.fetchGaid(task.context, new ResponseHandler(task));

        if (AbTestManager.getInstance().monitor != null) {
            AbTestManager.getInstance().monitor.onAbTestRequest();
        }

        task = new StrategyTask(bizCodes, extraParams, new AbTestManager.ResultCallback() {

            @Override
            public void onError(int errorCode, @NonNull Throwable cause, boolean isNetworkError) {
                FetchJob.this.errorCode = errorCode;
                FetchJob.this.errorCause = cause;

                if (AbTestManager.getInstance().monitor != null) {
                    AbTestManager.getInstance().monitor.onAbTestFinish(false,
                            String.format("%s,%s", errorCode, cause.getMessage()), isNetworkError);
                }
                // An experiment failure only counts as a finished part, so metric data alone can
                // still succeed. Its error is kept in case neither map ends up set.
                FetchJob.onPartDone(FetchJob.this, false);
            }

            @Override
            public void onSuccess(@NonNull Map<String, String> data, boolean isNetworkData) {
                FetchJob.this.experimentResults = data;

                if (AbTestManager.getInstance().monitor != null) {
                    AbTestManager.getInstance().monitor.onAbTestFinish(true, null, isNetworkData);
                }
                FetchJob.onPartDone(FetchJob.this, false);
            }
        });
        // experimentMode switches this task to the experiment endpoint and to the experiment cache
        // file.
        task.experimentMode = true;
        CryptoUtils.fetchGaid(task.context, new ResponseHandler(task));
    }

    /**
     * succeed and fail each report to the caller's callback first and then tell the monitor
     * whether the whole fetch succeeded.
     */
    public final void succeed(Map<String, String> data) {
        if (callback != null) {
            callback.onSuccess(data);
        }

        if (AbTestManager.getInstance().monitor != null) {
            AbTestManager.getInstance().monitor.onArkFinish(true);
        }
    }

    public final void fail(int errorCode, Throwable cause) {
        if (callback != null) {
            callback.onError(errorCode, cause);
        }

        if (AbTestManager.getInstance().monitor != null) {
            AbTestManager.getInstance().monitor.onArkFinish(false);
        }
    }
}
