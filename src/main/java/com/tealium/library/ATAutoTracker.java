/*
 * Runs an on-screen tracking overlay and page scanning for activities, and every entry point goes
 * through handleMessage, which reposts itself to the main thread when called from another thread.
 * Message 18 finds or creates an OverlayLayout in the activity's content view, then scans that
 * view and refreshes the tracking cache. Message 15 puts the floating panel into that layout, and
 * message 17 saves the panel's state and drops its references so that a later 18 can restore it.
 * Messages 6 and 4 append to two bounded logs shared with the panel and then reuse message 16 to
 * update the cache. Message 1 removes the overlays this tracker created, and message 5 rescans
 * after a delay.
 */
package com.tealium.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

final class ATAutoTracker implements EventHandler {

    // region Auto-Tracking UI
    private FloatingPanel overlayView;
    /**
     * Overlay layout of the current activity's content view: message 18 sets it and message 17
     * clears it, and attachOverlay does nothing while it is null.
     */
    OverlayLayout contentOverlay;
    /**
     * Every OverlayLayout created by this tracker, held weakly.
     */
    private final Map<OverlayLayout, Object> overlays;
    // endregion

    private final TrackingCache trackingCache;

    /**
     * Shared with each FloatingPanel built here and wrapped as a synchronized list. It is capped
     * at TrackerLimits.maxSize by dropping its oldest entry.
     */
    private final List<LogTarget> viewEvents;

    /**
     * Same sharing and cap as viewEvents, but filled by message 4 instead of message 6.
     */
    private final List<LogTarget> eventHistory;

    private final CompanionConfig settings;

    /**
     * Message 5 resets it and message 18 runs it over the content view.
     */
    ViewScanner pageScanner;

    /**
     * Panel state captured by message 17. While it is set, message 18 reattaches the panel at
     * once, and attachOverlay clears it after restoring so the state is applied only once.
     */
    private FloatingPanel.PanelState savedSnapshot;

    /**
     * Constructs a new ATAutoTracker to be used by the Tealium Library.
     *
     * @param config   the {@link Tealium.Config} instance which was used to construct the Tealium
     *                 instance.
     * @param settings a {@link CompanionConfig} instance that controls auto-tracking.
     */
    public ATAutoTracker(final Tealium.Config config, final CompanionConfig settings) {
        // Both arguments are required, so a null fails at construction.
        if (config == null) {
            throw new IllegalArgumentException(
                    "Unable to construct AutoTracker, Tealium.Builder was null.");
        }

        if (settings == null) {
            throw new IllegalArgumentException(
                    "Unable to construct AutoTracker, CompanionConfig was null.");
        }

        this.settings = settings;
        viewEvents = Collections.synchronizedList(new LinkedList<LogTarget>());
        eventHistory = Collections.synchronizedList(new LinkedList<LogTarget>());
        pageScanner = new ViewScanner();
        // Weak keys let overlays of destroyed activities be garbage collected; the values are
        // always null.
        overlays = new WeakHashMap<>();
        trackingCache = new TrackingCache(config);
    }

    // region Event Handling

