/*
 * Animates the quiz picture between its thumbnail and a zoomed copy that fills the quiz layout.
 * animateZoom measures both rectangles, hides the thumbnail, shows the zoomed view scaled down
 * over it and grows it to full size, then installs a click listener that shrinks it back and
 * restores the thumbnail. A static slot holds the animation in progress so each new zoom in or out
 * cancels it first.
 */
package com.ralvolix.mtwfilms.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.ralvolix.mtwfilms.R;

//animates zoom in-out of the image in quiz mode

public class ImageZoomHelper {

    // This one-element array lets the animator listeners and the click handler share and clear
    // the current animation. It is shared by every call, so a new zoom cancels the one still
    // running.
    private static final Animator[] runningAnim = new Animator[1];

    public static void animateZoom(final Activity activity, boolean reverseAnim){
        final View picture = activity.findViewById(R.id.quiz_picture);
        final ImageView buttonZoom = (ImageView) activity.findViewById(R.id.zoom_button);
        final ImageView pictureZoom = (ImageView) activity.findViewById(R.id.quiz_picture_zoomed);
        final int shortAnimationDuration = activity.getResources().getInteger(android.R.integer.config_shortAnimTime);
        View buttonClick;
        // When the zoom button takes the listener it is rebound after zooming out, so the button
        // toggles; the zoomed picture needs no rebinding because it is hidden once zoomed out.
        if(reverseAnim){
            buttonClick = buttonZoom;
        } else {
            buttonClick = pictureZoom;
        }

        // Cancelling a running zoom-out fires its cancel callback, which restores the thumbnail
        // and hides the zoomed view; this must run before the lines below hide the thumbnail
        // again.
        if (runningAnim[0] != null) {
            runningAnim[0].cancel();
        }

        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        //Compute start and final bounds of the zoomed image, keeping the aspect ratio for vertical and horizontal cases
        picture.getGlobalVisibleRect(startBounds);
        activity.findViewById(R.id.quiz_layout).getGlobalVisibleRect(finalBounds, globalOffset);
        // Shifting both rectangles by the layout's global origin measures them from the layout's
        // top-left corner.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        float startScale;
        // The start rectangle is stretched to the final aspect ratio so uniform scaling covers the
        // thumbnail. Example: final 1000x2000 (ratio 0.5) and thumbnail 400x400 (ratio 1) take the
        // else branch: startScale = 400/1000 = 0.4, startHeight = 0.4*2000 = 800, delta =
        // (800-400)/2 = 200, so top moves up 200 and bottom down 200, giving a 400x800 start. Rect
        // fields are int, so float deltas are truncated.
        if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidthStart = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidthStart;
            startBounds.right += deltaWidthStart;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeightStart = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeightStart;
            startBounds.bottom += deltaHeightStart;
        }

        // Hide the thumbnail and show the zoomed-in
        picture.setAlpha(0f);
        pictureZoom.setVisibility(View.VISIBLE);
        buttonZoom.setBackgroundResource(R.drawable.zoom_out);

        // A top-left pivot makes scaling grow from the corner the X and Y animators move, so
        // position and size track startBounds.
        pictureZoom.setPivotX(0f);
        pictureZoom.setPivotY(0f);
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(pictureZoom, View.X, startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(pictureZoom, View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(pictureZoom, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(pictureZoom, View.SCALE_Y, startScale, 1f));
        set.setDuration(shortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        // Clearing the slot on end or cancel keeps it pointing only at an animation still in
        // progress.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                runningAnim[0] = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                runningAnim[0] = null;
            }
        });
        set.start();
        runningAnim[0] = set;

        buttonClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (runningAnim[0] != null) {
                    runningAnim[0].cancel();
                }
                AnimatorSet set = new AnimatorSet();
                // Single-value ofFloat animates from the property's current value, so a zoom-in
                // cancelled halfway shrinks back from where it stopped.
                set.play(ObjectAnimator
                        .ofFloat(pictureZoom, View.X, startBounds.left))
                        .with(ObjectAnimator
                                .ofFloat(pictureZoom, View.Y, startBounds.top))
                        .with(ObjectAnimator
                                .ofFloat(pictureZoom, View.SCALE_X, startScale))
                        .with(ObjectAnimator
                                .ofFloat(pictureZoom, View.SCALE_Y, startScale));
                set.setDuration(shortAnimationDuration);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    // Restoring the thumbnail and hiding the zoomed view on both end and cancel
                    // means an interrupted zoom-out never leaves the thumbnail invisible.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        picture.setAlpha(1f);
                        pictureZoom.setVisibility(View.GONE);
                        runningAnim[0] = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        picture.setAlpha(1f);
                        pictureZoom.setVisibility(View.GONE);
                        runningAnim[0] = null;
                    }
                });
                set.start();
                runningAnim[0] = set;

                buttonZoom.setBackgroundResource(R.drawable.zoom_in);
                // True only when reverseAnim was set; the new listener starts the next zoom-in
                // with reverseAnim true again.
                if(buttonClick.equals(buttonZoom)) {
                    buttonClick.setOnClickListener(null);
                    buttonClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            animateZoom(activity, true);
                        }
                    });
                }
            }
        });
    }
}
