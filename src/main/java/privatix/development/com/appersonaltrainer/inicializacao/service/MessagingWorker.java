/*
 * Background job that MessagingService enqueues for every message with a data payload; doWork does
 * nothing and reports success at once, so it never retries.
 */
package privatix.development.com.appersonaltrainer.inicializacao.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MessagingWorker extends Worker {
    public MessagingWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        return Result.success();
    }
}
