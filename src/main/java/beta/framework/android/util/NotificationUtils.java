/*
 * Builds and posts one system notification. Below API 26 it uses the support-library builder; from
 * API 26 on it uses the platform builder with a notification channel. Every public
 * sendNotification overload leads to the nine-argument Bitmap variant and passes null for any
 * argument it lacks. The URL variant first fetches the picture through AsyncWorker and posts only
 * when that load reports a bitmap or null. The static channel is shared by all calls: initChannel
 * creates it on the first API 26+ send, and each later send registers that same object again.
 */
package beta.framework.android.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import beta.framework.android.FrameworkLoader;
import beta.framework.android.R;
import beta.framework.android.util.async.AsyncWorker;

import java.net.URL;
import java.util.List;

public class NotificationUtils {

    private static final String TAG = "NotificationUtils";
    private static final String CHANNEL_ID = "beta.framework.android.channel";
    private static final String CHANNEL_NAME = "app_channel";
    private static NotificationChannel channel;

    /**
     * Returns before anything is posted. The Bitmap overload runs later from the preload callback,
     * and it passes no delete intent.
     */
    public static void sendNotification(Context context, int smallIcon, String title, String text,
                                        String imageUrl, Intent intent,
                                        List<NotificationCompat.Action> actions, String notificationId) {
        preloadBitmap(imageUrl, bitmap -> sendNotification(context, smallIcon, title, text, bitmap, intent, actions, notificationId));
    }

