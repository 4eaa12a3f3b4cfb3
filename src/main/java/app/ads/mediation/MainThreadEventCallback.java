/*
 * Decorates a Reporter so each of its four callbacks reaches the wrapped reporter on the main
 * thread. Each method creates a Handler on the main looper and posts a Runnable that captures the
 * final arguments, so the call returns at once and the reporter runs later, in posting order.
 */
package app.ads.mediation;

import com.calnorex.Reporter;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadEventCallback implements Reporter {
    public final Reporter reporter;

    public MainThreadEventCallback(Reporter reporter) {
        // Not null-checked here; a null reporter fails only when a posted Runnable runs.
        this.reporter = reporter;
    }

    @Override
    public void onRecord(final String result) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                reporter.onRecord(result);
            }
        });
    }

    @Override
    public void onRecordWithFlag(final String id, final boolean result) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                reporter.onRecordWithFlag(id, result);
            }
        });
    }

    @Override
    public void onSkip(final String result) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                reporter.onSkip(result);
            }
        });
    }

    @Override
    public void onDone(final String result) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                reporter.onDone(result);
            }
        });
    }
}