    /**
     * Add the overlay to the UI. This method must be run on the main thread.
     */
    private void attachOverlay() {
        if (contentOverlay == null) {
            return;
        }

        // Reuses the overlay view already inside contentOverlay, such as one left from an earlier
        // attach. Only the first child is taken, and it must be a FloatingPanel.
        overlayView = null;

        // Previous View already there?
        if (contentOverlay.getChildCount() > 0) {
            // The cast throws ClassCastException if the first child is anything other than a
            // FloatingPanel.
            overlayView = (FloatingPanel) contentOverlay.getChildAt(0);
        }

        boolean firstOverlayView = false;
        if (overlayView == null) {
            overlayView =
                    new FloatingPanel(viewEvents, eventHistory, contentOverlay, settings);
            contentOverlay.addView(overlayView);
            firstOverlayView = true;
        }

        // With no snapshot the panel is centered. Only a newly built panel is animated, scaling
        // from 0 to 1 around its own center over 500 ms.
        if (savedSnapshot == null) {
            overlayView.centerInParent();

            if (firstOverlayView) {
                final ScaleAnimation scaleAnimation =
                        new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(500);
                overlayView.startAnimation(scaleAnimation);
            }
        } else {
            overlayView.restoreState(savedSnapshot);
            savedSnapshot = null;
        }

        // Refresh after 250ms
        Dispatcher.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (overlayView != null) {
                    overlayView.refresh();
                }
            }
        },  250);
    }

    @Override
    public final boolean handleMessage(final int what, final Object data) {

        // If running on background thread, redirect to main thread.
        if (!ViewHelper.isMainThread()) {
            // The same what and data are replayed later on the main thread. True is returned now,
            // so the result does not show whether the code is known.
            Dispatcher.getMainHandler()
                    .post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    ATAutoTracker.this
                                            .handleMessage(what, data);
                                }
                            });
            return true;
        }

        // The overlay view refreshes on every message before the switch handles it, including codes
        // the switch handles itself.
        if (overlayView != null) {
            overlayView.refresh();
        }

        switch (what) {
            case 16:
                // Update the tracking cache with the current overlay setting
                trackingCache.update(settings.isOverlayEnabled());
                return true;
            case 17:
                trackingCache.clear();

                if (contentOverlay != null) {
                    // hasOverlay counts the panel only if the layout still has children, so an
                    // emptied layout leaves no snapshot.
                    if (hasOverlay()) {
                        savedSnapshot = overlayView.saveState();
                    } else {
                        savedSnapshot = null;
                    }

                    overlayView = null;
                    contentOverlay = null;
                }

                return true;
            case 1:
                // Each removal is posted, so it runs in a later main-thread pass after this loop
                // has finished reading the weak map.
                for (final OverlayLayout overlay : overlays.keySet()) {
                    Dispatcher.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            overlay.removeSelf();
                        }
                    });
                }
                trackingCache.clear();
                return true;
            case 15:
                if (settings.isOverlayEnabled()) {
                    attachOverlay();
                }
                return true;
            case 6:
                // Dropping one entry at exactly maxSize keeps the size fixed. With a cap of 50,
                // adding a 51st item first removes index 0, and the size stays 50.
                if (viewEvents.size() == TrackerLimits.maxSize) {
                    viewEvents.remove(0);
                }
                viewEvents.add((LogTarget) data);

                handleMessage(16, null);
                return true;
            case 4:
                if (eventHistory.size() == TrackerLimits.maxSize) {
                    eventHistory.remove(0);
                }

                eventHistory.add((LogTarget) data);

                handleMessage(16, null);
                return true;
            case 18:
                final Activity activity = (Activity) data;

                // A null activity is still treated as handled.
                if (activity == null) {
                    // Do not refresh if no activity provided.
                    return true;
                }

                final View view = activity.findViewById(android.R.id.content);

                if (view != null && view instanceof ViewGroup) {

                    // The listener fires on the first global layout, tracks a "view" event marked
                    // autotracked, and then unregisters itself so the event is sent once per scan.
                    view.getViewTreeObserver()
                            .addOnGlobalLayoutListener(
                                    new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            Tealium.track(activity, Tealium.map("autotracked", "true"), "view");
                                            UiUtils.removeOnGlobalLayoutListener(
                                                    view.getViewTreeObserver(), this);
                                        }
                                    });

                    final ViewGroup content = (ViewGroup) view;

                    contentOverlay = null;

                    // Scan for existing OverlayLayout
                    for (int i = content.getChildCount() - 1; i >= 0; i--) {
                        final View subView = content.getChildAt(i);

                        if (subView instanceof OverlayLayout) {
                            contentOverlay = (OverlayLayout) subView;
                            break;
                        }
                    }

                    // If no pre-existing OverlayLayout, create new
                    if (contentOverlay == null) {
                        // Only layouts created here are added to overlays, so message 1 removes
                        // only these.
                        contentOverlay =
                                new OverlayLayout(activity, trackingCache, content);
                        overlays.put(contentOverlay, null);
                        content.addView(contentOverlay);
                    }

                    // Make sure it is at the front
                    content.bringChildToFront(contentOverlay);

                    pageScanner.scan(content);
                    trackingCache.refresh();

                    // With a saved snapshot the panel is rebuilt and restored at once, which skips
                    // the child removal below.
                    if (savedSnapshot != null) {
                        attachOverlay();
                        return true;
                    }

                    // Without a snapshot, any panel left in the layout is removed, and it comes
                    // back only through message 15.
                    if (contentOverlay.getChildCount() > 0) {
                        contentOverlay.removeAllViews();
                    }
                } else {
                    Dispatcher.log(
                            12,
                            String.format(
                                    Locale.US,
                                    "Tealium is unable to scan Activity \"%s\", there is no ViewGroup with the " +
                                            "id \"android.R.id.content\".",
                                    activity.getClass().getName()));
                }

                return true;
            case 5:
                // After the reset, the content view holding contentOverlay is scanned again 250 ms
                // later, if a layout is still attached at that point.
                pageScanner.reset();

                if (settings.isAutoTrackEnabled()) {
                    // Scan the page again 250ms later
                    Dispatcher.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (contentOverlay != null) {
                                pageScanner.scan((View) contentOverlay.getParent());
                            }
                        }
                    }, 250);
                }

                return true;
            default:
                // Unknown codes return false so that other handlers can tell they were not
                // handled.
                return false;
        }
    }
    // endregion

    private boolean hasOverlay() {
        // True only when a panel reference exists and the layout still holds at least one child.
        if (contentOverlay != null && contentOverlay.getChildCount() > 0 &&
                overlayView != null) {
            return true;
        }

        return false;
    }

}
