/*
 * Reads a referrer from the first clipboard item, retrying while the clipboard is empty.
 * getCustomReferrer schedules an immediate read on a Handler and attaches a
 * ClipboardResultCallback that either completes the returned task with the text or schedules
 * another delayed read, registering itself again. The retry count and delay come from
 * AppLinkingConfig; once retries are used up the task fails with an AppLinkingException.
 */
package evreto;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.agconnect.applinking.AppLinkingConfig;
import com.huawei.agconnect.applinking.AppLinkingException;
import com.huawei.agconnect.applinking.ReferrerProvider;

import tasks.OnCompleteListener;
import tasks.Task;
import tasks.TaskCompletionSource;

import java.lang.ref.WeakReference;

/**
 * this class could provide the referrer from clipboard.
 */
public class ClipboardReferrer implements ReferrerProvider {

    /**
     * read clipboard with delay.
     *
     * @param context The context.
     * @param delayMillis time to delay.
     * @return read clipboard result
     */
    private Task<String> readClipboardDelayed(final Context context, long delayMillis) {
        final TaskCompletionSource<String> source = new TaskCompletionSource<>();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, and the read later runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                source.setResult(getClipboardText(context));
            }
        }, delayMillis);
        return source.getTask();
    }

    /**
     * get text in clipboard.
     *
     * @param context the context.
     * @return  text in clipboard.
     */
    private String getClipboardText(Context context) {
        if (null == context) {
            return null;
        }
        ClipboardManager clipboardManager = (ClipboardManager) context.getApplicationContext().getSystemService(
                Context.CLIPBOARD_SERVICE);
        // Only the first item's text is used; a missing clip, an item without text or an empty
        // string all give null, which the callback treats as empty.
        if (null != clipboardManager && clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                CharSequence clipText = clipData.getItemAt(0).getText();
                String clipboardContent = clipText == null ? null : clipText.toString();
                if (!TextUtils.isEmpty(clipboardContent)) {
                    return clipboardContent;
                }
            }
        }

        return null;
    }

    @Override
    public Task<String> getCustomReferrer(Context context) {
        final TaskCompletionSource<String> resultHolder = new TaskCompletionSource<>();
        ClipboardResultCallback clipboardCallback = new ClipboardResultCallback(context, resultHolder);
        // A zero delay still posts the read, so the first clipboard access happens after the
        // current message finishes rather than inside this call.
        Task<String> task = readClipboardDelayed(context, 0);
        task.addOnCompleteListener(clipboardCallback);
        return resultHolder.getTask();
    }

    private class ClipboardResultCallback implements OnCompleteListener<String> {
        /**
         * Held weakly so pending retries do not keep the context alive; once it is cleared, get()
         * returns null, getClipboardText returns null and the remaining retries run down to the
         * failure.
         */
        private final WeakReference<Context> contextRef;

        private final TaskCompletionSource<String> resultHolder;

        /**
         * Shared across every retry, because the same callback instance is registered again each
         * time.
         */
        private int callbackRetryCount;

        public ClipboardResultCallback(Context context, TaskCompletionSource<String> holder) {
            this.contextRef = new WeakReference<>(context);
            resultHolder = holder;
        }

        @Override
        public void onComplete(Task<String> task) {
            String clipboardContent = task.getResult();

            /*
             * If the clipboard is empty, read it again after the configured delay
             * until the configured number of retries is used up.
             */
            if (TextUtils.isEmpty(clipboardContent)) {
                // Example with a configured retry count of 3: the first read and three retries
                // give four reads; on the fourth empty result the count is 3, so the task fails
                // with code 105.
                if (callbackRetryCount < AppLinkingConfig.getInstance().getClipboardRetryTimes()) {
                    readClipboardDelayed(contextRef.get(),
                            AppLinkingConfig.getInstance().getClipboardRetryDelayMillis()).addOnCompleteListener(this);
                    callbackRetryCount++;
                } else {
                    resultHolder.setException(new AppLinkingException("clipboard empty", 105));
                }
            } else {
                resultHolder.setResult(clipboardContent);
            }
        }

    }

}
