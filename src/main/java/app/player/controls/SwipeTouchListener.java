/*
 * Touch listener that turns a drag into a single horizontal or vertical swipe. It reports the
 * direction once through onSwipe and then reports a running distance through onSwipeScroll while
 * the finger moves. On release, a gesture with no swipe toggles the player controller, and a swipe
 * applies any pending seek and hides the gesture overlays. The ACTION_UP branch casts this to
 * ZoomableVideoPlayer.PlayerSwipeListener, so a subclass of any other type throws
 * ClassCastException on release.
 */
package app.player.controls;

import android.view.MotionEvent;
import android.view.View;

import com.obnebex.saaxplayer.videoplayer.view.ZoomableVideoPlayer;

public abstract class SwipeTouchListener implements View.OnTouchListener {
    /**
     * startX and startY hold the position where the swipe direction was decided; once locked,
     * movement is measured from here instead of from the touch-down point.
     */
    public float startX;
    public float startY; // Reference to the start of the current scroll
    /**
     * downX and downY hold the touch-down point, used until a direction is chosen.
     */
    public float downX;
    public float downY;
    public int swipeState; // 0: None, 1: Horizontal, 2: Vertical

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swipeState = 0; // Reset swipe state
                return true;

            case MotionEvent.ACTION_MOVE:
                // Example: down at x=200, then a move to x=320 gives dx=120, which is over 100, so
                // the swipe locks horizontal at 320 and reports RIGHT, and the same event scrolls
                // RIGHT by 120; a later move to x=350 scrolls RIGHT by 30.
                float dx = swipeState == 0 ? event.getX() - downX : event.getX() - startX;
                float dy = swipeState == 0 ? event.getY() - downY : event.getY() - startY;

                // Determine swipe direction if not already set
                if (swipeState == 0 && Math.abs(dx) > 100) { // Threshold for horizontal movement
                    // Horizontal is tested first, so a diagonal move beyond 100 px on both axes
                    // counts as horizontal.
                    swipeState = 1;
                    startX = event.getX();
                    startY = event.getY();
                    if (dx > 0) {
                        onSwipe(Direction.RIGHT);
                        System.out.println("OnSwipeTouchListener  ======= >>>>>>>  222222");
                    } else {
                        onSwipe(Direction.LEFT);
                        System.out.println("OnSwipeTouchListener  ======= >>>>>>>  11111");
                    }
                } else if (swipeState == 0 && Math.abs(dy) > 100) { // Threshold for vertical movement
                    swipeState = 2;
                    startX = event.getX();
                    startY = event.getY();
                    if (dy > 0) {
                        onSwipe(Direction.DOWN);
                    } else {
                        onSwipe(Direction.UP);
                    }
                }

                // Handle scroll actions based on the swipe state
                switch (swipeState) {
                    // Each scroll takes its direction from the sign of the movement relative to
                    // the lock point, so dragging back past that point flips RIGHT to LEFT; the
                    // distance passed is always zero or positive.
                    case 1:
                        if (dx > 0) {
                            onSwipeScroll(Direction.RIGHT, dx);
                        } else {
                            onSwipeScroll(Direction.LEFT, -dx);
                        }
                        break;
                    case 2:
                        if (dy > 0) {
                            onSwipeScroll(Direction.DOWN, dy);
                        } else {
                            onSwipeScroll(Direction.UP, -dy);
                        }
                        break;
                }
                return true;

            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();

                if (swipeState == 0) {
                    // A tap toggles the controller unless the player is locked
                    ZoomableVideoPlayer player = ((ZoomableVideoPlayer.PlayerSwipeListener) this).player;
                    if (!player.isLocked) {
                        if (player.isControllerVisible()) {
                            player.hideController();
                        } else {
                            // A negative controllerTimeout schedules no auto-hide; otherwise any
                            // pending hide is replaced by a fresh one before the controller is
                            // shown.
                            if (player.controllerTimeout >= 0) {
                                player.handler.removeCallbacks(player.hideControllerRunnable);
                                player.handler.postDelayed(player.hideControllerRunnable, player.controllerTimeout);
                            }
                            player.showController();
                        }
                    }
                    return true;
                }

                // End of a swipe: apply the pending seek and hide the gesture views
                ZoomableVideoPlayer.PlayerSwipeListener listener = (ZoomableVideoPlayer.PlayerSwipeListener) this;
                float seekPosition = listener.seekPosition;
                // A seekPosition below zero skips seeking; otherwise it is truncated to int, and
                // playback restarts only if the player recorded wasPlaying.
                if (seekPosition >= 0) {
                    listener.player.seekTo((int) seekPosition);
                    if (listener.player.wasPlaying) {
                        ZoomableVideoPlayer.mediaPlayer.start();
                    }
                }
                listener.player.seekInfoView.setVisibility(View.GONE);
                listener.player.volumeBar.setVisibility(View.GONE);
                listener.player.brightnessBar.setVisibility(View.GONE);
                listener.player.forwardIcon.setVisibility(View.INVISIBLE);
                listener.player.rewindIcon.setVisibility(View.INVISIBLE);
                listener.player.volumeIcon.setVisibility(View.INVISIBLE);
                listener.player.brightnessIcon.setVisibility(View.INVISIBLE);
                // Reset so the next gesture starts undecided; ACTION_DOWN also resets it.
                swipeState = 0;
                return true;
        }
        // Other actions, such as ACTION_CANCEL, are consumed without resetting the swipe state or
        // hiding the overlays.
        return true;
    }

    /**
     * Called once per gesture, at the moment its direction is decided.
     */
    public abstract void onSwipe(Direction direction);

    /**
     * Called on every move event once a direction is locked, with the distance along that axis.
     */
    public abstract void onSwipeScroll(Direction direction, float distance);

    public enum Direction {
        LEFT, RIGHT, UP, DOWN
    }
}