    /**
     * A null URL, or one with no scheme or a scheme other than http(s), reports null at once so the
     * notification still goes out without a picture.
     */
    private static void preloadBitmap(String url, BitmapCallback callback) {
        if (url == null) {
            callback.bitmapLoaded(null);
            return;
        }
        // Uri.parse keeps the text as given, so a relative path such as "img/a.png" has no scheme
        // and takes the null branch below.
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            callback.bitmapLoaded(null);
            return;
        }
        if (scheme.equals("https") || scheme.equals("http")) {
            // Download and decode run through AsyncWorker. Any Exception or Error, such as a
            // failed connection or an OutOfMemoryError while decoding, falls through to return
            // null.
            AsyncWorker.createAndPost(() -> {
                try {
                    URL link = new URL(url);
                    return BitmapUtils.decodeStream(link.openConnection().getInputStream());
                } catch (Exception e) {
                } catch (Error e) {
                }
                return null;
            }, callback::bitmapLoaded);
        } else {
            callback.bitmapLoaded(null);
        }
    }

    public static void sendNotification(Context context, int smallIcon, String title,
                                        String text, Intent intent,
                                        List<NotificationCompat.Action> actions, String notificationId) {
        sendNotification(context, smallIcon, title, text, (Bitmap) null, intent, null, actions, notificationId);
    }

    public static void sendNotification(Context context, int smallIcon, String title,
                                        String text, Intent intent, Intent deleteIntent,
                                        List<NotificationCompat.Action> actions, String notificationId) {
        sendNotification(context, smallIcon, title, text, (Bitmap) null, intent, deleteIntent, actions, notificationId);
    }

    public static void sendNotification(Context context, int smallIcon, String title,
                                        String text, Bitmap image, Intent intent,
                                        List<NotificationCompat.Action> actions, String notificationId) {
        sendNotification(context, smallIcon, title, text, image, intent, null, actions, notificationId);
    }

    /**
     * Every other overload reaches this method. A smallIcon of -1 leaves the icon unset, and
     * actions, intent and deleteIntent may each be null.
     */
    public static void sendNotification(Context context, int smallIcon, String title,
                                        String text, Bitmap image, Intent intent,
                                        Intent deleteIntent, List<NotificationCompat.Action> actions,
                                        String notificationId) {
        // From API 26 the whole build moves to sendNotificationOreo, and nothing below runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendNotificationOreo(context, smallIcon, title, text, image, intent, deleteIntent, actions, notificationId);
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Below API 26 there is no channel to carry importance, so loudness comes from
        // PRIORITY_MAX here and from DEFAULT_ALL further down.
        builder
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentText(text)
                .setContentTitle(title);
        // With a picture, the expanded view shows it with the text as its summary. Without one,
        // the big-text style lets long text expand past one line.
        if (image != null) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(image).setSummaryText(text);
            builder.setStyle(style);
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        }
        if (smallIcon != -1) {
            builder.setSmallIcon(smallIcon);
        }

        if (actions != null && actions.size() > 0) {
            for (int i = 0; i < actions.size(); i++) {
                builder.addAction(actions.get(i));
            }
        }
        // The request code is the current time in milliseconds cast to int, which keeps each
        // notification's PendingIntent apart from earlier ones with an equal intent. FLAG_ONE_SHOT
        // lets it fire once.
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, (int)
                    System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT));
        }
        if (deleteIntent != null) {
            // The delete broadcast is built on FrameworkLoader's context, not on the context
            // argument.
            builder.setDeleteIntent(PendingIntent.getBroadcast(FrameworkLoader.getContext(),
                    (int) System.currentTimeMillis(), deleteIntent, 0));
        }
        builder.setDefaults(Notification.DEFAULT_ALL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        // Integer.parseInt throws on null, empty or non-numeric text such as "abc". The id then
        // stays 0, so every such notification replaces the previous one.
        int notId = 0;
        try {
            notId = Integer.parseInt(notificationId);
        } catch (Exception e) {
            Log.e(TAG, "sendNotification: " + e.getMessage());
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        manager.notify(notId, builder.build());
    }

    /**
     * Mirrors the pre-API-26 path, except that the channel sets importance, visibility is set
     * without a version check and actions are converted to the platform type.
     */
    private static void sendNotificationOreo(Context context, int smallIcon, String title, String text,
                                             Bitmap image, Intent intent, Intent deleteIntent,
                                             List<NotificationCompat.Action> actions, String notificationId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Must come before createNotificationChannel below, which would otherwise get a null
        // channel.
        initChannel(context);
        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID);
        builder
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(text)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setChannelId(CHANNEL_ID);
        if (image != null) {
            Notification.BigPictureStyle style = new Notification.BigPictureStyle();
            style.bigPicture(image).setSummaryText(text);
            builder.setStyle(style);
        } else {
            Notification.BigTextStyle style = new Notification.BigTextStyle();
            style.bigText(text);
            builder.setStyle(style);
        }
        if (smallIcon != -1) {
            builder.setSmallIcon(smallIcon);
        }
        if (actions != null && actions.size() > 0) {
            for (int i = 0; i < actions.size(); i++) {
                NotificationCompat.Action action = actions.get(i);
                // Each compat action is rebuilt from only its icon id, title and PendingIntent.
                // Remote inputs and extras are not carried over.
                Notification.Action generateAction = new Notification.Action(action.getIcon(), action.getTitle(), action.getActionIntent());
                builder.addAction(generateAction);
            }
        }
        if (intent != null) {
            // This path also builds the content PendingIntent on FrameworkLoader's context rather
            // than on the argument.
            PendingIntent pendingIntent = PendingIntent.getActivity(FrameworkLoader.getContext(),
                    (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pendingIntent);
        }
        if (deleteIntent != null) {
            builder.setDeleteIntent(PendingIntent.getBroadcast(FrameworkLoader.getContext(),
                    (int) System.currentTimeMillis(), deleteIntent, 0));
        }
        int notId = 0;
        try {
            notId = Integer.parseInt(notificationId);
        } catch (Exception e) {
            Log.e(TAG, "sendNotification: " + e.getMessage());
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Registering again on every send is allowed, because the platform treats a repeat
        // registration of an existing channel ID as an update.
        manager.createNotificationChannel(channel);
        manager.notify(notId, builder.build());
    }

    /**
     * Fills the shared field only while it is null, so the light colour is read once from the
     * first caller's context.
     */
    private static void initChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (channel == null) {
            channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            channel.enableVibration(true);
            channel.enableLights(true);
            channel.setLightColor(context.getColor(R.color.colorPrimary));
        }
    }


    /**
     * Receives the preloaded picture, or null when none could be fetched.
     */
    private interface BitmapCallback {
        void bitmapLoaded(Bitmap bitmap);
    }
}
