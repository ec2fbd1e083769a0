package com.galtenia.touregopublic.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.CustomScanUI.ScanActivity;
import com.galtenia.touregopublic.Drive;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.fragment.RecognizerRunnerFragment;
import com.microblink.image.Image;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.results.date.Date;
import com.microblink.results.date.DateResult;

import org.robolectric.Robolectric;

/** Plays the passport scanner behind its licence: the app's ScanActivity gets a recognition result as the engine hands it. */
final class Scanner {
    private Scanner() {
    }

    /** Runs the scan screen the app started and hands it this passport; returns the screen, finished with its result. */
    static ScanActivity scan(Intent started, String number, String surname, String given, String gender, String nationality,
                             Date dob, Date expiry) throws InterruptedException {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started).setup().get();
        Account.settle(300); // the licence refuses: the scanner reports it
        Bitmap page = Bitmap.createBitmap(1000, 700, Bitmap.Config.ARGB_8888);
        new Canvas(page).drawColor(Color.LTGRAY);
        MrzResult mrz = new MrzResult("P", number + "<<", surname, given, gender, nationality, new DateResult(dob), new DateResult(expiry));
        RecognizerRunnerFragment runner = (RecognizerRunnerFragment) scan.getSupportFragmentManager().findFragmentById(R.id.recognizer_runner_view_container);
        runner.getRecognizerRunnerView().resumeScanning(true);
        runner.getRecognizerRunnerView().deliverResults(RecognitionSuccessType.SUCCESSFUL, new BlinkIdCombinedRecognizer.Result(mrz, new Image(page)));
        Drive.until("the condition", 10, scan::isFinishing);
        return scan;
    }
}
