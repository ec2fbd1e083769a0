package com.microblink.uisettings;

import android.content.Intent;

import com.microblink.activity.DocumentVerificationActivity;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.fragment.overlay.blinkid.BlinkIdOverlayView;
import com.microblink.fragment.overlay.blinkid.documentverification.DocumentVerificationOverlayStrings;
import com.microblink.fragment.overlay.blinkid.documentverification.DocumentVerificationOverlayView;
import com.microblink.uisettings.options.StringsUIOptions;
import com.microblink.uisettings.options.StyleUIOptions;

/**
 * <p>
 * The DocumentVerificationUISettings class configures {@link DocumentVerificationActivity}:
 * the overlay view style and the custom strings shown by its overlay view.
 * </p>
 */
public class DocumentVerificationUISettings extends BaseBlinkIdUiSettings implements StringsUIOptions<DocumentVerificationOverlayStrings>, StyleUIOptions {

    /**
     * Key under which the style for the DocumentVerificationOverlayView is stored.
     */
    private static final String STYLE_KEY = DocumentVerificationUISettings.decodeKey("DocumentVerificationUISettings", "style");

    /**
     * Key under which the custom strings for the overlay scanning view are stored.
     */
    private static final String STRINGS_KEY = DocumentVerificationUISettings.decodeKey("DocumentVerificationUISettings", "strings");

    /**
     * Construct the DocumentVerificationUISettings.
     *
     * @param bundle The {@link RecognizerBundle} instance used for scanning.
     */
    public DocumentVerificationUISettings(RecognizerBundle bundle) {
        super(bundle);
    }

    /**
     * Construct the DocumentVerificationUISettings from an intent which previously was
     * created using the {@link DocumentVerificationUISettings}.
     *
     * @param source intent previously created with the {@link DocumentVerificationUISettings}.
     */
    public DocumentVerificationUISettings(Intent source) {
        // The values that setOverlayViewStyle and setStrings put before the intent was built are
        // the ones createOverlayView later reads.
        super(source);
    }

    /**
     * @return whether to lock scanning activity to portrait orientation only.
     */
    @Override
    protected boolean isLockedToPortrait() {
        // Always true, so the scanning activity stays in portrait whatever the device orientation.
        return true;
    }

    /**
     * Sets the style for the overlay view.
     *
     * @param style the style for the overlay view.
     */
    @Override
    public void setOverlayViewStyle(int style) {
        // The style is only stored here. It takes effect when createOverlayView builds the
        // overlay.
        putInt(STYLE_KEY, style);
    }

    /**
     * Set custom strings for overlay view.
     *
     * @param strings the custom strings for overlay view.
     */
    @Override
    public void setStrings(DocumentVerificationOverlayStrings strings) {
        putParcelable(STRINGS_KEY, strings);
    }

    /**
     * Get the target activity class which this settings are configuring.
     *
     * @return class of {@link android.app.Activity} which this settings will configure.
     */
    @Override
    public Class<?> getTargetActivity() {
        return DocumentVerificationActivity.class;
    }

    /**
     * Create an overlay view which this settings will configure.
     *
     * @return instance of overlay view which this settings will configure.
     */
    @Override
    protected BlinkIdOverlayView createOverlayView() {
        // The overlay is built only from what the setters stored. A style that was never set falls
        // back to 0. Strings are read back under the same key setStrings wrote, so STYLE_KEY and
        // STRINGS_KEY must stay the keys used by both the setters and this read.
        return new DocumentVerificationOverlayView(true, getParcelable(STRINGS_KEY),
                getInt(STYLE_KEY, 0), null);
    }
}
