// Stand-in for it.sephiroth.android.library.tooltip.Tooltip (android-target-tooltip; outside code no registry
// serves): a text bubble shown under its anchor view that closes when the screen is touched or its time is up.
package it.sephiroth.android.library.tooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new PopupTooltip(context, builder);
    }

    public interface TooltipView {
        void show();

        void hide();
    }

    public enum Gravity {
        BOTTOM
    }

    public enum ClosePolicy {
        /** Any touch, on the tooltip or elsewhere, closes it and goes no further. */
        TOUCH_ANYWHERE_CONSUME
    }

    /** Moves the tooltip up and down by radius pixels, one way in duration ms. */
    public static class AnimationBuilder {

        public static final AnimationBuilder DEFAULT = new AnimationBuilder(8, 400);

        final int radius;
        final long duration;

        public AnimationBuilder(int radius, long duration) {
            this.radius = radius;
            this.duration = duration;
        }
    }

    public static class Builder {

        View anchor;
        int styleId;
        long closeAfter;
        long activateDelay;
        long showDelay;
        CharSequence text;
        boolean arrow;
        AnimationBuilder floatingAnimation;
        int maxWidth;

        public Builder anchor(View view, Gravity gravity) {
            anchor = view;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        /** closeAfter: ms after which the tooltip closes by itself (0: never). */
        public Builder closePolicy(ClosePolicy policy, long closeAfter) {
            this.closeAfter = closeAfter;
            return this;
        }

        /** ms after showing before a touch may close it. */
        public Builder activateDelay(long activateDelay) {
            this.activateDelay = activateDelay;
            return this;
        }

        public Builder showDelay(long showDelay) {
            this.showDelay = showDelay;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /** The stand-in's bubble has no arrow. */
        public Builder withArrow(boolean arrow) {
            this.arrow = arrow;
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            floatingAnimation = animation;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    private static final class PopupTooltip implements TooltipView {

        private final Builder mBuilder;
        private final TextView mText;
        private final PopupWindow mPopup;
        private ValueAnimator mFloating;
        private long mShownAt;

        PopupTooltip(Context context, Builder builder) {
            mBuilder = builder;
            mText = new TextView(context, null, 0, builder.styleId);
            mText.setText(builder.text);
            if (builder.maxWidth > 0) {
                mText.setMaxWidth(builder.maxWidth);
            }
            mPopup = new PopupWindow(mText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A touch outside reaches the popup first (and goes no further); one inside is caught by the text.
            mPopup.setOutsideTouchable(true);
            mPopup.setFocusable(true);
            mPopup.setTouchInterceptor((v, event) -> {
                if (System.currentTimeMillis() - mShownAt >= mBuilder.activateDelay) {
                    hide();
                }
                return true;
            });
        }

        @Override
        public void show() {
            mBuilder.anchor.postDelayed(() -> {
                if (mBuilder.anchor.getWindowToken() == null) {
                    return;
                }
                mShownAt = System.currentTimeMillis();
                mPopup.showAsDropDown(mBuilder.anchor);
                if (mBuilder.floatingAnimation != null) {
                    mFloating = ObjectAnimator.ofFloat(mText, View.TRANSLATION_Y, 0, mBuilder.floatingAnimation.radius);
                    mFloating.setDuration(mBuilder.floatingAnimation.duration);
                    mFloating.setRepeatCount(ValueAnimator.INFINITE);
                    mFloating.setRepeatMode(ValueAnimator.REVERSE);
                    mFloating.start();
                }
                if (mBuilder.closeAfter > 0) {
                    mBuilder.anchor.postDelayed(this::hide, mBuilder.closeAfter);
                }
            }, mBuilder.showDelay);
        }

        @Override
        public void hide() {
            if (mFloating != null) {
                mFloating.cancel();
            }
            if (mPopup.isShowing()) {
                mPopup.dismiss();
            }
        }
    }
}
